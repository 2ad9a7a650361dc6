/*
 * Registers a skill node with a single mode. On the server, that mode plays a sound, draws a
 * particle ring of radius 9 around the caster, then blinds and damages each living Mob found in a
 * box around the caster. register builds the mode with cost, cooldown and mastery gain and hands
 * the node to the registrar; the nested behavior runs on activation.
 */
package net.tallanor.dots.skills.content.shadow;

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
import net.minecraft.world.entity.Mob;

/**
 * ASPECT_ABILITY — Blindness + Soul damage to all living mobs in a 9-block radius.
 * Cost: 45, cooldown: 300 ticks (15s).
 */
public final class NightfallAbility {
    private NightfallAbility() {}

    private static final double RADIUS = 9.0;
    /**
     * Health points passed to hurt for each mob, using the soul damage source from
     * DamageTypeRegistry with the caster as its cause.
     */
    private static final float DAMAGE = 6f;
    private static final int BLIND_TICKS = 100; // 5s

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode fall = SkillMode.builder("nightfall", "nightfall", new NightfallBehavior())
                .cost(45f)
                .cooldown(300)
                .masteryGain(1.0f)
                .build();

        registrar.accept(SkillNode.builder("nightfall", SkillNodeType.ASPECT_ABILITY)
                .icon(ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/nightfall.png"))
                .layout(220, 400)
                .mode(fall)
                .build());
    }

    private static final class NightfallBehavior implements SkillBehavior {

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel serverLevel)) return;

            serverLevel.playSound(null, user.blockPosition(),
                    SoundEvents.ILLUSIONER_PREPARE_BLINDNESS, SoundSource.PLAYERS, 1f, 1f);

            // Ring of soul fire particles at the edge of the radius
            int ringPoints = 24;
            // The ring is centred on the caster's feet position, and the particles sit 0.1 above
            // that height.
            double cx = user.getX(), cy = user.getY(), cz = user.getZ();
            for (int i = 0; i < ringPoints; i++) {
                // The 24 points are spaced 2π/24 apart, which is 15°. For example, i = 6 gives
                // 90°, which places the particle at (cx, cz + 9).
                double angle = 2 * Math.PI / ringPoints * i;
                double px = cx + Math.cos(angle) * RADIUS;
                double pz = cz + Math.sin(angle) * RADIUS;
                serverLevel.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, px, cy + 0.1, pz, 1, 0, 0.1, 0, 0.02);
            }

            // Affect all living mobs within radius
            List<net.minecraft.world.entity.Mob> mobs = serverLevel.getEntitiesOfClass(
                    net.minecraft.world.entity.Mob.class,
                    user.getBoundingBox().inflate(RADIUS),
                    LivingEntity::isAlive);

            for (net.minecraft.world.entity.Mob mob : mobs) {
                mob.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, BLIND_TICKS, 0));
                // A fresh damage source is built for every mob rather than once before the loop.
                mob.hurt(DamageTypeRegistry.soul(serverLevel, user), DAMAGE);
                serverLevel.sendParticles(ParticleTypes.SOUL,
                        mob.getX(), mob.getY() + 1.0, mob.getZ(), 8, 0.3, 0.4, 0.3, 0.02);
            }
        }
    }
}
