/*
 * Reap ability. When activated on the server, it plays an explosion sound and draws a flame ring
 * at RADIUS around the user. It then deals fixed soul damage to every other living entity in range
 * and heals the user half of the summed damage. register wires ReapBehavior into an active mode
 * costing 30 with a 200 cooldown and places the node in the tree; spawnHarvestRing only draws
 * particles.
 */
package net.tallanor.dots.skills.content.soul;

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
import net.minecraft.world.entity.LivingEntity;

/**
 * "Reap" soul aspect ability. A circular sweep of dark energy tears life
 * from every nearby living entity; the user steals half of it as healing.
 */
public final class HarvestAbility {

    /**
     * Serves as the drawn ring's radius and as the amount the user's bounding box grows on each
     * side for the target query, so the hit area is a box rather than the drawn circle.
     */
    private static final double RADIUS = 6.0;
    private static final float DAMAGE_PER_TARGET = 4.0f;

    private HarvestAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode reap = SkillMode.builder("harvest", "harvest",
                        new ReapBehavior())
                .cost(30f).cooldown(200).masteryGain(1.0f)
                .build();

        registrar.accept(SkillNode.builder("harvest", SkillNodeType.ASPECT_ABILITY)
                .icon(ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/harvest.png"))
                .layout(180, 400)
                .mode(reap)
                .build());
    }

    private static final class ReapBehavior implements SkillBehavior {

        @Override
        public void activate(LivingEntity user) {
            // Returns on the client, so the sound, damage and healing all run once, on the server
            // side.
            if (!(user.level() instanceof ServerLevel sl)) return;
            sl.playSound(null, user.blockPosition(),
                    SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.PLAYERS, 1f, 1f);
            spawnHarvestRing(sl, user);
            List<LivingEntity> targets = sl.getEntitiesOfClass(LivingEntity.class,
                    user.getBoundingBox().inflate(RADIUS),
                    e -> e != user && e.isAlive());
            // Adds the fixed per-target damage once per target: with 3 targets totalDrained is 12,
            // and the user heals 6.
            float totalDrained = 0f;
            for (LivingEntity target : targets) {
                target.hurt(DamageTypeRegistry.soul(sl, user), DAMAGE_PER_TARGET);
                totalDrained += DAMAGE_PER_TARGET;
            }
            // Heal a chunk of what was ripped out.
            if (totalDrained > 0f) {
                user.heal(totalDrained * 0.5f);
                sl.sendParticles(
                        ParticleTypes.HEART,
                        user.getX(), user.getY(1.0), user.getZ(),
                        14, 0.4, 0.6, 0.4, 0.04);
            }
        }
    }

    private static void spawnHarvestRing(ServerLevel sl, LivingEntity user) {
        // 24 points give an angle step of 2π/24, which is 15 degrees. Because i runs from 0 to 23,
        // the ring closes without a duplicate point at 360 degrees.
        int points = 24;
        for (int i = 0; i < points; i++) {
            double ang = (Math.PI * 2 / points) * i;
            double x = user.getX() + Math.cos(ang) * RADIUS;
            double z = user.getZ() + Math.sin(ang) * RADIUS;
            sl.sendParticles(
                    ParticleTypes.SOUL_FIRE_FLAME,
                    x, user.getY() + 0.1, z,
                    2, 0, 0.15, 0, 0.03);
            sl.sendParticles(
                    ParticleTypes.SOUL,
                    x, user.getY() + 0.1, z,
                    1, 0, 0.1, 0, 0.02);
        }
    }
}
