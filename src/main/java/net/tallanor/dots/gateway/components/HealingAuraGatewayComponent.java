package net.tallanor.dots.gateway.components;

import java.util.List;

import net.tallanor.dots.blocks.entity.GatewayBlockEntity;
import net.tallanor.dots.gateway.GatewayComponent;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * {@code healing_aura} — every {@value #INTERVAL_TICKS} ticks, heals every living player within
 * {@value #RADIUS} blocks of the gateway by {@value #HEAL_AMOUNT} HP, but only while the owner is
 * available. No tuning settings.
 *
 * <p>A player already at full health is unaffected, so it never overheals.
 */
public class HealingAuraGatewayComponent extends GatewayComponent {

    private static final double RADIUS = 6.0;
    private static final float HEAL_AMOUNT = 1.0f;
    private static final int INTERVAL_TICKS = 40;

    private int cooldown = 0;

    @Override
    public String getId() {
        return "healing_aura";
    }

    @Override
    public String getName() {
        return "Healing Aura";
    }

    @Override
    public String getDescription() {
        return "Slowly mends anyone resting near the gateway.";
    }

    @Override
    public void tick(ServerLevel level, BlockPos pos, GatewayBlockEntity gateway, ServerPlayer owner) {
        // Without an owner the cooldown does not count down, so the aura pauses instead of
        // resetting.
        if (owner == null) {
            return;
        }
        // The cooldown starts at 0, so the first tick with an owner decrements it to -1 and heals
        // at once; after that it heals every 40 ticks (about 2s at 20 TPS).
        if (--cooldown > 0) {
            return;
        }
        cooldown = INTERVAL_TICKS;
        // AABB(pos) is the single block, and inflate adds 6 on every side, so this is a 13x13x13
        // box rather than a sphere.
        for (Player nearby : (List<Player>) level.getEntitiesOfClass(Player.class, new AABB(pos).inflate(RADIUS), LivingEntity::isAlive)) {
            nearby.heal(HEAL_AMOUNT);
        }
    }
}
