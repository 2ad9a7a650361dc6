package net.tallanor.dots.skills.content.soul;

import java.util.Optional;
import java.util.function.Consumer;

import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;

/**
 * Soul Stealer — aspect ability.
 *
 * <p>Two modes sharing one skill node.
 *
 * <ul>
 *   <li><strong>Siphon</strong>: line-of-sight to a living target.
 *       Deals a flat {@code DAMAGE} damage with the soul damage type.
 *       If the target is a player with soul essence, drains
 *       {@code DRAIN_PERCENT} of their current soul essence and
 *       restores the drained amount to the activator's soul essence;
 *       otherwise {@code BONUS_DAMAGE} is added to the strike.
 *       Cost: 20. Cooldown: 140 ticks. Mastery gain: 2.0.</li>
 *
 *   <li><strong>Soul Swap</strong>: line-of-sight to a living
 *       target. Plays a portal burst on caster and target and either
 *       (a) for another player, exchanges soul essence values so
 *       each party carries the other's current essence;
 *       or (b) for any non-player entity, deals {@code ANIMAL_DAMAGE}
 *       damage with the soul damage type and restores
 *       {@code ANIMAL_ESSENCE_RESTORE_PERCENT} of max essence to
 *       the caster. Cost: 30. Cooldown: 600 ticks. Mastery
 *       gain: 1.5.</li>
 * </ul>
 */
public final class SoulStealerAbility {

    private SoulStealerAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode siphon = SkillMode.builder(
                        "soul_stealer.siphon",
                        "soul_stealer",
                        new SiphonBehavior())
                .cost(20f)
                .cooldown(140)
                .masteryGain(2f)
                .build();
        SkillMode swap = SkillMode.builder(
                        "soul_stealer.swap",
                        "soul_stealer",
                        new SoulSwapBehavior())
                .cost(30f)
                .cooldown(600)
                .masteryGain(1.5f)
                .build();
        registrar.accept(SkillNode.builder("soul_stealer", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("soul_stealer"))
                .layout(380, 340)
                .mode(siphon)
                .mode(swap)
                .build());
    }

    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + name + ".png");
    }

    /**
     * Casts a ray from the eye along the look vector and returns the living entity whose hit point
     * is closest to the eye, or null when nothing is hit. The user and dead entities are never
     * returned.
     */
    private static LivingEntity findLookTarget(LivingEntity user, double maxDistance) {
        Vec3 eye = user.getEyePosition();
        Vec3 look = user.getLookAngle();
        Vec3 end = eye.add(look.scale(maxDistance));
        // Shortens the ray to the first block collider, with fluids ignored, so an entity behind a
        // wall cannot be picked.
        end = user.level().clip(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, user)).getLocation();
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // Broad search box: the user's box swept along the full look vector, padded by 1 block so
        // entities slightly off the ray are still tested.
        for (LivingEntity other : user.level().getEntitiesOfClass(
                LivingEntity.class,
                user.getBoundingBox().expandTowards(look.scale(maxDistance)).inflate(1.0),
                e -> e != user && e.isAlive())) {
            // The extra 0.3 on each side gives some aim leniency; an entity whose padded box the
            // ray crosses counts as hit.
            Optional<Vec3> hit = other.getBoundingBox().inflate(0.3).clip(eye, end);
            if (hit.isPresent()) {
                // Squared distance is enough to rank hits and avoids a square root.
                double d = eye.distanceToSqr(hit.get());
                if (d < bestDist) {
                    bestDist = d;
                    best = other;
                }
            }
        }
        return best;
    }

    /**
     * t runs from 1/6 to 5/6, giving five points strictly between the two mid-heights, from the
     * target towards the caster. Each particle has count 1 and speed 0, so it stays where it
     * spawns.
     */
    private static void spawnDrainTrail(ServerLevel level, LivingEntity target, LivingEntity user) {
        for (int i = 1; i <= 5; i++) {
            double t = i / 6.0;
            double x = target.getX() + (user.getX() - target.getX()) * t;
            double y = target.getY(0.5) + (user.getY(0.5) - target.getY(0.5)) * t;
            double z = target.getZ() + (user.getZ() - target.getZ()) * t;
            level.sendParticles(ParticleTypes.SOUL, x, y, z, 1, 0.0, 0, 0, 0);
        }
    }

    private static void spawnSwapBurst(ServerLevel level, LivingEntity entity) {
        level.sendParticles(ParticleTypes.PORTAL,
                entity.getX(), entity.getY(0.5), entity.getZ(),
                12, 0.3, 0.5, 0.3, 0.08);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL,
                entity.getX(), entity.getY(0.5), entity.getZ(),
                12, 0.3, 0.5, 0.3, 0.08);
    }

    // ── Siphon ───────────────────────────────────────────────────────

    private static final class SiphonBehavior implements SkillBehavior {
        private static final double REACH = 10.0;
        /** Flat strike damage dealt to the target. */
        private static final float DAMAGE = 6.0f;
        /**
         * Bonus damage applied when the target has no
         * {@link SoulCoreComponent} or has zero soul essence.
         */
        private static final float BONUS_DAMAGE = 2.0f;
        /** Fraction of the target's current essence drained. */
        private static final double DRAIN_PERCENT = 0.20;

        @Override
        public void activate(LivingEntity user) {
            // Client side returns early, so damage, essence changes and particles only happen on
            // the server.
            if (!(user.level() instanceof ServerLevel level)) {
                return;
            }
            LivingEntity target = findLookTarget(user, REACH);
            if (target == null) {
                return;
            }
            float totalDamage = DAMAGE;
            // Only a Player target is read for soul essence. Every other entity takes the bonus
            // branch.
            SoulCoreComponent targetCore = target instanceof Player p
                    ? p.getData(PlayerDataAttachments.SOUL_CORE)
                    : null;
            // No core or an empty core: the strike deals 6 + 2 = 8. Otherwise it deals the flat 6.
            if (targetCore == null || targetCore.getSoulEssence() <= 0.0) {
                // Nothing to steal — scale the impact up.
                totalDamage += BONUS_DAMAGE;
            } else {
                // 20% of current essence. For example, 50 essence gives drained = 10 and the
                // target keeps 40. The caster is replenished by the same 10.
                double drained = targetCore.getSoulEssence() * DRAIN_PERCENT;
                targetCore.drainSoulEssence(drained);
                SoulCoreComponent selfCore = user.getData(PlayerDataAttachments.SOUL_CORE);
                selfCore.replenishSoulEssence(drained);
            }
            // Essence has already moved before the damage lands, so the transfer stands even if
            // this strike kills the target.
            spawnDrainTrail(level, target, user);
            target.hurt(DamageTypeRegistry.soul(level, user), totalDamage);
        }
    }

    // ── Soul Swap ────────────────────────────────────────────────────

    private static final class SoulSwapBehavior implements SkillBehavior {
        private static final double REACH = 8.0;
        private static final float ANIMAL_DAMAGE = 8.0f;
        private static final double ANIMAL_ESSENCE_RESTORE_PERCENT = 0.25;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) {
                return;
            }
            LivingEntity target = findLookTarget(user, REACH);
            if (target == null) {
                return;
            }
            // Teleport sound and a portal burst on each side.
            level.playSound(null, user.blockPosition(), SoundEvents.CHORUS_FRUIT_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);
            spawnSwapBurst(level, user);
            spawnSwapBurst(level, target);

            SoulCoreComponent selfCore = user.getData(PlayerDataAttachments.SOUL_CORE);
            if (target instanceof Player p) {
                // Exchange soul essence amounts: each party carries
                // the other's previous essence value.
                SoulCoreComponent targetCore = p.getData(PlayerDataAttachments.SOUL_CORE);
                // Both values are read before either write; otherwise the second set would copy
                // back the value already swapped in.
                double selfE = selfCore.getSoulEssence();
                double targetE = targetCore.getSoulEssence();
                selfCore.setSoulEssence(targetE);
                targetCore.setSoulEssence(selfE);
            } else {
                // Non-player case: deal soul damage and restore a share
                // of the caster's max essence.
                target.hurt(DamageTypeRegistry.soul(level, user), ANIMAL_DAMAGE);
                // Scales with the caster's max essence, not the target's. For example, a max of
                // 100 gives +25.
                selfCore.replenishSoulEssence(selfCore.getMaxSoulEssence() * ANIMAL_ESSENCE_RESTORE_PERCENT);
            }
        }
    }
}
