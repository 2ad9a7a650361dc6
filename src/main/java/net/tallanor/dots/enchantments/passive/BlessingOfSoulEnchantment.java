/*
 * Defines a passive enchantment for armor and garment items that adds a fixed 0.05 soul essence to
 * the wearer on each activation. It fetches the soul core from the entity's data attachment on
 * every call instead of caching it. canActivate returns true, so every call replenishes.
 */
package net.tallanor.dots.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * [Blessing of Soul] — Enhances passive soul essence replenishment.
 * <p>
 * Types: ARMOR, GARMENT.
 * <br>
 * Calls {@code SoulCoreComponent.replenishSoulEssence(0.05)} on every activation
 * while equipped.
 */
public class BlessingOfSoulEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Blessing of Soul]";
    private static final String ID = "blessing_of_soul";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;
    /**
     * This amount is passed unchanged to replenishSoulEssence on each activation, and no limit is
     * applied here.
     */
    private static final double ESSENCE_PER_TICK = 0.05;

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
        return "Enhances one's rate of passive soul essence replenishment.";
    }

    @Override
    public EnchantmentType getType() {
        return TYPE;
    }

    @Override
    public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.ARMOR, MemoryType.GARMENT);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        if (canActivate(user, stack)) {
            // The SOUL_CORE attachment is read for any LivingEntity, not only players, so whatever
            // soul core data the wearer holds is the one replenished.
            SoulCoreComponent soul = user.getData(PlayerDataAttachments.SOUL_CORE.get());
            soul.replenishSoulEssence(ESSENCE_PER_TICK);
        }
    }
}
