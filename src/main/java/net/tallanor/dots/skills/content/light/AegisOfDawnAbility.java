/*
 * Registers one aspect node with two modes, a heal and a dash-strike, each run by a nested
 * SkillBehavior that acts only on a server level. Aegis searches for players around the caster,
 * restores health to whichever has the smallest health-to-max ratio, and adds Resistance. Zealous
 * Charge sets the caster's velocity along the look direction, deals soul damage to the closest
 * living entity in reach, and gives the caster Strength.
 */
package net.tallanor.dots.skills.content.light;

import java.util.Comparator;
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Light ability. <em>Aegis of Dawn</em>: a defensive heal that finds the nearby player closest
 * to falling, and an offensive lunge that strikes the nearest living entity.
 */
public final class AegisOfDawnAbility {

    private AegisOfDawnAbility() {
    }

    public static void register(Consumer<SkillNode> registrar) {
        // Both modes have identical cost, cooldown and mastery gain; only their behaviors differ.
        SkillMode aegis = SkillMode.builder("aegis_of_dawn.aegis", "aegis_of_dawn", new AegisBehavior())
                .cost(30f)
                .cooldown(180)
                .masteryGain(1.0f)
                .build();

        SkillMode zealousCharge = SkillMode.builder("aegis_of_dawn.zealous_charge", "aegis_of_dawn", new ZealousChargeBehavior())
                .cost(30f)
                .cooldown(180)
                .masteryGain(1.0f)
                .build();

        SkillNode node = SkillNode.builder("aegis_of_dawn", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("aegis_of_dawn"))
                .layout(280, 340)
                .mode(aegis)
                .mode(zealousCharge)
                .build();
        registrar.accept(node);
    }

    private static ResourceLocation icon(String path) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + path + ".png");
    }

    /** Healing pulse — finds the nearby player with the lowest health ratio, heals them, and grants
     *  short resistance. */
    private static final class AegisBehavior implements SkillBehavior {

        /**
         * The search box is the caster's box grown 10 blocks on every axis, so the area is a
         * cuboid, not a sphere.
         */
        private static final double RADIUS     = 10.0;
        /**
         * Measured in health points, so 14 restores seven hearts; heal does not raise health above
         * the maximum.
         */
        private static final float  HEAL_AMOUNT = 14f;
        private static final int    RESISTANCE_TICKS = 100; // 5 s

        @Override
        public void activate(LivingEntity user) {
            // On the client the level is not a ServerLevel, so the heal only runs server-side.
            if (!(user.level() instanceof ServerLevel server)) {
                return;
            }

            // The caster lies inside its own box, so a player caster is a candidate and may heal
            // itself; dead players and spectators are skipped.
            List<Player> nearby = user.level().getEntitiesOfClass(
                    Player.class,
                    user.getBoundingBox().inflate(RADIUS),
                    p -> p.isAlive() && !p.isSpectator()
            );

            // The ratio decides, not absolute health. A player at 10/20 (0.5) loses to one at
            // 15/40 (0.375), so the second player is healed.
            Player target = nearby.stream()
                    .min(Comparator.comparingDouble(p -> p.getHealth() / p.getMaxHealth()))
                    .orElse(null);

            // The list is empty when no living, non-spectator player is in range; then no heal,
            // sound or particles happen.
            if (target == null) {
                return;
            }

            target.heal(HEAL_AMOUNT);
            target.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, RESISTANCE_TICKS, 0));
            server.playSound(null, target.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 1f, 1f);
            server.sendParticles(ParticleTypes.HEART, target.getX(), target.getY() + 1.0, target.getZ(),
                    8, 0.3, 0.5, 0.3, 0.05);
        }
    }

    /** Dash-strike — lunges along the look vector and strikes the nearest living entity within
     *  reach, then grants short strength. */
    private static final class ZealousChargeBehavior implements SkillBehavior {

        /**
         * Only the horizontal look components are multiplied by this; vertical speed is set
         * separately.
         */
        private static final double DASH_SPEED  = 1.2;
        private static final double REACH       = 5.0;
        private static final float  DAMAGE      = 10f;
        private static final int    STRENGTH_TICKS = 100; // 5 s

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel server)) {
                return;
            }

            Vec3 look = user.getLookAngle();
            // Vertical velocity keeps its current value but never drops below 0.1. With look x 0.6
            // and current vy -0.5, the result is (0.72, 0.1, look.z * 1.2).
            user.setDeltaMovement(look.x * DASH_SPEED, Math.max(user.getDeltaMovement().y, 0.1), look.z * DASH_SPEED);
            // Flags the entity so the changed velocity is sent to the client; a player's dash
            // depends on that sync.
            user.hurtMarked = true;
            server.playSound(null, user.blockPosition(), SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.PLAYERS, 1f, 1.5f);
            Vec3 pos = user.position();

            // Visual trail along dash path.
            for (int i = 1; i <= 5; i++) {
                // Particles are placed 1 to 5 blocks along the full 3D look vector from the
                // pre-dash position, raised 0.5.
                Vec3 point = pos.add(look.scale(i));
                server.sendParticles(ParticleTypes.CRIT, point.x, point.y + 0.5, point.z, 3, 0.15, 0.15, 0.15, 0.05);
            }

            // Strike: nearest living entity within reach.
            List<LivingEntity> hostiles = server.getEntitiesOfClass(
                    LivingEntity.class,
                    user.getBoundingBox().inflate(REACH),
                    e -> e != user && e.isAlive()
            );

            // The search uses the caster's current box, because the new velocity has not moved it
            // yet in this call. Any living entity other than the caster qualifies, players
            // included, and the one closest by squared distance is hit.
            LivingEntity target = hostiles.stream()
                    .min(Comparator.comparingDouble(user::distanceToSqr))
                    .orElse(null);

            if (target != null) {
                // Damage comes from the registry's soul source with the caster as attacker.
                target.hurt(DamageTypeRegistry.soul(server, user), DAMAGE);
                server.sendParticles(ParticleTypes.FLAME, target.getX(), target.getY() + target.getBbHeight() / 2.0f, target.getZ(),
                        8, 0.2, 0.3, 0.2, 0.02);
            }

            user.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, STRENGTH_TICKS, 0));
        }
    }
}
