/*
 * Registers the radiant_blade node with two modes, Smite and Mercy Strike, each a close-range hit
 * on one nearby entity. Both behaviors find their target through the shared findNearestHostile
 * helper, deal soul damage attributed to the caster, and then reward the caster: Smite with a
 * Strength effect and Mercy Strike with healing. Nothing happens off the server or when no target
 * is within reach. The two modes carry equal cost, cooldown and mastery values.
 */
package net.tallanor.dots.skills.content.light;

import java.util.Comparator;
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
import net.minecraft.world.phys.AABB;

/**
 * Radiant Blade. A radiant, light-weaving blade with two active forms:
 * <ul>
 *   <li><b>Smite</b> &mdash; a holy strike on the nearest creature, granting the caster
 *       a short burst of strength.</li>
 *   <li><b>Mercy Strike</b> &mdash; a lighter strike on the nearest creature that heals
 *       the caster by the damage dealt.</li>
 * </ul>
 */
public final class RadiantBladeAbility {
    private RadiantBladeAbility() {
    }

    public static void register(Consumer<SkillNode> register) {
        SkillMode smite = SkillMode.builder("radiant_blade.smite", "radiant_blade", new SmiteBehavior())
                .cost(15)
                .cooldown(80)
                .masteryGain(2)
                .build();

        SkillMode mercy = SkillMode.builder("radiant_blade.mercy", "radiant_blade", new MercyStrikeBehavior())
                .cost(15)
                .cooldown(80)
                .masteryGain(2)
                .build();

        register.accept(SkillNode.builder("radiant_blade", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("radiant_blade"))
                .layout(180, 150)
                .mode(smite)
                .mode(mercy)
                .build());
    }

    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + name + ".png");
    }

    /**
     * Returns the living entity other than the caster that is closest to it by squared distance,
     * inside a box grown by reach on every side, or null when the box holds none. The only filters
     * are not-the-caster and alive, so players and passive creatures qualify too.
     */
    private static LivingEntity findNearestHostile(LivingEntity user, double reach) {
        AABB aoe = user.getBoundingBox().inflate(reach);
        return user.level().getEntitiesOfClass(LivingEntity.class, aoe, e -> e != user && e.isAlive()).stream()
                .min(Comparator.comparingDouble(user::distanceToSqr))
                .orElse(null);
    }

    /** Holy strike: extra radiant damage, and an empowering surge of the blade&rsquo;s power. */
    private static final class SmiteBehavior implements SkillBehavior {
        private static final double REACH = 5.0;
        private static final float DAMAGE = 8.0F;
        private static final int STRENGTH_TICKS = 60;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) {
                return;
            }

            LivingEntity target = findNearestHostile(user, REACH);
            if (target == null) {
                return;
            }

            target.hurt(DamageTypeRegistry.soul(level, user), DAMAGE);
            user.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, STRENGTH_TICKS, 0));

            level.playSound(null, user.blockPosition(), SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.PLAYERS, 1.0F, 1.0F);
            // Crits appear at the target's mid-height: its feet Y plus half its bounding-box
            // height.
            level.sendParticles(ParticleTypes.CRIT, target.getX(), target.getY() + target.getBbHeight() / 2.0,
                    target.getZ(), 12, 0.3, 0.3, 0.3, 0.1);
        }
    }

    /** Sparing strike: cuts the spirit while drawing the foe's vigor back into the blade. */
    private static final class MercyStrikeBehavior implements SkillBehavior {
        private static final double REACH = 5.0;
        private static final float DAMAGE = 4.0F;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) {
                return;
            }

            LivingEntity target = findNearestHostile(user, REACH);
            if (target == null) {
                return;
            }

            // The heal below uses the DAMAGE constant itself, so the caster regains a flat 4.0
            // health on any cast that finds a target, whatever the hurt call dealt.
            target.hurt(DamageTypeRegistry.soul(level, user), DAMAGE);
            // drain the foe's vigor back to the wielder
            user.heal(DAMAGE);

            level.playSound(null, user.blockPosition(), SoundEvents.PLAYER_ATTACK_WEAK, SoundSource.PLAYERS, 1.0F, 1.2F);
            // Hearts are shown around the caster, who is the one healed, and not around the
            // target.
            level.sendParticles(ParticleTypes.HEART, user.getX(), user.getY() + 1.0, user.getZ(), 6, 0.3, 0.4, 0.3, 0.05);
        }
    }
}
