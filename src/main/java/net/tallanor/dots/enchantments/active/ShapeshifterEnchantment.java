/*
 * Rotates a weapon through four enchantment forms, one step per activation. The item stores the
 * current form's index in a data component. activate advances that index modulo the form count and
 * writes it back. It then rewrites the item's enchantments so all four form enchantments are
 * removed and only the new form's enchantment is set at its level. The enchantment holder comes
 * from the user's level registries, and a player is told which form the item took.
 */
package net.tallanor.dots.enchantments.active;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.registry.DawnDataComponents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Shapeshifter: cycles a memory item through a fixed list of forms on each activation.
 * The current form is tracked in {@link DawnDataComponents#SHAPESHIFT_FORM_INDEX};
 * on activation every form's enchantment is stripped and the next form's applied.
 */
public class ShapeshifterEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Shapeshifter]";
    private static final String ID = "shapeshifter";
    private static final EnchantmentType TYPE = EnchantmentType.ACTIVE;

    /**
     * Pairs the text shown to the player with the enchantment key and the level applied for that
     * form.
     */
    private record Form(String label, ResourceKey<net.minecraft.world.item.enchantment.Enchantment> enchantment, int level) {}

    /**
     * List order sets the cycle: index 0 is the keen blade, and each activation moves one step
     * along.
     */
    private static final List<Form> FORMS = List.of(
            new Form("a keen blade", Enchantments.SHARPNESS, 2),
            new Form("a heavy maul", Enchantments.KNOCKBACK, 2),
            new Form("a burning brand", Enchantments.FIRE_ASPECT, 2),
            new Form("a hungering edge", Enchantments.LOOTING, 2)
    );

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() {
        return "This weapon can shift its form, taking on a different enchantment each time.";
    }
    @Override public EnchantmentType getType() { return TYPE; }
    @Override public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.WEAPON);
    }

    /**
     * 20 ticks, one second between shifts.
     */
    @Override public int getCooldownTicks() { return 20; }
    @Override public boolean canActivate(LivingEntity user, ItemStack memoryItem) { return true; }

    @Override
    public void activate(LivingEntity user, ItemStack memoryItem) {
        // An item never shifted reads 0, so its first activation yields index 1, the heavy maul,
        // not the keen blade.
        int current = memoryItem.getOrDefault(DawnDataComponents.SHAPESHIFT_FORM_INDEX.get(), 0);
        // Wraps around: from index 3 the next is (3 + 1) % 4 = 0, back to the keen blade.
        int next = (current + 1) % FORMS.size();
        memoryItem.set(DawnDataComponents.SHAPESHIFT_FORM_INDEX.get(), next);

        var registries = user.level().registryAccess();
        HolderLookup.RegistryLookup<Enchantment> enchantmentRegistry =
                registries.lookupOrThrow(Registries.ENCHANTMENT);

        EnchantmentHelper.updateEnchantments(memoryItem, mutable -> {
            // Strip every form's enchantment so only the current one is present
            for (Form form : FORMS) {
                // Removes these enchantments whatever their source, so one the item already
                // carried at any level is lost too.
                mutable.removeIf(holder -> holder.is(form.enchantment()));
            }
            Form nextForm = FORMS.get(next);
            // Throws if the key is missing from the level's enchantment registry; by then the new
            // index has already been saved on the item.
            Holder<Enchantment> holder = enchantmentRegistry.getOrThrow(nextForm.enchantment());
            mutable.set(holder, nextForm.level());
        });

        if (user instanceof Player player) {
            Form nextForm = FORMS.get(next);
            player.displayClientMessage(
                    Component.literal("The weapon shifts, becoming " + nextForm.label() + ".")
                            .withStyle(ChatFormatting.LIGHT_PURPLE), true);
        }
    }
}
