/*
 * Adds a mind bonus to a charm, weapon, armor or garment stack that grows with the wearing
 * player's madness. canActivate always passes, so activate only filters out non-player users
 * before it reads the soul core attachment and hands the scaled value to BonusHelper.
 */
package net.tallanor.dots.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.BonusHelper;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class HideousTruthEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Hideous Truth]";
    private static final String ID = "hideous_truth";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    @Override
    public String getID() {
        return ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return "Passively empowers the item with a bonus scaled to your own madness - the more unhinged you are, the stronger it grows.";
    }

    @Override
    public EnchantmentType getType() {
        return TYPE;
    }

    @Override
    public Set<MemoryType> getApplicableMemoryTypes() {
        // Ammo and tool memories are left out of this list, so the enchantment cannot sit on them.
        return EnumSet.of(MemoryType.CHARM, MemoryType.WEAPON, MemoryType.ARMOR, MemoryType.GARMENT);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        return true; // Passive enchantments always active
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        if (!canActivate(user, stack)) return;
        // Madness is read from a player data attachment, so any other living entity gets no bonus
        // and the stack is left untouched.
        if (!(user instanceof Player player)) return;

        SoulCoreComponent component = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        // Madness is scaled down by 100 to form the bonus multiplier
        float bonusMultiplier = component.getMadness() / 100.0f;
        // Dividing by the float 100.0f gives a fractional multiplier. For example, madness 50
        // yields 0.5 and madness 150 yields 1.5, since no clamp is applied before the bonus is
        // added.
        BonusHelper.addItemBonus(stack, "mind_bonus", bonusMultiplier);
    }
}
