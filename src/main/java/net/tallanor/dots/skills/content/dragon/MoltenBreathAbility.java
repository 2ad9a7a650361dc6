/*
 * Registers a single-mode node whose activation, on the server only, plays a blaze sound and draws
 * flame and smoke at points 1 to 8 blocks along the look vector. It then gathers living Mob
 * entities in an axis-aligned box swept from the player's hitbox along the look direction. Each
 * one is set alight and takes soul damage. Only Mob subclasses are collected, so players are never
 * caught by the box.
 */
package net.tallanor.dots.skills.content.dragon;

import java.util.List;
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Dragon branch ({@code molten_breath}): a short breath of heat that instantly
 * ignites and damages mobs in a box stretched along the look direction
 * (no projectiles/blocks), shown with fire + heavy smoke particles.
 * Cost {@code 30}, cooldown {@code 160}, mode masteryGain {@code 1.0}.
 */
public final class MoltenBreathAbility {

    /**
     * Length of the box sweep along the look vector. The particle loop uses its own literal 8, so
     * changing this does not move the particles.
     */
    private static final double REACH = 8.0;
    /**
     * Amount passed to hurt with the soul damage source for each mob hit.
     */
    private static final float DAMAGE = 7.0f;
    /**
     * Seconds each mob is set burning, applied before the damage call.
     */
    private static final int BURN_SECONDS = 5;

    private MoltenBreathAbility() {}

    public static void register(Consumer<SkillNode> registry) {
        SkillMode breath = SkillMode.builder("molten_breath", "molten_breath", new ExhaleBehavior())
                .cost(30.0f)
                .cooldown(160)
                .masteryGain(1.0f)
                .build();

        SkillNode node = SkillNode.builder("molten_breath", SkillNodeType.ASPECT_ABILITY)
                .icon(ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/molten_breath.png"))
                .layout(260, 340)
                .mode(breath)
                .build();

        registry.accept(node);
    }

    private static final class ExhaleBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity player) {
            if (!(player.level() instanceof ServerLevel level)) {
                return;
            }
            level.playSound(null, player.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.0f, 0.7f);
            Vec3 eye = player.getEyePosition();
            Vec3 look = player.getLookAngle();
            // Particle column along the look direction, widening with distance.
            for (int i = 1; i <= 8; i++) {
                // getLookAngle is a unit vector, so step i places the point i blocks out from the
                // eyes.
                Vec3 p = eye.add(look.scale(i));
                // The spread grows linearly, from 0.12 at step 1 to 0.96 at step 8.
                double spread = i * 0.12;
                level.sendParticles(ParticleTypes.FLAME, p.x, p.y, p.z, 3, spread, spread, spread, 0.01);
                level.sendParticles(ParticleTypes.LARGE_SMOKE, p.x, p.y, p.z, 1, spread, spread, spread, 0.01);
            }
            // expandTowards stretches the hitbox only toward the look direction, and inflate then
            // adds 1.5 on every side. When looking along +X, the box reaches about 9.5 blocks
            // ahead but only 1.5 behind. A diagonal look gives a wide axis-aligned box rather than
            // a cone.
            AABB box = player.getBoundingBox().expandTowards(player.getLookAngle().scale(REACH)).inflate(1.5);
            // The isAlive filter skips mobs that are already dying.
            List<Mob> mobs = level.getEntitiesOfClass(Mob.class, box, LivingEntity::isAlive);
            for (Mob mob : mobs) {
                // Ignition does not depend on whether the following hurt call is accepted, so a
                // mob that blocks the damage still burns.
                mob.igniteForSeconds(BURN_SECONDS);
                mob.hurt(DamageTypeRegistry.soul(level, player), DAMAGE);
            }
        }
    }
}
