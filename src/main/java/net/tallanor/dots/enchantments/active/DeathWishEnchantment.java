/*
 * Turns a kill count kept on a charm in the DEATH_WISH_KILLS component into healing. canActivate
 * needs at least one recorded kill. activate reads the count, resets it to zero and heals
 * HEAL_PER_KILL per kill. This class reads and clears the counter but never adds to it.
 */
package net.tallanor.dots.enchantments.active;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.registry.DawnDataComponents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Death Wish.
 *
 * The charm keeps a count of kills; activating it consumes the count
 * and heals the wielder by HEAL_PER_KILL for each kill.
 *
 * **/

public class DeathWishEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Death Wish]";
    private static final String ID = "death_wish";
    private static final EnchantmentType TYPE = EnchantmentType.ACTIVE;

    /**
     * 2 health is one heart, so 5 kills heal 10.
     */
    private static final float HEAL_PER_KILL = 2.0f;

    @Override public String getID() { return ID; }

    @Override public String getName() { return NAME; }

    @Override public String getDescription() {
        return "Those who witness the wielder are compelled - friends inspired, foes compelled to seek the wielder out. Grows with every enemy given the gift of death, and can be consumed to heal the wielder's wounds.";
    }

    @Override public EnchantmentType getType() { return TYPE; }

    @Override public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.CHARM);
    }

    /**
     * 20 ticks, one second.
     */
    @Override public int getCooldownTicks() { return 20; }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        // A missing component counts as zero kills.
        return stack.getOrDefault(DawnDataComponents.DEATH_WISH_KILLS.get(), 0) > 0;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        // Repeated so that a direct call with no kills has no effect.
        if (!canActivate(user, stack)) return;

        int kills = stack.getOrDefault(
                DawnDataComponents.DEATH_WISH_KILLS.get(), 0);

        // Reset before healing, so all kills are spent even when the user is already at full
        // health.
        stack.set(DawnDataComponents.DEATH_WISH_KILLS.get(), 0);
        // The product is a float: 3 kills heal 6.0.
        user.heal(kills * HEAL_PER_KILL);

        // The test is Player rather than ServerPlayer, so the message also goes to non-server
        // player instances.
        if (user instanceof Player player) {
            player.displayClientMessage(Component.literal("The gift of death flows back into you.")
                    .withStyle(ChatFormatting.DARK_RED), true);
        }
    }
}
