/*
 * Registers one aspect-ability node that carries two modes, both built with "second_wind" as their
 * second argument. The wind mode branches on the user's current health fraction. Below half health
 * it heals a fifth of the missing health and adds Regeneration; otherwise it grants Speed II. The
 * adrenaline mode grants Absorption II and Fire Resistance for six seconds. Both behaviors return
 * early off the server, so effects, sounds and particles only happen on a ServerLevel.
 */
package net.tallanor.dots.skills.content.attributes;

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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public final class SecondWindContent {
    private SecondWindContent() {
    }

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode secondWind = SkillMode.builder(
                        "second_wind.wind",
                        "second_wind",
                        new SecondWindBehavior()
                )
                .cost(20)
                .cooldown(200)
                .masteryGain(1)
                .build();

        SkillMode adrenaline = SkillMode.builder(
                        "second_wind.adrenaline",
                        "second_wind",
                        new AdrenalineBehavior()
                )
                .cost(25)
                .cooldown(200)
                .masteryGain(1)
                .build();

        // The node gets both modes, added in the order wind then adrenaline. Wind costs 20 and
        // adrenaline costs 25, and both share the 200 cooldown.
        SkillNode node = SkillNode.builder("second_wind", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("second_wind"))
                .layout(220, 200)
                .mode(secondWind)
                .mode(adrenaline)
                .build();

        registrar.accept(node);
    }

    /**
     * Builds a texture location in the "dots" namespace. For example, "second_wind" becomes
     * textures/gui/skills/second_wind.png.
     */
    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class SecondWindBehavior implements SkillBehavior {
        private static final float LOW_HP_THRESHOLD = 0.5f; // <50%
        private static final float HEAL_FRACTION_OF_MISSING = 0.20f; // heal 20% of missing HP
        private static final int REGEN_TICKS = 20 * 5; // 5s regeneration
        private static final int SPEED_TICKS = 20 * 4; // 4s speed without heal

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) {
                return;
            }
            // The fraction is current health over max health. At 6 of 20 it is 0.3, which takes
            // the heal branch. At exactly 10 of 20 it is 0.5, which is not below the threshold, so
            // it takes the speed branch.
            float hpFrac = user.getHealth() / user.getMaxHealth();
            if (hpFrac < LOW_HP_THRESHOLD) {
                float missing = user.getMaxHealth() - user.getHealth();
                // The heal scales with missing health, not max health. For example, with max 20
                // and health 6, missing is 14 and the heal is 2.8.
                float healAmount = missing * HEAL_FRACTION_OF_MISSING;
                user.heal(healAmount);
                user.addEffect(new MobEffectInstance(MobEffects.REGENERATION, REGEN_TICKS, 0));
                level.playSound(null, user.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 1.0f, 1.0f);
                level.sendParticles(ParticleTypes.HEART, user.getX(), user.getY() + 1.0, user.getZ(), 8, 0.3, 0.3, 0.3, 0.02);
            } else {
                // Amplifier 1 gives Speed II for 80 ticks. This branch does no healing.
                user.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, SPEED_TICKS, 1));
                level.playSound(null, user.blockPosition(), SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 1.0f, 1.4f);
                level.sendParticles(ParticleTypes.CLOUD, user.getX(), user.getY() + 0.1, user.getZ(), 8, 0.3, 0.05, 0.3, 0.03);
            }
        }
    }

    private static final class AdrenalineBehavior implements SkillBehavior {
        /**
         * 20 ticks per second times 6 gives 120 ticks, shared by both effects below.
         */
        private static final int DURATION_TICKS = 20 * 6; // 6 seconds

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) {
                return;
            }
            // Adrenaline burst: extra absorption and fire resistance buffer
            user.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, DURATION_TICKS, 1));
            user.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, DURATION_TICKS, 0));
            level.playSound(null, user.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 0.5f, 1.2f);
            level.sendParticles(ParticleTypes.CRIT, user.getX(), user.getY() + 1.0, user.getZ(), 12, 0.4, 0.4, 0.4, 0.10);
        }
    }
}
