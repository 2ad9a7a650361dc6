/*
 * Registers the sanctuary node with one mode. On the server, that mode plays a sound and then, for
 * each player within RADIUS of the caster, heals HEAL_AMOUNT, removes poison and weakness, and
 * shows hearts. The player query's predicate accepts everything, so a caster who is a player is
 * healed by the same loop, while a non-player caster heals only the players around it.
 */
package net.tallanor.dots.skills.content.light;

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
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Calls a bloom of light around the caster that heals every player nearby,
 * the caster included, and cleanses them of poison and weakness.
 */
public final class SanctuaryAbility {

    /**
     * Grows the caster's box by 7 on each side to form the query area.
     */
    private static final double RADIUS = 7.0;
    private static final float HEAL_AMOUNT = 8.0f;

    private SanctuaryAbility() {
    }

    public static void register(Consumer<SkillNode> register) {
        SkillMode bloom = SkillMode.builder("sanctuary", "sanctuary", new BloomBehavior())
                .cost(30)
                .cooldown(220)
                .masteryGain(1)
                .build();

        register.accept(SkillNode.builder("sanctuary", SkillNodeType.ASPECT_ABILITY)
                .icon(ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/sanctuary.png"))
                .layout(220, 340)
                .mode(bloom)
                .build());
    }

    private static final class BloomBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) {
                return;
            }

            level.playSound(null, user.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 1.0f, 1.0f);

            for (Player player : user.level().getEntitiesOfClass(Player.class,
                    user.getBoundingBox().inflate(RADIUS), p -> true)) {
                player.heal(HEAL_AMOUNT);

                // Cleanse harmful effects.
                if (player.hasEffect(MobEffects.POISON)) {
                    // Each removal is guarded by hasEffect, so only effects the player actually
                    // has are removed, and every other effect is left in place.
                    player.removeEffect(MobEffects.POISON);
                }
                if (player.hasEffect(MobEffects.WEAKNESS)) {
                    player.removeEffect(MobEffects.WEAKNESS);
                }

                level.sendParticles(ParticleTypes.HEART, player.getX(), player.getY() + 1.0,
                        player.getZ(), 6, 0.3, 0.5, 0.3, 0.02);
            }
        }
    }
}
