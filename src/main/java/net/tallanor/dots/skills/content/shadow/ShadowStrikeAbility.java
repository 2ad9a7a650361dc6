/*
 * Registers one skill node whose single mode, when activated on the server, finds the nearest
 * living entity on the user's line of sight within REACH and deals DAMAGE soul damage only if the
 * user stands behind it. register builds the mode with its cost, cooldown and mastery gain and
 * passes the node to the given consumer. On activation, StrikeBehavior runs findLookTarget and
 * then isBehind, and only when both pass does it apply the damage, sound, particles and a player
 * action-bar message. No state is kept between activations.
 */
package net.tallanor.dots.skills.content.shadow;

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
import net.minecraft.world.phys.Vec3;

/**
 * Shadow Strike: a quick strike at the looked-at target, dealing big damage only
 * when the player catches the target from behind. From the front it does
 * nothing.
 */
public final class ShadowStrikeAbility {

    /**
     * Distance in blocks; it sets both the end of the look ray and how far the entity search box
     * is stretched.
     */
    private static final double REACH = 4.0;
    private static final float DAMAGE = 20.0F;
    /** Dot product below which the user counts as behind the target; more negative means more directly behind. */
    private static final double BEHIND_DOT_THRESHOLD = -0.5;

    private ShadowStrikeAbility() {
    }

    /**
     * The mode costs 15, has an 80-tick cooldown and gains 2 mastery per use; the node sits at
     * layout position (180, 30).
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode strike = SkillMode.builder("shadow_strike", "shadow_strike", new StrikeBehavior())
                .cost(15.0F).cooldown(80).masteryGain(2.0F).build();

        registrar.accept(SkillNode.builder("shadow_strike", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("shadow_strike")).layout(180, 30)
                .mode(strike).build());
    }

    private static final class StrikeBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            // Returns on the client, so damage and effects only run on the server, and the bound
            // ServerLevel is reused for the damage source, sound and particles.
            if (!(user.level() instanceof ServerLevel serverLevel)) {
                return;
            }
            LivingEntity target = findLookTarget(user, REACH);
            if (target == null) {
                return;
            }

            if (!isBehind(user, target)) {
                // Only strikes from behind land.
                return;
            }

            // The boolean returned by hurt is not checked, so the effects and message below follow
            // even when the damage is refused.
            target.hurt(DamageTypeRegistry.soul(serverLevel, user), DAMAGE);
            serverLevel.playSound(null, target.blockPosition(), SoundEvents.PLAYER_ATTACK_STRONG,
                    SoundSource.PLAYERS, 1.0F, 0.9F);
            // Particles are centred one block above the target's feet, at about body height.
            serverLevel.sendParticles(ParticleTypes.SOUL, target.getX(), target.getY() + 1,
                    target.getZ(), 20, 0.3, 0.5, 0.3, 0.05);
            serverLevel.sendParticles(ParticleTypes.CRIT, target.getX(), target.getY() + 1,
                    target.getZ(), 15, 0.3, 0.5, 0.3, 0.1);
            if (user instanceof Player p) {
                p.displayClientMessage(Component.literal("You strike from "
                        + target.getName().getString() + "'s blind side, straight through their shadow.")
                        .withStyle(ChatFormatting.DARK_PURPLE), true);
            }
        }

        /**
         * Compares the target's unit look vector with the unit vector from target to user.
         * Example: the target faces (1,0,0) and the user stands 2 blocks toward -X, so the vector
         * is (-1,0,0) and the dot is -1, which counts as behind. From the side the dot is 0, which
         * does not. The look vector includes pitch, so a target looking steeply up or down gives a
         * dot closer to zero.
         */
        private static boolean isBehind(LivingEntity user, LivingEntity target) {
            Vec3 targetFacing = target.getLookAngle();
            Vec3 targetToUser = user.position().subtract(target.position());
            // When the two positions are under 0.01 blocks apart there is no usable direction to
            // normalise, so the user counts as behind.
            if (targetToUser.lengthSqr() < 1e-4) {
                return true;
            }
            targetToUser = targetToUser.normalize();
            return targetFacing.dot(targetToUser) < BEHIND_DOT_THRESHOLD;
        }

        /**
         * Searches a box swept along the look direction and padded by 1 block, skipping the user
         * and dead entities. It keeps the candidate whose box, padded by 0.3, is entered closest
         * to the eye by the ray, and returns null if the ray hits no box.
         */
        private static LivingEntity findLookTarget(LivingEntity user, double maxDistance) {
            Vec3 eyePos = user.getEyePosition();
            Vec3 look = user.getLookAngle();
            Vec3 reach = eyePos.add(look.scale(maxDistance));

            LivingEntity best = null;
            double bestDistSq = Double.MAX_VALUE;

            for (LivingEntity candidate : user.level().getEntitiesOfClass(
                    LivingEntity.class,
                    user.getBoundingBox().expandTowards(look.scale(maxDistance)).inflate(1.0),
                    e -> e != user && e.isAlive())) {
                Optional<Vec3> hit = candidate.getBoundingBox().inflate(0.3).clip(eyePos, reach);
                if (hit.isEmpty()) {
                    continue;
                }
                double distSq = eyePos.distanceToSqr(hit.get());
                if (distSq < bestDistSq) {
                    bestDistSq = distSq;
                    best = candidate;
                }
            }
            return best;
        }
    }

    /**
     * For example, "shadow_strike" gives dots:textures/gui/skills/shadow_strike.png.
     */
    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath("dots",
                "textures/gui/skills/" + name + ".png");
    }
}
