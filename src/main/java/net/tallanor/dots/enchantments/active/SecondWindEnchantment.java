/*
 * Lets a wielder trade health for soul essence as an active ability. activate first returns on the
 * client side, then re-runs canActivate so the health floor holds even when it is called directly.
 * It then deals the self-hit through the flaw damage type and refills the soul core read from the
 * user's attached data. Players get an action-bar message for both the refusal and the success,
 * while other living entities act silently.
 */
package net.tallanor.dots.enchantments.active;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.DamageTypeRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Second Wind (active): burns a portion of the wielder's own vitality to refill their
 * soul essence. Deals a small fixed self-hit as the cost, then replenishes a fixed
 * amount of soul essence.
 */
public class SecondWindEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Second Wind]";
    private static final String ID = "second_wind";
    private static final EnchantmentType TYPE = EnchantmentType.ACTIVE;

    /**
     * Paid as damage, not essence; with the floor below, a user must hold more than 4 health, so
     * an unreduced hit of 3 leaves more than 1.
     */
    private static final float HEALTH_COST = 3.0F;
    private static final float MIN_HEALTH_TO_USE = 4.0F;
    private static final double ESSENCE_RETURNED = 25D;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() {
        return "Burns a portion of the wielder's own vitality to refill their soul essence.";
    }
    @Override public EnchantmentType getType() { return TYPE; }
    @Override public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.WEAPON, MemoryType.TOOL, MemoryType.CHARM,
                MemoryType.ARMOR, MemoryType.GARMENT);
    }

    /**
     * Zero because the price is paid in health by activate, not in essence.
     */
    @Override public float getSoulEssenceCost() { return 0F; }
    /**
     * 200 ticks, which is 10 seconds at 20 ticks per second.
     */
    @Override public int getCooldownTicks() { return 20 * 10; }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack memoryItem) {
        // Strictly greater: 4.5 health passes, but exactly 4.0 is refused.
        return user.getHealth() > MIN_HEALTH_TO_USE;
    }

    @Override
    public void activate(LivingEntity user, ItemStack memoryItem) {
        // Only the server side deals damage and touches the soul core; a client-side call does
        // nothing.
        if (!(user.level() instanceof ServerLevel serverLevel)) return;

        // Checked again here so a caller that skips canActivate still cannot spend health at or
        // below the floor.
        if (!canActivate(user, memoryItem)) {
            if (user instanceof ServerPlayer player) {
                player.displayClientMessage(
                        Component.literal("You are too weak to spare the strength.")
                                .withStyle(ChatFormatting.GRAY), true);
            }
            return;
        }

        // Pay the vital cost
        user.hurt(DamageTypeRegistry.flaw(serverLevel, user), HEALTH_COST);

        // Then refill the soul essence well
        SoulCoreComponent soul = user.getData(PlayerDataAttachments.SOUL_CORE.get());
        // Runs after the damage call, so the cost is attempted before the reward is given.
        soul.replenishSoulEssence(ESSENCE_RETURNED);

        if (user instanceof ServerPlayer player) {
            player.displayClientMessage(
                    Component.literal("You burn a piece of yourself to fuel the rune-lattice.")
                            .withStyle(ChatFormatting.DARK_PURPLE), true);
        }
    }
}
