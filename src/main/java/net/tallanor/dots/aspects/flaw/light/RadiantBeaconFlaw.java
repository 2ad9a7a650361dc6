/*
 * Flaw that keeps its carrier outlined by Glowing: on the server, tick re-applies the effect once
 * every 100 ticks.
 */
package net.tallanor.dots.aspects.flaw.light;

import net.tallanor.dots.aspects.flaw.FlawDefinition;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

public class RadiantBeaconFlaw extends FlawDefinition {

    public RadiantBeaconFlaw() {
        super("radiant_beacon", "[Radiant Beacon]");
    }

    @Override
    public String getDescription() {
        return "Your light cannot be dimmed - you shine through walls and darkness alike, and nothing loses sight of you.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) {
            return;
        }

        if (player.tickCount % 100 != 0) {
            return;
        }

        // Each 120-tick Glowing outlives the 100-tick gap by 20, e.g. applied at tick 100 it runs
        // to 220, past the refresh at 200, so it never lapses; ambient and particles are off.
        player.addEffect(new MobEffectInstance(MobEffects.GLOWING, 120, 0, false, false));
    }
}
