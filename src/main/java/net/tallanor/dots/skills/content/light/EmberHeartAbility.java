package net.tallanor.dots.skills.content.light;

import java.util.List;
import java.util.function.Consumer;

import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Light ability — <em>Cinder Step</em>. A short forward dash along the look vector, with an
 * upward kick, igniting any living entity caught in the dashed corridor.
 */
public final class EmberHeartAbility {

    /** Thrust magnitude applied along the look vector. */
    private static final double DASH_SPEED = 1.3;

    /** Length of the ignition corridor, in blocks. */
    private static final double DASH_REACH = 4.0;

    /** Seconds of ignition on contact. */
    private static final int IGNITE_SECONDS = 5;

    private EmberHeartAbility() {
    }

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode cinderStep = SkillMode.builder(
                "cinder_step",
                "cinder_step",
                new DashBehavior()
        ).cost(15f).cooldown(100).masteryGain(1.0f).build();

        SkillNode node = SkillNode.builder("cinder_step", SkillNodeType.ASPECT_ABILITY)
                .icon(ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/cinder_step.png"))
                .layout(220, 260)
                .mode(cinderStep)
                .build();
        registrar.accept(node);
    }

    /** Forward lunge: velocity along the look vector plus ignition of contacted entities. */
    private static final class DashBehavior implements SkillBehavior {

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel server)) {
                return;
            }

            Vec3 look = user.getLookAngle();
            // Horizontal speed along the look vector replaces current motion; vertical speed is
            // raised to at least 0.15.
            user.setDeltaMovement(
                    look.x * DASH_SPEED,
                    Math.max(user.getDeltaMovement().y, 0.15),
                    look.z * DASH_SPEED
            );
            user.hurtMarked = true;

            server.playSound(null, user.blockPosition(), SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.PLAYERS, 1f, 1.3f);

            // Ember-jet trail along the lunge path.
            Vec3 origin = user.position();
            // Four trail points match the 4-block corridor, starting one block ahead of the feet.
            for (int i = 1; i <= 4; i++) {
                Vec3 trail = origin.add(look.scale(i));
                server.sendParticles(ParticleTypes.FLAME, trail.x, trail.y + 0.5, trail.z, 4, 0.15, 0.15, 0.15, 0.01);
            }

            // Ignite any living entity inside the dashed corridor.
            Vec3 eye = user.getEyePosition();
            // The corridor runs from the eyes along the full look vector, pitch included, so
            // looking down aims it into the ground.
            Vec3 end = eye.add(look.scale(DASH_REACH));
            // The swept, 1-block-widened box is only a coarse filter. An entity is caught only if
            // the eye-to-end segment crosses its box grown by 1, so roughly within a block of the
            // line. This uses positions at activation, before the dash moves anyone.
            List<LivingEntity> caught = user.level().getEntitiesOfClass(
                    LivingEntity.class,
                    user.getBoundingBox().expandTowards(look.scale(DASH_REACH)).inflate(1.0),
                    e -> e != user && e.isAlive() && e.getBoundingBox().inflate(1.0).clip(eye, end).isPresent()
            );
            for (LivingEntity target : caught) {
                // Applies 5 s of fire to each caught entity; no direct damage is dealt.
                target.igniteForSeconds(IGNITE_SECONDS);
            }
        }
    }
}
