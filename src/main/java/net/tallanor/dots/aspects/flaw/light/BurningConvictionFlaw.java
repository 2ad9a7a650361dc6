/*
 * On the server, deals 1 fire damage every 300 ticks of the player's own tick count while their
 * horizontal velocity is near zero.
 */
package net.tallanor.dots.aspects.flaw.light;

import net.tallanor.dots.aspects.flaw.FlawDefinition;
import net.minecraft.world.entity.player.Player;

public class BurningConvictionFlaw extends FlawDefinition {

    public BurningConvictionFlaw() {
        super("burning_conviction", "[Burning Conviction]");
    }

    @Override
    public String getDescription() {
        return "Your fire needs an outlet - standing idle too long lets it turn inward and burn you.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) {
            return;
        }

        // The limit applies to the squared speed, so a horizontal speed under about 0.03 blocks
        // per tick counts as idle. Vertical motion is ignored.
        if (player.getDeltaMovement().horizontalDistanceSqr() > 0.001) {
            return;
        }

        if (player.tickCount % 300 != 0) {
            return;
        }

        player.hurt(player.damageSources().onFire(), 1.0f);
    }
}
