/*
 * Gives the holder effects once per second, driven by health fractions. A nearby living entity
 * other than the holder at or below a tenth of its health brings nausea and weakness. The holder's
 * own health at or below a fifth brings regeneration and resistance. Both checks run in the same
 * pass, so all four effects can apply together.
 */
package net.tallanor.dots.attributes.general;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class WeakWillAttribute extends AbstractAttribute {

    private static final String ID = "weak_will";

    private static final String NAME = "Weak Will";

    private static final String DESCRIPTION =
            "The suffering of others unravels you before your own does. "
                    + "Seeing someone near death fills you with dread and saps your strength - "
                    + "but when it's your own life on the line, "
                    + "that same fragile will hardens into fierce resolve.";

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public void apply(final LivingEntity entity) {
        final LivingEntity sourceEntity = entity;

        // Runs every 20 ticks; each effect lasts longer than that, so it is renewed before
        // expiring while its condition holds.
        if (entity.tickCount % 20 == 0) {
            // The box grows 8 blocks on each side; a target at 2 of 20 health gives 0.1 and
            // counts.
            final boolean seeGrievousInjury = !sourceEntity.level()
                    .getEntitiesOfClass(LivingEntity.class, sourceEntity.getBoundingBox().inflate(8), targetEntity ->
                            targetEntity != sourceEntity
                                    && targetEntity.isAlive()
                                    && (targetEntity.getHealth() / targetEntity.getMaxHealth()) <= 0.1f)
                    .isEmpty();

            if (seeGrievousInjury) {
                sourceEntity.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 160, 0, false, false));
                sourceEntity.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0, false, true));
            }

            // At 4 of 20 health the ratio is 0.2, which qualifies.
            if (sourceEntity.getHealth() / sourceEntity.getMaxHealth() <= 0.2f) {
                // Too close to death to fall apart - will turns into fierce resolve
                sourceEntity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60, 1, false, true));
                sourceEntity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 0, false, true));
            }
        }
    }

}
