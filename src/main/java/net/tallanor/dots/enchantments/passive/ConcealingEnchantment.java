package net.tallanor.dots.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.handlers.ConcealingHandler;
import net.tallanor.dots.helpers.MemoryType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * [Concealing] — While equipped, masks the wearer's true name from other
 * players.
 * <p>
 * Types: ARMOR, GARMENT.
 * <br>
 * While equipped, the wearer is marked active in {@link ConcealingHandler}
 * (server-side).
 */
public class ConcealingEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Concealing]";
    private static final String ID = "concealing";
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
        return "While equipped, masks the true name of its wearer from others.";
    }

    @Override
    public EnchantmentType getType() {
        return TYPE;
    }

    @Override
    public Set<MemoryType> getApplicableMemoryTypes() {
        // Only ARMOR and GARMENT can carry this enchantment.
        return EnumSet.of(MemoryType.ARMOR, MemoryType.GARMENT);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        if (!canActivate(user, stack)) return;
        // markActive takes a ServerPlayer, so client-side calls stop here.
        if (user.level().isClientSide()) return; // server-side only

        // Non-player entities are ignored. This method only ever marks the player and never
        // unmarks them.
        if (user instanceof ServerPlayer serverPlayer) {
            // ConcealingHandler tracks which players currently have their name hidden
            ConcealingHandler.markActive(serverPlayer);
        }
    }
}
