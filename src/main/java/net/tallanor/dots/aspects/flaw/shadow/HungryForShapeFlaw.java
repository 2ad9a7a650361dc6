/*
 * Hurts a player whose soul essence is at or below zero. It checks every 40 ticks on the server
 * and deals 2 damage of the soul damage type each time.
 */
package net.tallanor.dots.aspects.flaw.shadow;

import net.tallanor.dots.aspects.flaw.FlawDefinition;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.DamageTypeRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class HungryForShapeFlaw extends FlawDefinition {

    private static final int CHECK_INTERVAL_TICKS = 40;
    private static final float SELF_DAMAGE = 2.0f;

    public HungryForShapeFlaw() {
        super("hungry_for_shape", "[Hungry for Shape]");
    }

    @Override
    public String getDescription() {
        return "With nothing left to draw form from, your body has nothing to hold itself together - an empty core eats at you instead.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) {
            return;
        }

        if (player.tickCount % CHECK_INTERVAL_TICKS != 0) {
            return;
        }

        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE);
        // Any positive essence, even a fraction, skips the damage. Only 0 or less counts as an
        // empty core.
        if (soul.getSoulEssence() > 0) {
            return;
        }

        // The soul damage source is built from a ServerLevel, so the hit is skipped when the level
        // is not one.
        if (player.level() instanceof ServerLevel serverLevel) {
            player.hurt(DamageTypeRegistry.soul(serverLevel, player), SELF_DAMAGE);
        }
    }
}
