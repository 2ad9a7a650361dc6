package net.tallanor.dots.attributes.general;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.tallanor.dots.helpers.BonusHelper;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class FeatherLightAttribute extends AbstractAttribute {

    private static final String ID = "feather_light";
    private static final String NAME = "Feather Light";
    private static final String DESCRIPTION = "Your body carries almost no weight at all. You move with " +
            "startling speed and leap further than anyone should - but falls hit you " +
            "far harder than they hit others.";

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
        // There is no isClientSide guard, so this also runs on the client. How the 5.0f factor is
        // used is decided by BonusHelper.
        BonusHelper.addVulnerability(entity, "fall_vulnerability", 5.0f);

        // Duration 20 ticks is one second and amplifier 0 is level I. The three flags make the
        // effect ambient and hide its particles and icon.
        entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20, 0, true, false, false));
        // Amplifier 1 gives Jump Boost II. The duration is the same one second as the speed
        // effect.
        entity.addEffect(new MobEffectInstance(MobEffects.JUMP, 20, 1, true, false, false));
    }
}
