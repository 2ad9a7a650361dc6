package net.tallanor.dots.skills.content.soul;

import java.util.Optional;
import java.util.function.Consumer;

import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.ScratchDataComponent;
import net.tallanor.dots.registry.DamageTypeRegistry;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;

/**
 * Spectral Chains — soul aspect ability.
 *
 * <p>Two modes on one node:
 *
 * <ul>
 *   <li><strong>Bind</strong>: line-of-sight to a living target.
 *       Anchors the target to the caster for {@code DURATION_TICKS}
 *       ticks. While the mode ticks, the target's horizontal
 *       velocity is zeroed whenever it exceeds
 *       {@code MAX_HORIZONTAL_SPEED} (vertical motion stays free),
 *       and a particle wrap is shown on the bound entity. Cost: 20.
 *       Cooldown: 160 ticks. Mastery gain: 1.5.</li>
 *
 *   <li><strong>Unravel</strong>: detonates the active anchor.
 *       Damages the bound target with the soul damage type
 *       ({@code DAMAGE}) and instantly heals the caster by 6 HP
 *       at the moment of detonation. Clears the anchor data.
 *       Cost: 15. Cooldown: 40 ticks. Mastery gain: 1.5.</li>
 * </ul>
 *
 * <p>The anchor is stored in the caster's {@link ScratchDataComponent}
 * as the target's UUID plus an expiry game time.
 */
public final class SpectralChainsAbility {

    /** ScratchDataComponent (CompoundTag container) key for the anchored UUID. */
    private static final String ANCHOR_UUID_KEY = "SpectralChainsAnchorUUID";
    /** Companion key for the anchor's expiry game-tick. */
    private static final String ANCHOR_EXPIRY_KEY = "SpectralChainsAnchorExpiry";

    private SpectralChainsAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode bind = SkillMode.builder("spectral_chains.bind", "spectral_chains", new BindBehavior())
                .cost(20f)
                .cooldown(160)
                .masteryGain(1.5f)
                .build();
        SkillMode unravel = SkillMode.builder("spectral_chains.unravel", "spectral_chains", new UnravelBehavior())
                .cost(15f)
                .cooldown(40)
                .masteryGain(1.5f)
                .build();
        registrar.accept(SkillNode.builder("spectral_chains", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("spectral_chains"))
                .layout(260, 30)
                .mode(bind)
                .mode(unravel)
                .build());
    }

    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + name + ".png");
    }

    /** Resolves the current anchor for the activator, or {@code null}. */
    private static LivingEntity resolveAnchoredTarget(LivingEntity user) {
        if (!(user.level() instanceof ServerLevel level)) {
            return null;
        }
        CompoundTag tag = user.getData(PlayerDataAttachments.SCRATCH).getTag();
        // The UUID key is checked first. The expiry key is written alongside it by Bind, so it is
        // present whenever the UUID is.
        if (!tag.hasUUID(ANCHOR_UUID_KEY)) {
            return null;
        }
        long expiry = tag.getLong(ANCHOR_EXPIRY_KEY);
        // The expiry tick itself counts as expired. For example, binding at game time 1000 stores
        // 1120, and the anchor is active for ticks 1000 to 1119.
        if (level.getGameTime() >= expiry) {
            return null;
        }
        // Only this ServerLevel is searched, so a target in another dimension resolves to null.
        Entity found = level.getEntity(tag.getUUID(ANCHOR_UUID_KEY));
        if (found instanceof LivingEntity living && living.isAlive()) {
            return living;
        }
        return null;
    }

    private static LivingEntity findLookTarget(LivingEntity user, double maxDistance) {
        Vec3 eye = user.getEyePosition();
        Vec3 look = user.getLookAngle();
        Vec3 end = eye.add(look.scale(maxDistance));
        end = user.level().clip(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, user)).getLocation();
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity other : user.level().getEntitiesOfClass(
                LivingEntity.class,
                user.getBoundingBox().expandTowards(look.scale(maxDistance)).inflate(1.0),
                e -> e != user && e.isAlive())) {
            Optional<Vec3> hit = other.getBoundingBox().inflate(0.3).clip(eye, end);
            if (hit.isPresent()) {
                double d = eye.distanceToSqr(hit.get());
                if (d < bestDist) {
                    bestDist = d;
                    best = other;
                }
            }
        }
        return best;
    }

    // ── Bind ─────────────────────────────────────────────────────────

    private static final class BindBehavior implements SkillBehavior {
        /** Reach in blocks. */
        private static final double REACH = 10.0;
        /** Duration the target stays bound. 6 seconds = 120 ticks. */
        private static final int DURATION_TICKS = 120;
        /** Maximum horizontal velocity the bound target retains. */
        private static final double MAX_HORIZONTAL_SPEED = 0.15;

        /**
         * One anchor per caster. A new bind overwrites any earlier anchor, and binding the same
         * target again only refreshes the expiry.
         */
        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) {
                return;
            }
            // With no target, the existing anchor is left untouched.
            LivingEntity target = findLookTarget(user, REACH);
            if (target == null) {
                return;
            }
            CompoundTag tag = user.getData(PlayerDataAttachments.SCRATCH).getTag();
            tag.putUUID(ANCHOR_UUID_KEY, target.getUUID());
            tag.putLong(ANCHOR_EXPIRY_KEY, level.getGameTime() + DURATION_TICKS);
        }

        @Override
        public void tick(LivingEntity user) {
            // Each tick: stop the anchored target's horizontal
            // movement when it is too fast, and emit a particle wrap
            // on the bound entity every 5 game ticks.
            LivingEntity target = resolveAnchoredTarget(user);
            if (target == null) {
                return;
            }
            // Every 5th game tick, which is 4 wraps a second at 20 ticks per second.
            if (user.level() instanceof ServerLevel level && level.getGameTime() % 5 == 0) {
                spawnBindWrap(level, target);
            }
            // Clamp horizontal velocity. The target still experiences
            // gravity (Y velocity is kept).
            var vel = target.getDeltaMovement();
            // Squared speed is compared with 0.15² = 0.0225 to skip the square root.
            double horiz = vel.x * vel.x + vel.z * vel.z;
            if (horiz > MAX_HORIZONTAL_SPEED * MAX_HORIZONTAL_SPEED) {
                // Above the limit, horizontal velocity is set to zero, not scaled down to 0.15.
                target.setDeltaMovement(0, vel.y, 0);
                // Flags the entity so the server sends the new velocity to clients. A bound
                // player's own client would otherwise keep moving it.
                target.hurtMarked = true;
            }
        }

        /**
         * Six soul particles at 60° steps around the target at mid-height. The radius is width ×
         * 0.6 + 0.2, so a width of 0.6 gives 0.56.
         */
        private static void spawnBindWrap(ServerLevel level, LivingEntity target) {
            int points = 6;
            double radius = target.getBbWidth() * 0.6 + 0.2;
            for (int i = 0; i < points; i++) {
                double angle = (Math.PI * 2.0) / points * i;
                double x = target.getX() + Math.cos(angle) * radius;
                double z = target.getZ() + Math.sin(angle) * radius;
                level.sendParticles(ParticleTypes.SOUL,
                        x, target.getY(0.5), z,
                        1, 0.0, 0.05, 0.0, 0.01);
            }
            // Witch particle near the target adds a shimmer to the
            // chain look.
            level.sendParticles(ParticleTypes.WITCH,
                    target.getX(), target.getY(0.5), target.getZ(),
                    1, 0.2, 0.3, 0.2, 0.01);
        }
    }

    // ── Unravel ──────────────────────────────────────────────────────

    private static final class UnravelBehavior implements SkillBehavior {
        /** Damage dealt on detonation. */
        private static final float DAMAGE = 12.0f;

        @Override
        public boolean canActivate(LivingEntity user) {
            // Only fires when there's an active anchor.
            return resolveAnchoredTarget(user) != null;
        }

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) {
                return;
            }
            // Checked again because activate can run without canActivate having passed. Without an
            // anchor it returns before any damage or heal.
            LivingEntity target = resolveAnchoredTarget(user);
            if (target == null) {
                return;
            }
            // Detonation: soul-tagged damage + caster heal, with an
            // explosion sound and soul particles.
            target.hurt(DamageTypeRegistry.soul(level, user), DAMAGE);
            // A fixed 6 HP heal, given even if hurt applied no damage.
            user.heal(6.0f);
            level.playSound(null, target.blockPosition(),
                    SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.PLAYERS, 0.8f, 1.2f);
            level.sendParticles(ParticleTypes.SOUL,
                    target.getX(), target.getY(0.5), target.getZ(),
                    16, 0.4, 0.4, 0.4, 0.08);
            level.sendParticles(ParticleTypes.HEART,
                    user.getX(), user.getY(1.0), user.getZ(), 6, 0.3, 0.3, 0.3, 0.02);
            // Release the anchor.
            CompoundTag tag = user.getData(PlayerDataAttachments.SCRATCH).getTag();
            tag.remove(ANCHOR_UUID_KEY);
            tag.remove(ANCHOR_EXPIRY_KEY);
        }
    }
}
