/*
 * For armor and garment memories, activate marks a server player as active in MantleOfLiesHandler
 * and does nothing else. The guards run in order: first the always-true canActivate, then a
 * client-side return, then a ServerPlayer check. As a result, client calls and non-player entities
 * are ignored.
 */
package net.tallanor.dots.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.handlers.MantleOfLiesHandler;
import net.tallanor.dots.helpers.MemoryType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class MantleOfLiesEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Mantle of Lies]";
    private static final String ID = "mantle_of_lies";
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
        return "While equipped, renders you as a blacked-out silhouette to others, hiding your true appearance.";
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
        // Never returns early, because canActivate here is unconditionally true.
        if (!canActivate(user, stack)) {
            return;
        }

        // Only the server marks the player
        if (user.level().isClientSide()) {
            return;
        }

        // The silhouette itself is handled by MantleOfLiesHandler for marked players.
        if (user instanceof ServerPlayer serverPlayer) {
            // The mark is set again on every activate call, and nothing in this class ever clears
            // it.
            MantleOfLiesHandler.markActive(serverPlayer);
        }
    }
}
