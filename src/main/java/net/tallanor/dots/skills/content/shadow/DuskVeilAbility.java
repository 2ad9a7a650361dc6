/*
 * Registers a skill node with a single mode. When that mode fires on the server, it gives every
 * player inside a box around the caster invisibility and speed for 100 ticks, with a sound and
 * smoke at each player. register builds the mode with its cost, cooldown and mastery gain and
 * passes a node holding it to the supplied registrar. The nested behavior class does the actual
 * work on activation.
 */
package net.tallanor.dots.skills.content.shadow;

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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * ASPECT_ABILITY — AoE Invisibility + Speed (5s, 8 block radius).
 * Cost: 35, cooldown: 240 ticks (12s). No damage.
 */
public final class DuskVeilAbility {
    private DuskVeilAbility() {}

    /**
     * The search area is the caster's bounding box grown by 8 on every side, a cube rather than a
     * sphere, so players near its corners more than 8 blocks away in a straight line are also
     * caught.
     */
    private static final double RADIUS = 8.0;
    private static final int DURATION_TICKS = 100; // 5s

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode veil = SkillMode.builder("dusk_veil", "dusk_veil", new VeilBehavior())
                .cost(35f)
                .cooldown(240)
                .masteryGain(1.0f)
                .build();

        registrar.accept(SkillNode.builder("dusk_veil", SkillNodeType.ASPECT_ABILITY)
                .icon(ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/dusk_veil.png"))
                .layout(180, 400)
                .mode(veil)
                .build());
    }

    private static final class VeilBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            // On the client this returns at once, so effects, sounds and particles are only
            // applied through the server level.
            if (!(user.level() instanceof ServerLevel serverLevel)) return;

            // Affect all players within radius, including the caster
            List<Player> players = user.level().getEntitiesOfClass(Player.class,
                    user.getBoundingBox().inflate(RADIUS), p -> true);
            for (Player p : players) {
                // Invisibility is built with ambient and visible both false, so it shows no
                // particles; amplifier 0 on both effects means level I.
                p.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, DURATION_TICKS, 0, false, false));
                p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, DURATION_TICKS, 0));
                serverLevel.playSound(null, p.blockPosition(),
                        SoundEvents.SHULKER_TELEPORT, SoundSource.PLAYERS, 0.7f, 1.3f);
                serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE,
                        p.getX(), p.getY() + 1.0, p.getZ(), 10, 0.3, 0.4, 0.3, 0.02);
            }
        }
    }
}
