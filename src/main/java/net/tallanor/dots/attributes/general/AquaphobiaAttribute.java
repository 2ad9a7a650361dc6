/*
 * Server-side attribute that picks one of two outcomes per call: rain damage or a Speed refresh.
 * It asks the dream-realm weather helper whether it is raining at the entity's block, and checks
 * whether anything is in the head slot.
 */
package net.tallanor.dots.attributes.general;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.tallanor.dots.helpers.DreamRealmWeatherHelper;
import net.tallanor.dots.registry.DamageTypeRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/**
 * Rain falling on bare skin burns. A helmet keeps the rain off; staying dry is
 * rewarded with a constant bit of Speed.
 */
public class AquaphobiaAttribute extends AbstractAttribute {

    private static final String ID = "aquaphobia";
    private static final String NAME = "Aquaphobia";
    private static final String DESCRIPTION = "Rain falling on bare skin burns you where it soaks in - a helmet keeps it off, and the fear that keeps you dry keeps your feet quick when you are.";

    @Override public String getId() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return DESCRIPTION; }

    @Override
    public void apply(LivingEntity entity) {
        if (entity.level().isClientSide) return;
        // The cast relies on the client-side return above, since only the server holds a
        // ServerLevel.
        ServerLevel level = (ServerLevel) entity.level();

        // Any item in the head slot counts, not just armor.
        boolean hasHelmet = !entity.getItemBySlot(EquipmentSlot.HEAD).isEmpty();
        boolean rainedOn = DreamRealmWeatherHelper.isRainingAt(level, entity.blockPosition());

        if (rainedOn && !hasHelmet) {
            // Damage lands only on ticks where tickCount is a multiple of 20. If apply runs every
            // tick, that is 3 damage per second under rain.
            if (entity.tickCount % 20 == 0) {
                entity.hurt(DamageTypeRegistry.flaw(level, entity), 3.0f); 
            }
        } else {
            // The dry reward: unease expressed as constant forward motion.
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20, 0, true, false, false));
        }
    }
}
