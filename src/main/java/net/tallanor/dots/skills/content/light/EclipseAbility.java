/*
 * Registers one single-mode aspect node whose behavior strikes living mobs around the caster. On
 * activation it plays a sound, draws a burst overhead and a ring of flame particles at the radius,
 * then blinds and damages each mob found in an axis-aligned box around the caster.
 */
package net.tallanor.dots.skills.content.light;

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
 * Light ability — <em>Eclipse</em>. A flash around the user that blinds every living
 * {@link Mob} inside {@link #RADIUS} for five seconds and deals {@link #DAMAGE} through
 * {@code DamageTypeRegistry#soul}.
 */
public final class EclipseAbility {

    /** Blast radius in blocks. */
    private static final double RADIUS = 9.0;

    /** Damage dealt to each caught mob. */
    private static final float DAMAGE = 8f;

    /** Blindness window: 5 seconds. */
    private static final int BLIND_TICKS = 100;

    private EclipseAbility() {
    }

    public static void register(Consumer<SkillNode> registrar) {
        // The mode id and node id are both "eclipse", and the texture path is written inline
        // rather than through a helper.
        SkillMode eclipse = SkillMode.builder(
                "eclipse",
                "eclipse",
                new FlashBehavior()
        ).cost(45f).cooldown(300).masteryGain(1.0f).build();

        SkillNode node = SkillNode.builder("eclipse", SkillNodeType.ASPECT_ABILITY)
                .icon(ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/eclipse.png"))
                .layout(220, 400)
                .mode(eclipse)
                .build();
        registrar.accept(node);
    }

    /** One-shot flash. */
    private static final class FlashBehavior implements SkillBehavior {

        @Override
        public void activate(LivingEntity user) {
            // Nothing happens on the client, where the level is not a ServerLevel.
            if (!(user.level() instanceof ServerLevel server)) {
                return;
            }

            server.playSound(null, user.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1f, 1.4f);

            double centreX = user.getX();
            // The ring is drawn 0.1 above foot level; the overhead burst sits 1.0 above that.
            double centreY = user.getY() + 0.1;
            double centreZ = user.getZ();

            // A burst over-head, a flat ring of flame at the user's feet.
            server.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                    centreX, centreY + 1.0, centreZ, 1, 0.0, 0.0, 0.0, 0.0);
            // Sixteen points spaced 2π/16 = 22.5° apart at distance RADIUS; for i = 4 the angle is
            // π/2, giving (x, z + 9).
            for (int i = 0; i < 16; i++) {
                double angle = (Math.PI * 2.0 / 16) * i;
                double px = centreX + Math.cos(angle) * RADIUS;
                double pz = centreZ + Math.sin(angle) * RADIUS;
                server.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, px, centreY, pz, 1, 0.0, 0.1, 0.0, 0.02);
            }

            // The query box reaches 9 blocks on every axis, so its horizontal corners extend about
            // 12.7 blocks, past the drawn ring. Only Mob instances are collected, so players, the
            // caster included, are not hit.
            List<Mob> hostiles = server.getEntitiesOfClass(
                    Mob.class,
                    user.getBoundingBox().inflate(RADIUS),
                    LivingEntity::isAlive
            );
            for (Mob hostile : hostiles) {
                hostile.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, BLIND_TICKS, 0));
                hostile.hurt(DamageTypeRegistry.soul(server, user), DAMAGE);
            }
        }
    }
}
