/*
 * Registers one Arcane Missile node with a single fire mode costing 20 on an 80-tick cooldown. On
 * cast, on the server only, it casts a 16-block ray from the caster's eyes. It gathers living
 * candidates along that ray and hits the one whose entry point is closest with 7 Soul damage.
 * Nothing is stored between casts, so each cast stands alone.
 */
package net.tallanor.dots.skills.content.rune;

import java.util.function.Consumer;

import net.tallanor.dots.registry.DamageTypeRegistry;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Arcane Missile: strikes the nearest entity along the caster's look with Soul damage. */
public final class RuneMissileAbility {

    private RuneMissileAbility() {
    }

    /** Ability reach (blocks). */
    private static final double REACH = 16.0;

    /** Soul damage per missile. */
    private static final float DAMAGE = 7.0f;

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode missile = SkillMode.builder("arcane_missile.fire", "arcane_missile", new MissileBehavior())
                .cost(20.0F).cooldown(80).masteryGain(2.0F).build();
        registrar.accept(SkillNode.builder("arcane_missile", SkillNodeType.ASPECT_ABILITY)
                .icon(ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/arcane_missile.png"))
                .layout(180, 340)
                .mode(missile).build());
    }

    /** Hits the nearest living entity whose slightly inflated bounding box the look ray crosses. */
    private static final class MissileBehavior implements SkillBehavior {

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;
            Vec3 eyePos = user.getEyePosition();
            // Ray end point: the unit look vector scaled to 16 blocks, so a caster at eye position
            // (0, 65, 0) looking along +x ends at (16, 65, 0).
            Vec3 reach = eyePos.add(user.getLookAngle().scale(REACH));
            LivingEntity target = null;
            double bestDistSq = Double.MAX_VALUE;
            // Broad phase: the caster's box is stretched 16 blocks along the look and grown by 1
            // on every side; the caster itself and dead entities are filtered out here.
            for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class,
                    user.getBoundingBox().expandTowards(user.getLookAngle().scale(REACH)).inflate(1.0),
                    e -> e != user && e.isAlive())) {
                // clip yields the point where the segment enters the box grown by 0.3, or empty if
                // the segment misses it. The margin makes thin targets easier to hit.
                var hit = candidate.getBoundingBox().inflate(0.3).clip(eyePos, reach);
                if (hit.isEmpty()) continue;
                // Squared distances are compared so no square root is needed; hits at 3 and 5
                // blocks give 9 and 25, so the 3-block target wins. With strict less-than, a tie
                // keeps the candidate found first.
                double distSq = eyePos.distanceToSqr(hit.get());
                if (distSq < bestDistSq) {
                    bestDistSq = distSq;
                    target = candidate;
                }
            }
            if (target != null) {
                target.hurt(DamageTypeRegistry.soul(level, user), DAMAGE);
            }
            // Misses silently when nothing is on the ray.
        }
    }
}
