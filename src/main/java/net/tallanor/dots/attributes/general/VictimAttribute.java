/*
 * Now and then turns a random nearby living entity against the given entity. When the tick and a
 * 10% roll both pass, it grants speed and resistance, then makes a mob target the entity or makes
 * a player swing at and attack it. Nothing is stored between calls; timing comes from the entity's
 * own tickCount.
 */
package net.tallanor.dots.attributes.general;

import java.util.List;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class VictimAttribute extends AbstractAttribute {
    private static final String ID = "victim";
    private static final String NAME = "Victim";
    private static final String DESCRIPTION =
            "You're the kind of person bad luck finds first. Every so often something nearby "
            + "turns on you without warning - and your body has learned to brace for it.";

    @Override public String getId() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return DESCRIPTION; }

    @Override
    public void apply(LivingEntity entity) {
        // Rare tick - only runs every ~30 seconds at most
        if (entity.tickCount % 600 != 0) return;
        // Only 1 in 10 of the eligible ticks goes on, which averages one trigger per 6000 ticks.
        if (entity.getRandom().nextFloat() >= 0.1F) return;

        // Find a nearby entity to turn on this one
        AABB area = entity.getBoundingBox().inflate(12.0);
        List<LivingEntity> nearby = entity.level().getEntitiesOfClass(
                LivingEntity.class,
                area,
                e -> e != entity
        );
        if (nearby.isEmpty()) return;

        // Chosen uniformly from the list, and any kind of LivingEntity can be picked.
        LivingEntity traitor = nearby.get(entity.getRandom().nextInt(nearby.size()));

        // Grant brief speed and temporary resistance for "noticing danger"
        entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 200, 1));
        entity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 200, 0));

        if (traitor instanceof Mob mob) {
            mob.setTarget(entity);
            // Passing a null player plays the sound to everyone in range, at half pitch.
            entity.level().playSound(
                    null, mob.blockPosition(),
                    SoundEvents.ENDERMAN_STARE, SoundSource.HOSTILE,
                    1.0F, 0.5F
            );
        } else if (traitor instanceof Player otherPlayer) {
            // Force the other player to face and swing at this entity once
            otherPlayer.lookAt(EntityAnchorArgument.Anchor.EYES, entity.position());
            otherPlayer.swing(InteractionHand.MAIN_HAND, true);
            otherPlayer.attack(entity);
        }
    }
}
