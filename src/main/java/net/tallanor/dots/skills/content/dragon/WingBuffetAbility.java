/*
 * Registers a single-mode node whose activation, on the server only, plays a wing-flap sound and
 * draws sixteen clouds in a ring around the player. It then finds every living Mob in the player's
 * hitbox inflated by RADIUS and overwrites only its vertical velocity with LAUNCH_VELOCITY. It
 * deals no damage and leaves the mobs' horizontal motion as it was.
 */
package net.tallanor.dots.skills.content.dragon;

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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Dragon branch ({@code wing_buffet}): launches nearby mobs vertically by
 * setting their motion directly.
 * <p>
 * Sets {@code hurtMarked = true} so the server syncs the new motion to clients.
 * Cost {@code 20}, cooldown {@code 140}, mode masteryGain {@code 1.0}.
 */
public final class WingBuffetAbility {

    /**
     * Inflates the hitbox by 6 blocks on every axis for the search, and sets the particle ring at
     * 6 × 0.8 = 4.8 blocks.
     */
    private static final double RADIUS = 6.0;
    /**
     * Vertical velocity in blocks per tick, written over whatever vertical speed the mob had.
     */
    private static final double LAUNCH_VELOCITY = 0.9;

    private WingBuffetAbility() {}

    public static void register(Consumer<SkillNode> registry) {
        SkillMode buffet = SkillMode.builder("wing_buffet", "wing_buffet", new BuffetBehavior())
                .cost(20.0f)
                .cooldown(140)
                .masteryGain(1.0f)
                .build();

        SkillNode node = SkillNode.builder("wing_buffet", SkillNodeType.ASPECT_ABILITY)
                .icon(ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/wing_buffet.png"))
                .layout(220, 340)
                .mode(buffet)
                .build();

        registry.accept(node);
    }

    private static final class BuffetBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity player) {
            if (!(player.level() instanceof ServerLevel level)) {
                return;
            }
            // Volume 1.2 and pitch 0.6 give a louder, lower flap than the default.
            level.playSound(null, player.blockPosition(), SoundEvents.PHANTOM_FLAP, SoundSource.PLAYERS, 1.2f, 0.6f);
            // Wing particles fanning out.
            double cx = player.getX();
            // Cloud particles start 0.1 above the feet.
            double cy = player.getY() + 0.1;
            double cz = player.getZ();
            for (int i = 0; i < 16; i++) {
                // Sixteen angles 22.5° apart; for example, i = 4 gives π/2, so the point sits 4.8
                // blocks along +Z.
                double theta = (2.0 * Math.PI * i) / 16;
                double sx = cx + Math.cos(theta) * (RADIUS * 0.8);
                double sz = cz + Math.sin(theta) * (RADIUS * 0.8);
                // One cloud per point, with a 0.3 vertical spread and 0.05 speed so the ring puffs
                // upward.
                level.sendParticles(ParticleTypes.CLOUD, sx, cy, sz, 1, 0.0, 0.3, 0.0, 0.05);
            }
            AABB box = player.getBoundingBox().inflate(RADIUS);
            // Only entities extending Mob are gathered, so players in range are never launched.
            List<Mob> mobs = level.getEntitiesOfClass(Mob.class, box, LivingEntity::isAlive);
            for (Mob mob : mobs) {
                Vec3 motion = mob.getDeltaMovement();
                // Pop the mob up; leave horizontal motion untouched.
                mob.setDeltaMovement(motion.x, LAUNCH_VELOCITY, motion.z);
                // Without this flag the overwritten velocity would be applied on the server only,
                // so the launch would not be sent to clients.
                mob.hurtMarked = true;
            }
        }
    }
}
