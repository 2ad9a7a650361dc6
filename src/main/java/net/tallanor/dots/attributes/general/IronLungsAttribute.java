/*
 * On the server, each apply call grants brief Water Breathing and Dolphin's Grace, so the
 * underwater bonuses last only while apply keeps renewing them.
 */
package net.tallanor.dots.attributes.general;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class IronLungsAttribute extends AbstractAttribute {

    private static final String ID = "iron_lungs";
    private static final String NAME = "Iron Lungs";
    private static final String DESCRIPTION = "Water no longer feels like an enemy - your breath holds " +
            "long after anyone else's would give out, and you move like you " +
            "belong down there.";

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
    public void apply(LivingEntity entity) {
        if (entity.level().isClientSide) return;

        // Five-tick durations are a quarter second, so both effects lapse almost at once after
        // apply stops. Amplifier 0 is level I.
        entity.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 5, 0, true, false, false));
        entity.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 5, 0, true, false, false));
    }
}
