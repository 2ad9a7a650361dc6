/*
 * Reaper's Embrace finds the nearest living entity whose slightly padded box crosses a 5-block ray
 * from the user's eyes along the look direction. It deals 12 soul damage to that entity, heals the
 * user 60% of that amount and draws a wisp line between them. A coarse box query gathers
 * candidates, and an exact ray clip picks among them; if the ray crosses no box, nothing happens.
 */
package net.tallanor.dots.skills.content.soul;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.tallanor.dots.registry.DamageTypeRegistry;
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
 * Close-range soul rend active — traces a short ray to the nearest LivingEntity
 * the player is aiming at and tears essence from them, healing the wielder.
 */
public final class ReapersEmbraceAbility {

    private static final double REACH = 5.0;
    private static final float DAMAGE = 12.0f;

    private ReapersEmbraceAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode embrace = SkillMode.builder("reapers_embrace", "reapers_embrace",
                        new RendBehavior())
                .cost(35f).cooldown(280).masteryGain(1.0f)
                .build();

        registrar.accept(SkillNode.builder("reapers_embrace", SkillNodeType.ASPECT_ABILITY)
                .icon(ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/reapers_embrace.png"))
                .layout(220, 400)
                .mode(embrace)
                .build());
    }

    private static final class RendBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel sl)) return;
            Vec3 eye = user.getEyePosition();
            Vec3 reach = eye.add(user.getLookAngle().scale(REACH));
            LivingEntity bestTarget = null;
            double bestDistSq = Double.MAX_VALUE;
            // Coarse pass: the user's box, stretched along the 5-block look vector and padded by
            // 1, holds every entity the ray could touch, so the exact clip below runs only on
            // these.
            List<LivingEntity> candidates = sl.getEntitiesOfClass(
                    LivingEntity.class,
                    user.getBoundingBox().expandTowards(user.getLookAngle().scale(REACH)).inflate(1.0),
                    e -> e != user && e.isAlive());
            for (LivingEntity e : candidates) {
                // Padding each target's box by 0.3 lets near misses count. clip returns the point
                // where the eye-to-reach segment enters the box, or empty if the segment misses
                // it.
                Optional<Vec3> hit =
                        e.getBoundingBox().inflate(0.3).clip(eye, reach);
                if (hit.isPresent()) {
                    // Squared distance keeps the ordering without a square root. The smallest
                    // entry distance wins, so a mob standing behind another on the ray is not
                    // picked.
                    double d = eye.distanceToSqr(hit.get());
                    if (d < bestDistSq) {
                        bestDistSq = d;
                        bestTarget = e;
                    }
                }
            }
            if (bestTarget != null) {
                bestTarget.hurt(DamageTypeRegistry.soul(sl, user), DAMAGE);
                // The heal is fixed at 12 × 0.6 = 7.2 health.
                user.heal(DAMAGE * 0.6f);
                sl.playSound(null, user.blockPosition(),
                        SoundEvents.WITHER_SHOOT,
                        SoundSource.PLAYERS, 1f, 0.8f);
                spawnReapRay(sl, user, bestTarget);
                sl.sendParticles(
                        ParticleTypes.HEART,
                        user.getX(), user.getY(1.0), user.getZ(),
                        10, 0.3, 0.4, 0.3, 0.03);
            }
        }

        private static void spawnReapRay(ServerLevel sl, LivingEntity user, LivingEntity target) {
            int steps = 6;
            for (int i = 1; i <= steps; i++) {
                // t runs from 1/7 to 6/7, so the six points sit between target and user and
                // neither endpoint gets a particle. The y values use the mid-body heights of both
                // entities.
                double t = i / (double) (steps + 1);
                double x = target.getX() + (user.getX() - target.getX()) * t;
                double y = target.getY(0.5) + (user.getY(0.5) - target.getY(0.5)) * t;
                double z = target.getZ() + (user.getZ() - target.getZ()) * t;
                sl.sendParticles(
                        ParticleTypes.SOUL,
                        x, y, z, 2, 0.05, 0.05, 0.05, 0.01);
            }
        }
    }
}
