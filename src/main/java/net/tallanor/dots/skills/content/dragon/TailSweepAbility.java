/*
 * Registers a single-mode node whose activation, on the server only, plays a sweep sound and draws
 * a ring of ten sweep-and-cloud particle pairs around the player. It then damages every living Mob
 * inside the player's hitbox inflated by RADIUS. Each such mob has its velocity replaced with a
 * push directly away from the player plus a fixed upward lift.
 */
package net.tallanor.dots.skills.content.dragon;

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
 * Dragon branch ({@code tail_sweep}): great-tail Soul-damage AoE within 5 blocks
 * that knocks mobs away horizontally. Cost {@code 20}, cooldown {@code 100},
 * mode masteryGain {@code 2.0}.
 * <p>
 * Uses an inflated bounding box ({@code inflate(5)}), not a true cone.
 */
public final class TailSweepAbility {

    /**
     * Serves two purposes: the box inflation (5 blocks on every axis, so corners reach beyond 5
     * blocks) and the particle ring radius, 5 × 0.7 = 3.5 blocks.
     */
    private static final double RADIUS = 5.0;
    private static final float DAMAGE = 5.0f;
    /**
     * Length of the 3D away vector before its y part is dropped, so a mob well above or below the
     * player gets less than 1.2 horizontally.
     */
    private static final double KNOCKBACK = 1.2;

    private TailSweepAbility() {}

    public static void register(Consumer<SkillNode> registry) {
        SkillMode sweep = SkillMode.builder("tail_sweep", "tail_sweep", new SweepBehavior())
                .cost(20.0f)
                .cooldown(100)
                .masteryGain(2.0f)
                .build();

        SkillNode node = SkillNode.builder("tail_sweep", SkillNodeType.ASPECT_ABILITY)
                .icon(ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/tail_sweep.png"))
                .layout(180, 340)
                .mode(sweep)
                .build();

        registry.accept(node);
    }

    private static final class SweepBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity player) {
            if (!(player.level() instanceof ServerLevel level)) {
                return;
            }
            level.playSound(null, player.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.0f, 0.7f);
            double cx = player.getX();
            // Sweep particles sit 0.3 above the feet, while the clouds below use 0.05 to hug the
            // ground.
            double cy = player.getY() + 0.3;
            double cz = player.getZ();
            // 10 ring samples at r = RADIUS * 0.7: a sweep particle plus a cloud near the ground.
            for (int i = 0; i < 10; i++) {
                // Ten evenly spaced angles 36° apart; i = 0 gives theta 0, and the point lands at
                // (cx + 3.5, cz).
                double theta = (2.0 * Math.PI * i) / 10;
                double sx = cx + Math.cos(theta) * (RADIUS * 0.7);
                double sz = cz + Math.sin(theta) * (RADIUS * 0.7);
                level.sendParticles(ParticleTypes.SWEEP_ATTACK, sx, cy, sz, 1, 0.0, 0.0, 0.0, 0.0);
                level.sendParticles(ParticleTypes.CLOUD, sx, player.getY() + 0.05, sz, 1, 0.0, 0.0, 0.0, 0.01);
            }
            AABB box = player.getBoundingBox().inflate(RADIUS);
            for (Mob mob : level.getEntitiesOfClass(Mob.class, box, LivingEntity::isAlive)) {
                mob.hurt(DamageTypeRegistry.soul(level, player), DAMAGE);
                // Vec3.normalize returns the zero vector for a near-zero offset, so a mob at the
                // player's exact position gets only the upward 0.4.
                Vec3 away = mob.position().subtract(player.position()).normalize().scale(KNOCKBACK);
                // This replaces the mob's existing velocity: the horizontal part comes from the
                // away vector and the vertical part is always 0.4.
                mob.setDeltaMovement(away.x, 0.4, away.z);
                // hurtMarked makes the server send the new velocity to clients on the next update.
                mob.hurtMarked = true;
            }
        }
    }
}
