package net.tallanor.dots.attributes.general;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.tallanor.dots.helpers.DreamRealmTimeHelper;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class InsomniaAttribute extends AbstractAttribute {

    private static final String ID = "insomnia";
    private static final String NAME = "Insomnia";
    private static final String DESCRIPTION = "Sleep rarely comes easily to you. In exchange, the night " +
            "holds no terrors - your eyes see clearly in the dark, and you " +
            "move quicker while the sun is down.";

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

        // Day or night is decided by DreamRealmTimeHelper, not read directly from the level's
        // clock here.
        if (!DreamRealmTimeHelper.isDay(entity)) {
            // This gives 20 ticks, one second, of Speed I, ambient and without particles or icon.
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20, 0, true, false, false));
            // This gives 220 ticks, 11 seconds, of Night Vision. That stays above the 200-tick
            // point at which vanilla night vision starts to flicker.
            entity.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 220, 0, true, false, false));
        }
    }
}
