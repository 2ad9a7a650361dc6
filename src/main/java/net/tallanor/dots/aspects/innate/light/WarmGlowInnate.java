package net.tallanor.dots.aspects.innate.light;

import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.tallanor.dots.helpers.DreamRealmTimeHelper;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * Warm Glow — daylight feeds the core. Periodically grants Regeneration I while
 * the Dream Realm clock reports day.
 */
public class WarmGlowInnate extends InnateAbilityDefinition {

    public WarmGlowInnate() {
        super("warm_glow", "[Warm Glow]");
    }

    @Override
    public String getDescription() {
        return "Daylight feeds your core - a slow Regeneration while the sun is up.";
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide) return;
        if (player.tickCount % 200 != 0) return;

        // Day is checked only on the sampling tick, so a player who steps into daylight just after
        // one waits up to 200 ticks for the next grant.
        if (DreamRealmTimeHelper.isDay(player)) {
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60, 0));
        }
    }
}
