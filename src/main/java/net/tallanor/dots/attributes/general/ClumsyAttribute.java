/*
 * Attribute that, on rare random calls while the entity is moving along the ground, makes it trip.
 * A trip deals one point of fall damage, applies Slowness, and plays a small-fall sound.
 */
package net.tallanor.dots.attributes.general;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class ClumsyAttribute extends AbstractAttribute {

    private static final String ID = "clumsy";
    private static final String NAME = "Clumsy";
    private static final String DESCRIPTION = "Your feet betray you at the worst times. Every so often, for no reason at all, you simply trip.";

    @Override public String getId() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return DESCRIPTION; }

    @Override
    public void apply(LivingEntity entity) {
        // Only x and z count, so falling or jumping straight up doesn't pass the movement check.
        double horizontalSpeed = entity.getDeltaMovement().horizontalDistance();
        // A 1-in-100,000 chance per call. At 20 calls a second of movement, that is about one trip
        // every 83 minutes. The roll happens before the ground check, so a success while airborne
        // is simply lost.
        if (horizontalSpeed > 0.01 && entity.getRandom().nextFloat() < 0.00001f) {
            if (entity.onGround()) {
                entity.hurt(entity.damageSources().fall(), 1.0f);
                // Slowness II (amplifier 1) for 60 ticks.
                entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
                // A null player means the sound is sent to everyone nearby, including the entity
                // itself. Pitch 0.5 lowers it.
                entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(), 
                        SoundEvents.PLAYER_SMALL_FALL, SoundSource.PLAYERS, 1.0f, 0.5f);
            }
        }
    }
}
