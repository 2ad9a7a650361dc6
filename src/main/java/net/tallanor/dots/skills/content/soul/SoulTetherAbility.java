/*
 * Registers a one-mode soul aspect node whose behavior, on the server, picks the first living
 * entity along the caster's line of sight within 16 blocks. That target takes 6 soul damage and
 * the caster heals by 6. Then a sound, a soul trail, heart particles and, for player casters, an
 * action-bar message follow. The target search first ray-casts against blocks, so walls cut the
 * reach short. It then tests each nearby entity's slightly enlarged box against that shortened ray
 * and keeps the closest hit.
 */
package net.tallanor.dots.skills.content.soul;

import java.util.Optional;
import java.util.function.Consumer;

import net.tallanor.dots.registry.DamageTypeRegistry;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;

/**
 * Soul Tether — soul aspect ability.
 *
 * <p>Line-of-sight to a living target. Drains {@code DRAIN_AMOUNT}
 * HP from the target with the soul damage type and heals the caster
 * by the same amount, up to their max HP. Cost: 20. Cooldown:
 * 100 ticks. Mastery gain: 2.0.
 */
public final class SoulTetherAbility {

    /**
     * This is the ray length before block collision. A wall at 5 blocks makes the effective reach
     * 5.
     */
    private static final double REACH = 16.0;
    /**
     * The same amount is used for the damage and the heal. Vanilla healing cannot raise the caster
     * above max health.
     */
    private static final float DRAIN_AMOUNT = 6.0f;

    private SoulTetherAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode lash = SkillMode.builder("soul_tether", "soul_tether", new TetherBehavior())
                .cost(20f)
                .cooldown(100)
                .masteryGain(2f)
                .build();
        registrar.accept(SkillNode.builder("soul_tether", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("soul_tether"))
                .layout(180, 30)
                .mode(lash)
                .build());
    }

    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class TetherBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) {
                return;
            }
            // A null result means nothing on the ray, and the activation ends with no effect.
            LivingEntity target = findLookTarget(user, REACH);
            if (target == null) {
                return;
            }
            // Soul damage to the target; heal the caster by the same amount.
            target.hurt(DamageTypeRegistry.soul(level, user), DRAIN_AMOUNT);
            // The heal is the flat amount whatever the damage call actually removed after armor or
            // immunity.
            user.heal(DRAIN_AMOUNT);
            level.playSound(null, user.blockPosition(), SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS, 1.0f, 1.0f);
            spawnTetherTrail(level, target, user);
            level.sendParticles(ParticleTypes.HEART,
                    user.getX(), user.getY(1.0), user.getZ(), 6, 0.3, 0.3, 0.3, 0.02);
            if (user instanceof Player p) {
                p.displayClientMessage(Component.literal("You tether " + target.getName().getString() + "'s soul to your own.")
                        .withStyle(ChatFormatting.DARK_PURPLE), true);
            }
        }

        private static void spawnTetherTrail(ServerLevel level, LivingEntity target, LivingEntity user) {
            // Five soul particles along a straight line from the
            // target's center to the caster's center.
            for (int i = 1; i <= 5; i++) {
                // With i running from 1 to 5, t goes from 1/6 to 5/6, so every particle lies
                // strictly between target and caster. For example, i=3 puts one at the midpoint.
                double t = i / 6.0;
                double x = target.getX() + (user.getX() - target.getX()) * t;
                double y = target.getY(0.5) + (user.getY(0.5) - target.getY(0.5)) * t;
                double z = target.getZ() + (user.getZ() - target.getZ()) * t;
                // A count of 1 with zero spread and zero speed places one still particle at the
                // exact point.
                level.sendParticles(ParticleTypes.SOUL, x, y, z, 1, 0.0, 0, 0, 0);
            }
        }

        private static LivingEntity findLookTarget(LivingEntity user, double maxDistance) {
            Vec3 eye = user.getEyePosition();
            Vec3 look = user.getLookAngle();
            Vec3 end = eye.add(look.scale(maxDistance));
            // The ray stops at the first solid block, ignoring fluids. The end becomes that hit
            // point, or stays at full reach if nothing is struck.
            end = user.level().clip(new ClipContext(eye, end,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, user)).getLocation();
            LivingEntity best = null;
            double bestDist = Double.MAX_VALUE;
            // This is a coarse filter: the caster's box is stretched along the look vector by the
            // full reach, then grown by 1. It skips the caster and dead entities.
            for (LivingEntity other : user.level().getEntitiesOfClass(
                    LivingEntity.class,
                    user.getBoundingBox().expandTowards(look.scale(maxDistance)).inflate(1.0),
                    e -> e != user && e.isAlive())) {
                // Growing each box by 0.3 makes aiming a little forgiving. The clip returns the
                // entry point on the eye-to-end segment, and is empty for entities the segment
                // misses, including those behind the wall.
                Optional<Vec3> hit = other.getBoundingBox().inflate(0.3).clip(eye, end);
                if (hit.isPresent()) {
                    // Comparing squared distances from the eye keeps the nearest entry point, so a
                    // front entity shields those behind it.
                    double d = eye.distanceToSqr(hit.get());
                    if (d < bestDist) {
                        bestDist = d;
                        best = other;
                    }
                }
            }
            return best;
        }
    }
}
