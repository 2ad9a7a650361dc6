/*
 * Registers the radiant_cascade technique node, whose parents are soul_flame and
 * flame_manipulation and whose unlock requirement names both. Its single mode runs only on the
 * server. It heals the caster, then every other player within RADIUS, then burns and damages every
 * living Mob in the same reach, and finishes with one sound and an action-bar message. The four
 * class constants fix the flat numbers for all of this.
 */
package net.tallanor.dots.skills.content.light;

import java.util.function.Consumer;

import net.tallanor.dots.registry.DamageTypeRegistry;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.tallanor.dots.skills.UnlockRequirement;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * Radiant Cascade. "The light and the flame combine."
 * <p>
 * Requires <b>both</b> Soul Flame and Flame Manipulation.
 * Light's technique: <b>heals the caster and every nearby player and burns every mob
 * nearby</b> in one burst, with flat numbers.
 */
public final class RadiantCascadeTechnique {
    /**
     * Used to inflate the caster's box, so each query covers a box reaching 7 blocks past the
     * caster on every side.
     */
    private static final double RADIUS = 7.0;
    private static final float HEAL_AMOUNT = 8.0F;
    private static final float DAMAGE_AMOUNT = 8.0F;
    private static final int BURN_SECONDS = 4;

    private RadiantCascadeTechnique() {
    }

    public static void register(Consumer<SkillNode> register) {
        SkillMode cascade = SkillMode.builder("radiant_cascade", "radiant_cascade", new CascadeBehavior())
                .cost(30)
                .cooldown(220)
                .masteryGain(1)
                .build();

        register.accept(SkillNode.builder("radiant_cascade", SkillNodeType.TECHNIQUE)
                .icon(ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/radiant_cascade.png"))
                // requires BOTH abilities
                .parent("soul_flame")
                .parent("flame_manipulation")
                .requires(UnlockRequirement.abilities("soul_flame", "flame_manipulation"))
                .layout(210, 160)
                .mode(cascade)
                .build());
    }

    private static final class CascadeBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;

            // heal the caster + every nearby player
            user.heal(HEAL_AMOUNT);
            // The caster's hearts are sent here, outside the loop, because the loop skips the
            // caster.
            level.sendParticles(ParticleTypes.HEART, user.getX(), user.getY() + 1.0, user.getZ(), 6, 0.3, 0.5, 0.3, 0.05);
            // Only Player entities in the box are healed, and the p != user filter keeps the
            // caster from receiving HEAL_AMOUNT a second time.
            for (Player ally : level.getEntitiesOfClass(Player.class,
                    user.getBoundingBox().inflate(RADIUS), p -> p != user)) {
                ally.heal(HEAL_AMOUNT);
                level.sendParticles(ParticleTypes.HEART, ally.getX(), ally.getY() + 1.0, ally.getZ(), 6, 0.3, 0.5, 0.3, 0.05);
            }

            // ignite + damage every nearby mob
            for (Mob mob : level.getEntitiesOfClass(Mob.class,
                    user.getBoundingBox().inflate(RADIUS), LivingEntity::isAlive)) {
                // Players are not Mob instances, so allies are never burned or damaged here; each
                // mob is set alight before it takes 8.0 soul damage.
                mob.igniteForSeconds(BURN_SECONDS);
                mob.hurt(DamageTypeRegistry.soul(level, user), DAMAGE_AMOUNT);
                level.sendParticles(ParticleTypes.FLAME, mob.getX(), mob.getY() + mob.getBbHeight() / 2.0,
                        mob.getZ(), 6, 0.2, 0.3, 0.2, 0.02);
            }

            // Played once at the caster after both loops, whether or not anyone was in range.
            level.playSound(null, user.blockPosition(), SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.0F, 1.0F);

            if (user instanceof Player p) {
                p.displayClientMessage(Component.literal("Flame and light cascade outward together.")
                        .withStyle(ChatFormatting.GOLD), true);
            }
        }
    }
}
