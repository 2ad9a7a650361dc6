/*
 * Soul Communion, when activated on the server, plays a cast sound, rings the user with flame
 * particles and deals 4 soul damage to each other living entity nearby. It then heals the user the
 * full summed amount and shows players a purple action-bar line. The node is a technique costing
 * 25 with a 200 cooldown, placed under two parent abilities that it also requires.
 */
package net.tallanor.dots.skills.content.soul;

import java.util.List;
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
import net.minecraft.world.entity.player.Player;

/**
 * "Soul Communion" technique. A pulse drains essence from every nearby
 * living entity and heals the user by the total drained.
 */
public final class SoulCommunionTechnique {

    /**
     * Serves as the drawn ring's radius and as the padding on each side of the user's bounding box
     * for the target query.
     */
    private static final double RADIUS = 6.0;
    private static final float DRAIN_PER_TARGET = 4.0f;

    private SoulCommunionTechnique() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode communion = SkillMode.builder("soul_communion", "soul_communion",
                        new CommunionBehavior())
                .cost(25f).cooldown(200).masteryGain(1.0f)
                .build();

        // parent links the node to both abilities, while requires states the unlock condition on
        // the same two ids; these ids must match the ones those abilities register.
        registrar.accept(SkillNode.builder("soul_communion", SkillNodeType.TECHNIQUE)
                .icon(ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/soul_communion.png"))
                // Requires both Soul Devouring and Soul Strike to be unlocked.
                .parent("soul_devouring")
                .parent("soul_strike")
                .requires(UnlockRequirement
                        .abilities("soul_devouring",
                                "soul_strike"))
                .layout(210, 160)
                .mode(communion)
                .build());
    }

    private static final class CommunionBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            // Client calls do nothing, so the damage and healing happen once.
            if (!(user.level() instanceof ServerLevel sl)) return;
            sl.playSound(null, user.blockPosition(),
                    SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS, 1f, 1f);
            spawnCommunionRing(sl, user);
            List<LivingEntity> targets = sl.getEntitiesOfClass(LivingEntity.class,
                    user.getBoundingBox().inflate(RADIUS),
                    e -> e != user && e.isAlive());
            // The heal equals the whole drained sum: 3 targets give 12 health, and this code sets
            // no cap on it.
            float totalDrained = 0f;
            for (LivingEntity t : targets) {
                t.hurt(DamageTypeRegistry.soul(sl, user), DRAIN_PER_TARGET);
                totalDrained += DRAIN_PER_TARGET;
            }
            if (totalDrained > 0f) {
                user.heal(totalDrained);
                sl.sendParticles(
                        ParticleTypes.HEART,
                        user.getX(), user.getY(1.0), user.getZ(),
                        8, 0.3, 0.5, 0.3, 0.03);
            }
            // Sent after the drain even when no target was found. The true flag puts the message
            // on the action bar rather than in chat.
            if (user instanceof Player p) {
                p.displayClientMessage(Component.literal(
                                "Every nearby soul answers your communion.")
                        .withStyle(ChatFormatting.DARK_PURPLE), true);
            }
        }
    }

    private static void spawnCommunionRing(ServerLevel sl, LivingEntity user) {
        // 16 points, each 22.5 degrees apart, with one flame apiece.
        int points = 16;
        for (int i = 0; i < points; i++) {
            double ang = (Math.PI * 2 / points) * i;
            double x = user.getX() + Math.cos(ang) * RADIUS;
            double z = user.getZ() + Math.sin(ang) * RADIUS;
            sl.sendParticles(
                    ParticleTypes.SOUL_FIRE_FLAME,
                    x, user.getY() + 0.1, z,
                    1, 0, 0.1, 0, 0.02);
        }
    }
}
