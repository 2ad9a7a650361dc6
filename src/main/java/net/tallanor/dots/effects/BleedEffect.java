/*
 * Harmful dark-red mob effect: the tick gate picks which ticks run, and on each one a server-side
 * roll may deal bleed damage that grows with the amplifier.
 */
package net.tallanor.dots.effects;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.server.level.ServerLevel;
import net.tallanor.dots.registry.DamageTypeRegistry;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * Custom bleed effect.
 *
 * Ticks every (20 >> amplifier) ticks; each tick has a 1 in 4 chance to deal bleed damage.
 */
public class BleedEffect extends MobEffect {

    public BleedEffect() {
        super(MobEffectCategory.HARMFUL, 0x990000);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Amplifier 0 gives 20, 1 gives 10, 2 gives 5; from amplifier 5 the shift yields 0, and
        // the first check then runs every tick instead of taking a modulo by zero.
        int interval = 20 >> amplifier;
        return interval <= 0 || duration % interval == 0;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (entity.level() instanceof ServerLevel serverLevel) {
            int chance = ThreadLocalRandom.current().nextInt(4);

            if (chance == 0) {
                // Damage is 1 + amplifier, so 3 at amplifier 2.
                entity.hurt(DamageTypeRegistry.bleed(serverLevel, entity), 1.0f + amplifier);
            }

            return true;
        }

        return true;
    }
}
