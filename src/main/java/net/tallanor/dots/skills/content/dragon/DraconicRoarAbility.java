/*
 * Registers the Draconic Roar aspect node with a single mode and defines what that mode does. When
 * the mode fires on the server, RoarBehavior plays the growl and draws three cloud rings around
 * the user's feet. It then adds an outward horizontal push and a timed Weakness effect to every
 * other living entity in the search box. The node and mode are built once in register and handed
 * to the supplied consumer.
 */
package net.tallanor.dots.skills.content.dragon;

import java.util.function.Consumer;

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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Draconic Roar — an Aspect Ability of the Dragon Aspect. A loud roar
 * that AoEs knockback + Weakness II onto nearby entities.
 */
public final class DraconicRoarAbility {

    /**
     * The search area is the user's bounding box grown by this many blocks on every side, so it is
     * a box rather than a sphere. The particle ring radii are written separately in the ring
     * array.
     */
    private static final double RADIUS = 8.0;
    /**
     * Scales the normalized direction from user to target; only its x and z parts are used. A
     * target 3 blocks due east gets (1.4, 0.3, 0) added to its velocity.
     */
    private static final double KNOCKBACK = 1.4;
    /**
     * Duration in ticks, at 20 ticks per second.
     */
    private static final int WEAKEN_TICKS = 140;  // 7 s

    private DraconicRoarAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode roar = SkillMode.builder("draconic_roar", "draconic_roar", new RoarBehavior())
                .cost(25)
                .cooldown(160)
                .masteryGain(2.0f)
                .build();

        SkillNode node = SkillNode.builder("draconic_roar", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("draconic_roar"))
                .layout(180, 30)
                .mode(roar)
                .build();
        registrar.accept(node);
    }

    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class RoarBehavior implements SkillBehavior {

        @Override
        public void activate(LivingEntity user) {
            // Client-side calls stop here, so sounds, particles and effects come only from the
            // server.
            if (!(user.level() instanceof ServerLevel level)) return;

            // Roar — ENDER_DRAGON_GROWL at the user's position.
            level.playSound(null, user.blockPosition(), SoundEvents.ENDER_DRAGON_GROWL,
                    SoundSource.PLAYERS, 1.0f, 1.0f);
            // Particle ring — cloud puffs at three radii (close/mid/far) for a
            // shockwave-like expanding ring pattern.
            double cx = user.getX();
            double cy = user.getY() + 0.1;
            double cz = user.getZ();
            for (double r : new double[] { 2.5, 5.0, 8.0 }) {
                // Four points per block of radius gives rings of 10, 20 and 32 puffs.
                int points = (int) (r * 4.0);
                for (int i = 0; i < points; i++) {
                    double angle = (Math.PI * 2.0 / points) * i;
                    double dx = Math.cos(angle) * r;
                    double dz = Math.sin(angle) * r;
                    level.sendParticles(ParticleTypes.CLOUD,
                            cx + dx, cy, cz + dz, 1, 0.0, 0.05, 0.0, 0.02);
                }
            }

            AABB area = user.getBoundingBox().inflate(RADIUS);
            // The predicate leaves out the user and dead entities, but any other living entity is
            // hit, including players.
            for (LivingEntity target : user.level().getEntitiesOfClass(LivingEntity.class,
                    area, e -> e != user && e.isAlive())) {
                Vec3 push = target.position().subtract(user.position()).normalize().scale(KNOCKBACK);
                // The push is added to the current velocity rather than replacing it, so a target
                // already moving keeps that motion.
                target.setDeltaMovement(target.getDeltaMovement().add(push.x, 0.3, push.z));
                // Flags the entity so its new velocity is sent to clients.
                target.hurtMarked = true;
                // Amplifier 1 is level II; the effect hides its particles but still shows its
                // icon.
                target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS,
                        WEAKEN_TICKS, 1, false, false, true));
            }
            if (user instanceof Player player) {
                player.displayClientMessage(Component.literal("A draconic roar shakes the ground.")
                        .withStyle(ChatFormatting.RED), true);
            }
        }
    }
}
