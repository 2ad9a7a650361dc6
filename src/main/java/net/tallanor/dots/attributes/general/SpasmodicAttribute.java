/*
 * Tracks an entity's position between calls to apply. Movement earns a short hidden speed boost,
 * and stillness brings repeated damage and flame particles. The counter and last position are
 * instance fields, so each instance follows one entity's history.
 */
package net.tallanor.dots.attributes.general;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.tallanor.dots.registry.DamageTypeRegistry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class SpasmodicAttribute extends AbstractAttribute {
    private static final String ID = "spasmodic";
    private static final String NAME = "Spasmodic";
    private static final String DESCRIPTION =
            "Stillness is agony to you. Stay in motion and your body hums with restless energy - "
            + "but stand still too long and your own nerves turn against you.";

    /**
     * Counts consecutive calls in which the entity stayed put; any movement resets it to 0.
     */
    private int standStillTicks = 0;
    /**
     * Position from the previous call. All start at 0, so the first call counts as movement unless
     * the entity sits within 0.01 of the origin.
     */
    private double lastX, lastY, lastZ;

    @Override public String getId() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return DESCRIPTION; }

    @Override
    public void apply(LivingEntity entity) {
        double dx = Math.abs(entity.getX() - lastX);
        double dy = Math.abs(entity.getY() - lastY);
        double dz = Math.abs(entity.getZ() - lastZ);

        // The entity counts as still only if it moved less than 0.01 on each axis since the last
        // call.
        if (dx < 0.01 && dy < 0.01 && dz < 0.01) {
            standStillTicks++;
        } else {
            standStillTicks = 0;
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 10, 0, true, false, false));
        }

        lastX = entity.getX();
        lastY = entity.getY();
        lastZ = entity.getZ();

        if (standStillTicks >= 40) {
            entity.hurt(DamageTypeRegistry.flaw((ServerLevel) entity.level(), entity), 2.0F);
            ((ServerLevel) entity.level()).sendParticles(
                    ParticleTypes.SMALL_FLAME,
                    entity.getX(), entity.getY(), entity.getZ(),
                    5, 0.2, 0.2, 0.2, 0.05
            );
            // Dropping to 30 rather than 0 means continued stillness hurts again after 10 more
            // calls, so damage lands at call 40, then 50, 60 and so on.
            standStillTicks = 30;
        }
    }
}
