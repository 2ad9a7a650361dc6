package net.tallanor.dots.skills.content.shadow;

import java.util.Optional;
import java.util.function.Consumer;

import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.DamageTypeRegistry;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.tallanor.dots.skills.UnlockRequirement;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Twin Shadow Technique (technique unlocked by both Shadow Step and Shadow
 * Strike).
 * <ul>
 *   <li><b>Duplicate</b>: spawns a visual decoy at the caster's position that lasts
 *       6 seconds or until hit, whichever comes first.</li>
 *   <li><b>Twin Strike</b>: strikes the look-target twice with soul damage in
 *       quick succession.</li>
 * </ul>
 * The decoy is tracked via the player's scratch data (a CompoundTag field is
 * reused to store the UUID and expiry tick) so it can be cleaned up when it
 * expires, is hit, or the skill ends. The decoy entity also carries a marker
 * tag ({@link #DECOY_TAG_KEY}) in its persistent data.
 */
public final class TwinShadowTechnique {

    private static final String DECOY_UUID_KEY = "TwinShadowDecoyUUID";
    private static final String DECOY_EXPIRY_KEY = "TwinShadowDecoyExpiry";

    /** Persistent-data key marking an entity as a Twin Shadow decoy. */
    public static final String DECOY_TAG_KEY = "TwinShadowDecoy";

    private TwinShadowTechnique() {
    }

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode duplicate = SkillMode.builder("twin_shadow_technique.duplicate", "twin_shadow_technique", new DuplicateBehavior())
                .cost(30.0F).cooldown(200).masteryGain(1.0F).build();
        SkillMode twinStrike = SkillMode.builder("twin_shadow_technique.twin_strike", "twin_shadow_technique", new TwinStrikeBehavior())
                .cost(30.0F).cooldown(200).masteryGain(1.0F).build();

        registrar.accept(SkillNode.builder("twin_shadow_technique", SkillNodeType.TECHNIQUE)
                .icon(icon("twin_shadow_technique"))
                .parent("shadow_step")
                .parent("shadow_strike")
                .requires(UnlockRequirement.abilities("shadow_step", "shadow_strike"))
                .layout(260, 200)
                .mode(duplicate)
                .mode(twinStrike)
                .build());
    }

    /**
     * Raycasts from eye position, returning the nearest living entity whose
     * (slightly inflated) bounding box the ray crosses within {@code maxDistance}.
     */
    private static LivingEntity findLookTarget(LivingEntity user, double maxDistance) {
        Vec3 eyePos = user.getEyePosition();
        Vec3 look = user.getLookAngle();
        Vec3 reach = eyePos.add(look.scale(maxDistance));

        LivingEntity best = null;
        double bestDistSq = Double.MAX_VALUE;

        // The coarse box covers the whole ray and is padded by 1 block; clip below decides the
        // actual hit.
        for (LivingEntity candidate : user.level().getEntitiesOfClass(
                LivingEntity.class,
                user.getBoundingBox().expandTowards(look.scale(maxDistance)).inflate(1.0),
                e -> e != user && e.isAlive())) {
            // The 0.3 padding makes aiming forgiving. A clip that misses leaves the candidate out
            // entirely.
            Optional<Vec3> hit = candidate.getBoundingBox().inflate(0.3).clip(eyePos, reach);
            if (hit.isEmpty()) {
                continue;
            }
            double distSq = eyePos.distanceToSqr(hit.get());
            // The nearest entry point wins, so an entity behind another can't be hit through it.
            if (distSq < bestDistSq) {
                bestDistSq = distSq;
                best = candidate;
            }
        }
        return best;
    }

    // -----------------------------------------------------------------------
    // Duplicate
    // -----------------------------------------------------------------------

    private static final class DuplicateBehavior implements SkillBehavior {
        /**
         * 120 ticks is the 6 seconds in the class description at 20 ticks per second.
         */
        private static final int DURATION_TICKS = 120;

        @Override
        public void activate(LivingEntity user) {
            Level level = user.level();
            if (level.isClientSide) {
                return;
            }

            if (!(level instanceof ServerLevel serverLevel)) {
                return;
            }

            // The decoy spawns at the caster's feet and turns to the caster's yaw.
            ArmorStand decoy = new ArmorStand(level, user.getX(), user.getY(), user.getZ());
            decoy.setYRot(user.getYRot());
            decoy.setNoBasePlate(true);
            decoy.setCustomName(user.getDisplayName());
            decoy.setCustomNameVisible(false);
            decoy.setInvisible(false);
            // The decoy cannot be broken, so its copied equipment is never dropped.
            decoy.setInvulnerable(true);

            // Copy the caster's equipment on every slot so it reads as the
            // same person.
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                // Copies are used so the decoy never holds the same stack objects the caster uses.
                decoy.setItemSlot(slot, user.getItemBySlot(slot).copy());
            }

            // Mark the decoy so it can be recognised as one.
            decoy.getPersistentData().putBoolean(DECOY_TAG_KEY, true);
            // The marker is written before the entity joins the level, so it is already present
            // when the decoy appears.
            level.addFreshEntity(decoy);

            serverLevel.playSound(null, decoy.blockPosition(), SoundEvents.SHULKER_TELEPORT,
                    SoundSource.PLAYERS, 1.0F, 1.1F);
            serverLevel.sendParticles(ParticleTypes.SMOKE, decoy.getX(), decoy.getY() + 1,
                    decoy.getZ(), 15, 0.3, 0.5, 0.3, 0.02);

            // Only one decoy is tracked per caster. A new cast overwrites the stored UUID and
            // expiry.
            CompoundTag data = user.getData(PlayerDataAttachments.SCRATCH.get()).getTag();
            data.putUUID(DECOY_UUID_KEY, decoy.getUUID());
            // The expiry is an absolute game time, so it stays valid no matter how often tick
            // runs.
            data.putLong(DECOY_EXPIRY_KEY, serverLevel.getGameTime() + DURATION_TICKS);
        }

        @Override
        public void tick(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel serverLevel)) {
                return;
            }

            CompoundTag data = user.getData(PlayerDataAttachments.SCRATCH.get()).getTag();
            if (!data.hasUUID(DECOY_UUID_KEY)) {
                return;
            }

            // Null when the decoy is gone or not loaded. Either way the tracking keys are cleared
            // below.
            Entity decoyEntity = serverLevel.getEntity(data.getUUID(DECOY_UUID_KEY));
            boolean expired = serverLevel.getGameTime() >= data.getLong(DECOY_EXPIRY_KEY);
            // "destroyed when hit" – treat any hurtTime spike on the decoy as a hit.
            boolean wasHit = decoyEntity instanceof LivingEntity livingDecoy && livingDecoy.hurtTime > 0;

            if (decoyEntity == null || expired || wasHit) {
                if (decoyEntity != null) {
                    decoyEntity.discard();
                }
                // Both keys are always removed together, because hasUUID alone decides whether a
                // decoy is tracked.
                data.remove(DECOY_UUID_KEY);
                data.remove(DECOY_EXPIRY_KEY);
            }
        }

        @Override
        public void onEnd(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel serverLevel)) {
                return;
            }

            CompoundTag data = user.getData(PlayerDataAttachments.SCRATCH.get()).getTag();
            // This is the same cleanup as in tick, so no decoy outlives the skill.
            if (data.hasUUID(DECOY_UUID_KEY)) {
                Entity decoyEntity = serverLevel.getEntity(data.getUUID(DECOY_UUID_KEY));
                if (decoyEntity != null) {
                    decoyEntity.discard();
                }
                data.remove(DECOY_UUID_KEY);
                data.remove(DECOY_EXPIRY_KEY);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Twin Strike
    // -----------------------------------------------------------------------

    private static final class TwinStrikeBehavior implements SkillBehavior {
        /**
         * Twin Strike reaches twice as far as Shadow Strike but deals 5 per hit, 10 in total if
         * both land.
         */
        private static final double REACH = 8.0;
        private static final float DAMAGE = 5.0F;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel serverLevel)) {
                return;
            }

            LivingEntity target = findLookTarget(user, REACH);
            if (target == null) {
                return;
            }

            // First hit – standard soul damage.
            target.hurt(DamageTypeRegistry.soul(serverLevel, user), DAMAGE);
            serverLevel.playSound(null, target.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                    SoundSource.PLAYERS, 1.0F, 1.0F);
            serverLevel.sendParticles(ParticleTypes.SOUL, target.getX(), target.getY() + 1,
                    target.getZ(), 10, 0.3, 0.4, 0.3, 0.03);

            // Second strike, immediately after – only if the target survived
            // the first one.
            if (target.isAlive()) {
                // The first hurt starts the target's invulnerability window. Without the reset,
                // the equal second hit would be absorbed.
                target.invulnerableTime = 0;
                target.hurt(DamageTypeRegistry.soul(serverLevel, user), DAMAGE);
                serverLevel.playSound(null, target.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                        SoundSource.PLAYERS, 1.0F, 1.3F);
                serverLevel.sendParticles(ParticleTypes.CRIT, target.getX(), target.getY() + 1,
                        target.getZ(), 10, 0.3, 0.4, 0.3, 0.05);
            }
        }
    }

    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath("dots",
                "textures/gui/skills/" + name + ".png");
    }
}
