/*
 * On the server, every 300th player tick grants Fire Resistance for 80 ticks, so protection covers
 * four of every fifteen seconds and leaves gaps in between.
 */
package net.tallanor.dots.aspects.innate.light;

import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * Flicker of Dawn — a spark of dawn always burns within. Periodically grants
 * brief Fire Resistance.
 */
public class FlickerOfDawnInnate extends InnateAbilityDefinition {

    public FlickerOfDawnInnate() {
        super("flicker_of_dawn", "[Flicker of Dawn]");
    }

    @Override
    public String getDescription() {
        return "A spark of dawn always burns somewhere within you - periodic brief Fire Resistance.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) return;
        if (player.tickCount % 300 != 0) return;
        // The 80-tick duration is shorter than the 300-tick period; it would have to exceed 300
        // for the cover to be continuous.
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 80, 0));
    }
}
