package net.tallanor.dots.aspects.flaw.soul;

import net.tallanor.dots.aspects.flaw.FlawDefinition;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * Hungry Shade — the shadow's hunger leaks into the body: periodic Hunger.
 */
public class HungryShadeFlaw extends FlawDefinition {

    public HungryShadeFlaw() {
        super("hungry_shade", "[Hungry Shade]");
    }

    @Override
    public String getDescription() {
        return "Your own body starves alongside your core - periodic Hunger.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) return;
        if (player.tickCount % 400 != 0) return;
        // Amplifier 0 is level I, and the 100-tick duration is shorter than the 400-tick period,
        // so one grant always ends before the next.
        player.addEffect(new MobEffectInstance(MobEffects.HUNGER, 100, 0));
    }
}
