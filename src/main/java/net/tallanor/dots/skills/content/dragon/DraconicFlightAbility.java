package net.tallanor.dots.skills.content.dragon;

import java.util.function.Consumer;

import net.tallanor.dots.playerdata.LoadoutComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.ScratchDataComponent;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.DamageTypeRegistry;
import net.tallanor.dots.skills.ModeSelector;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Draconic Wings — flight and movement techniques. An Aspect Ability
 * of the Dragon Aspect.
 *
 * <p>4 modes:
 * <ul>
 *   <li><b>Soar</b> — toggle flight (entry mode).
 *       Before 100% mastery: an elytra-style glide that opens on jump,
 *       with a sneak-held boost along the look direction. After
 *       mastering: creative-style flight. Soul Essence drains the
 *       whole time. When essence runs out you fall.</li>
 *   <li><b>Ascendance</b> — burst straight up. Applies SLOW_FALLING
 *       so landing is safe, plus a Strength buff.</li>
 *   <li><b>Dive Bomb</b> — slam straight down to the ground below. AoE
 *       damage on impact scaled by the fall height, capped.</li>
 *   <li><b>Wing Guard</b> — short Strength + Resistance window.
 *       No flight required.</li>
 * </ul>
 */
public final class DraconicFlightAbility {

    /**
     * Scratch-tag flag that is set for the whole Soar session and removed, together with
     * ELYTRA_MODE_FLAG, only by endFlight. Every other Soar path checks it first.
     */
    private static final String FLYING_FLAG = "dots:draconic_wings_active";
    /** Flag indicating which flying flow is in use: {@code true} →
     *  elytra-style glide (pre-mastery); {@code false} → creative
     *  fly (mastered). */
    private static final String ELYTRA_MODE_FLAG = "dots:draconic_wings_elytra_mode";
    /** Mode whose mastery switches Soar from the glide to creative-style
     *  flight. */
    private static final String SOAR_MODE_ID = "draconic_wings.soar";

    /** Soar drain rate per tick, applied in both flows. */
    private static final double DRAIN_PER_TICK = 0.1;
    /** Extra drain per tick while the glide boost is active. */
    private static final double BOOST_DRAIN_PER_TICK = 0.4;

    private DraconicFlightAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        // This id must equal SOAR_MODE_ID. If it differs, isSoarMastered reads the wrong mode's
        // mastery and Soar never switches to creative flight. Soar is the only mode given
        // ModeSelector.always().
        SkillMode soar = SkillMode.builder("draconic_wings.soar", "draconic_wings", new SoarBehavior())
                .cost(10)
                .cooldown(20)
                .masteryGain(1.0f)
                .selector(ModeSelector.always())
                .build();
        SkillMode ascendance = SkillMode.builder("draconic_wings.ascendance", "draconic_wings", new AscendBehavior())
                .cost(25)
                .cooldown(200)
                .masteryGain(1.0f)
                .build();
        SkillMode diveBomb = SkillMode.builder("draconic_wings.dive_bomb", "draconic_wings", new DiveBombBehavior())
                .cost(25)
                .cooldown(160)
                .masteryGain(1.5f)
                .build();
        SkillMode wingGuard = SkillMode.builder("draconic_wings.wing_guard", "draconic_wings", new WingGuardBehavior())
                .cost(25)
                .cooldown(160)
                .masteryGain(1.5f)
                .build();

        SkillNode node = SkillNode.builder("draconic_wings", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("draconic_wings"))
                .layout(400, 90)
                .mode(soar)
                .mode(ascendance)
                .mode(diveBomb)
                .mode(wingGuard)
                .build();
        registrar.accept(node);
    }

    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + name + ".png");
    }

    /**
     * Spawn a ring of particles around the user's feet. {@code up} is the
     * vertical motion given to each particle: positive drifts upward,
     * negative downward.
     */
    private static void ringBurst(ServerLevel level, LivingEntity user, ParticleOptions particle, int points,
                                   double radius, double up) {
        double cx = user.getX();
        double cy = user.getY() + 0.05;
        double cz = user.getZ();
        for (int i = 0; i < points; i++) {
            // The points are spaced evenly around the circle; for example, 10 points sit 36
            // degrees apart. With points of 0 the loop never runs, so the division is never used.
            double angle = (Math.PI * 2.0 / points) * i;
            double dx = Math.cos(angle) * radius;
            double dz = Math.sin(angle) * radius;
            level.sendParticles(particle, cx + dx, cy, cz + dz, 1, 0.0D, up, 0.0D, 0.02D);
        }
    }

    /**
     * Toggle Creative-style flying state. We set BOTH
     * {@code Abilities.flying} and {@code mayfly} and push them to the
     * client right away with {@code onUpdateAbilities()}.
     */
    private static void setCreativeFlying(Player player, boolean flying) {
        Abilities abilities = player.getAbilities();
        abilities.mayfly = flying;
        abilities.flying = flying;
        player.onUpdateAbilities();
    }

    /**
     * True when the player has fully mastered Soar — switches the
     * flow to creative-style flight. Pre-mastery players get the
     * elytra-style glide.
     */
    private static boolean isSoarMastered(LivingEntity user) {
        LoadoutComponent loadout = user.getData(PlayerDataAttachments.LOADOUT.get());
        // A missing loadout counts as not mastered, so the player gets the glide. Mastery is read
        // only when Soar is activated, not while a session runs.
        return loadout != null && loadout.getAbilityMastery(SOAR_MODE_ID) >= 100f;
    }

    /**
     * If Soar is active in elytra mode, try to open the glide — the
     * "jump to start elytra" gesture.
     */
    public static void tryStartGlide(Player player) {
        ScratchDataComponent scratch = player.getData(PlayerDataAttachments.SCRATCH.get());
        CompoundTag tag = scratch.getTag();
        // Both flags must be set. A creative-flow session stops at the second check, so jumping
        // never opens a glide there.
        if (!tag.getBoolean(FLYING_FLAG)) return;
        if (!tag.getBoolean(ELYTRA_MODE_FLAG)) return;
        // tryToStartFallFlying performs the vanilla glide checks.
        player.tryToStartFallFlying();
    }

    /**
     * Per-tick boost applied while the player is gliding AND
     * sneak-held. Adds a forward impulse along the look direction.
     */
    private static void applyGlideBoost(Player player) {
        Vec3 look = player.getLookAngle();
        Vec3 cur = player.getDeltaMovement();
        // Blend the velocity toward the look vector, plus a small
        // independent impulse along the look direction.
        final double accel = 0.10;
        final double blend = 0.50;
        // Each tick pulls velocity halfway toward look*1.5 and adds 0.1*look. Flying level at 0.5
        // along the look gives 0.5 + (1.5 - 0.5)*0.5 + 0.1 = 1.1. Held every tick, with nothing
        // else acting, it settles near 1.7 blocks per tick.
        Vec3 target = look.scale(1.5);
        Vec3 blended = new Vec3(
                cur.x + (target.x - cur.x) * blend + look.x * accel,
                cur.y + (target.y - cur.y) * blend + look.y * accel,
                cur.z + (target.z - cur.z) * blend + look.z * accel);
        player.setDeltaMovement(blended);
        // Makes the server send the new velocity to the client. Without it the player's own client
        // keeps moving at its old speed.
        player.hurtMarked = true;
    }

    /**
     * Cleanly end an active flight session — handles both the
     * elytra-style path (stop fall-flying) and the creative path
     * (clear flying + mayfly). Called from activate-toggle, soul
     * depletion, ground-touch auto-end, and ability end.
     */
    private static void endFlight(Player player) {
        ScratchDataComponent scratch = player.getData(PlayerDataAttachments.SCRATCH.get());
        CompoundTag tag = scratch.getTag();
        // Read this before the removes below. Once they run, the flag reads false and the creative
        // path would clear mayfly even for a glide session.
        boolean wasElytra = tag.getBoolean(ELYTRA_MODE_FLAG);

        if (wasElytra) {
            // Stop fall-flying only if currently gliding.
            if (player.isFallFlying()) {
                player.stopFallFlying();
            }
        } else {
            setCreativeFlying(player, false);
        }
        tag.remove(FLYING_FLAG);
        tag.remove(ELYTRA_MODE_FLAG);
    }

    // ── Move 1: Soar ──────────────────────────────────────────────────────

    private static final class SoarBehavior implements SkillBehavior {

        @Override
        public boolean canActivate(LivingEntity user) {
            // Creative / spectator players already fly natively; block
            // the activation in those modes.
            if (!(user instanceof Player player)) return false;
            return !player.isCreative() && !player.isSpectator();
        }

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;
            if (!(user instanceof Player player)) return;

            ScratchDataComponent scratch = player.getData(PlayerDataAttachments.SCRATCH.get());
            CompoundTag tag = scratch.getTag();
            // A second activation while the flag is set ends the session instead of starting one.
            boolean wasFlying = tag.getBoolean(FLYING_FLAG);

            if (wasFlying) {
                // Manual toggle off — tear down whichever flow was active.
                endFlight(player);
                level.playSound(null, player.blockPosition(), SoundEvents.PHANTOM_FLAP,
                        SoundSource.PLAYERS, 0.7f, 0.8f);
            } else {
                // Pick flow based on mastery: mastered → creative fly, else
                // elytra glide. The flow choice is locked in for the
                // whole session until the next toggle.
                boolean useElytra = !isSoarMastered(player);

                // Both flags are written before any flying state changes. endFlight relies on
                // ELYTRA_MODE_FLAG to pick which flow to tear down, so it stays fixed for the
                // session.
                tag.putBoolean(FLYING_FLAG, true);
                tag.putBoolean(ELYTRA_MODE_FLAG, useElytra);

                if (!useElytra) {
                    setCreativeFlying(player, true);
                }
                // Elytra mode: the gliding state is started on the next
                // jump via {@link #tryStartGlide}.

                level.playSound(null, player.blockPosition(), SoundEvents.PHANTOM_FLAP,
                        SoundSource.PLAYERS, 1.0f, 0.6f);
                ringBurst(level, player, ParticleTypes.CLOUD, 10, 0.4D, 0.05D);
            }
            player.displayClientMessage(
                    Component.literal(wasFlying ? "Your wings fold." : "Draconic wings unfurl from your back.")
                            .withStyle(ChatFormatting.DARK_AQUA), true);
        }

        @Override
        public void tick(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;
            if (!(user instanceof Player player)) return;
            ScratchDataComponent scratch = player.getData(PlayerDataAttachments.SCRATCH.get());
            if (!scratch.getTag().getBoolean(FLYING_FLAG)) return;

            SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE.get());
            // Without a soul core the session neither drains nor ends here.
            if (soul == null) return;

            boolean elytraFlow = scratch.getTag().getBoolean(ELYTRA_MODE_FLAG);

            // Auto-end on landing in elytra mode so the flight flag doesn't
            // stay set. Creative flow doesn't auto-end on ground.
            if (elytraFlow && player.isFallFlying() && player.onGround()) {
                endFlight(player);
                player.displayClientMessage(Component.literal("You touch down and your wings settle.")
                        .withStyle(ChatFormatting.DARK_AQUA), true);
                return;
            }

            // Cloud puffs trailing behind — both flows.
            if ((level.getGameTime() % 8L) == 0) {
                level.sendParticles(ParticleTypes.CLOUD,
                        player.getX(), player.getY() + 0.1, player.getZ(),
                        2, 0.2, 0.02, 0.2, 0.01);
            }

            // Elytra boost: only while actively gliding AND sneak is held.
            boolean gliding = elytraFlow && player.isFallFlying();
            boolean sneaking = player.isShiftKeyDown();
            if (gliding && sneaking) {
                applyGlideBoost(player);
                // Extra puffs every 2nd tick and a launch sound every 10th tick while boosting.
                if ((level.getGameTime() % 2L) == 0) {
                    level.sendParticles(ParticleTypes.CLOUD,
                            player.getX(), player.getY(), player.getZ(),
                            3, 0.15, 0.05, 0.15, 0.03);
                }
                if ((level.getGameTime() % 10L) == 0) {
                    level.playSound(null, player.blockPosition(),
                            SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.PLAYERS,
                            0.4f, 1.4f);
                }
                // While boosting, the total drain is 0.4 + 0.1 = 0.5 per tick, so 20 ticks cost 10
                // essence against 2 when not boosting.
                soul.drainSoulEssence(BOOST_DRAIN_PER_TICK);
            }

            soul.drainSoulEssence(DRAIN_PER_TICK);

            // Out of essence — fall.
            if (soul.getSoulEssence() <= 0.0) {
                endFlight(player);
                player.displayClientMessage(
                        Component.literal("[Draconic Wings] Your essence spent, you plummet from the sky!")
                                .withStyle(ChatFormatting.RED), true);
            }
        }

        @Override
        public void onEnd(LivingEntity user) {
            // Flight state is only torn down on the server side.
            if (user.level().isClientSide) return;
            if (!(user instanceof Player player)) return;
            ScratchDataComponent scratch = player.getData(PlayerDataAttachments.SCRATCH.get());
            if (scratch.getTag().getBoolean(FLYING_FLAG)) {
                endFlight(player);
            }
        }
    }

    // ── Move 2: Ascendance ────────────────────────────────────────────────

    private static final class AscendBehavior implements SkillBehavior {

        private static final double LAUNCH_VELOCITY = 1.2;
        private static final int SLOW_FALLING_TICKS = 100;
        private static final int DAMAGE_BOOST_TICKS = 200;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;

            Vec3 motion = user.getDeltaMovement();
            // Keeps upward motion that is already faster than the launch. A player falling at -2
            // is set to 1.2 instead.
            user.setDeltaMovement(motion.x, Math.max(motion.y, LAUNCH_VELOCITY), motion.z);
            user.hurtMarked = true;
            // Clears fall distance built up before the launch so it is not counted on landing.
            user.fallDistance = 0.0f;

            // Slow-fall so a fall back down after peak isn't deadly.
            // Strength II for the next 10 s for the follow-up.
            user.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, SLOW_FALLING_TICKS, 0, false, false));
            // Amplifier 1 is Strength II; 200 ticks is 10 s, and SLOW_FALLING's 100 ticks is 5 s.
            // Both hide particles.
            user.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, DAMAGE_BOOST_TICKS, 1, false, false));

            level.playSound(null, user.blockPosition(), SoundEvents.PHANTOM_SWOOP,
                    SoundSource.PLAYERS, 1.2f, 0.7f);
            level.playSound(null, user.blockPosition(), SoundEvents.FIREWORK_ROCKET_LAUNCH,
                    SoundSource.PLAYERS, 0.6f, 1.3f);
            // Particle ring underfoot, pushed downward — jump-off scaffold.
            ringBurst(level, user, ParticleTypes.CLOUD, 16, 0.5D, -0.35D);
            ringBurst(level, user, ParticleTypes.SOUL_FIRE_FLAME, 8, 0.3D, -0.15D);

            if (user instanceof Player player) {
                player.displayClientMessage(Component.literal("Wing and sight ascend as one.")
                        .withStyle(ChatFormatting.RED), true);
            }
        }
    }

    // ── Move 3: Dive Bomb ─────────────────────────────────────────────────

    private static final class DiveBombBehavior implements SkillBehavior {

        private static final double RADIUS = 4.0;
        private static final float BASE_DAMAGE = 6.0f;
        private static final float DAMAGE_PER_BLOCK_FALLEN = 0.6f;
        private static final float MAX_DAMAGE = 40.0f;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;

            // Diving screech at activation (charge-up beat).
            level.playSound(null, user.blockPosition(), SoundEvents.PHANTOM_SWOOP,
                    SoundSource.PLAYERS, 1.0f, 0.5f);

            // Drop straight down to ground below.
            double startY = user.getY();
            // Scans from the user's block position. Any non-air block counts as ground, including
            // water or leaves.
            double groundY = findGroundBelow(level, user.getBlockX(), user.getBlockY(), user.getBlockZ());
            double fallHeight = Math.max(0.0, startY - groundY);

            // AoE damage scales with the fall height, capped at MAX_DAMAGE.
            float damage = (float) Math.min(MAX_DAMAGE, BASE_DAMAGE + fallHeight * DAMAGE_PER_BLOCK_FALLEN);

            // Cloud trail along the dive path (visually conveys the
            // descent for any onlookers).
            int steps = (int) Math.min(20, Math.max(0.0, startY - groundY));
            for (int s = 0; s < steps; s++) {
                double y = startY - (startY - groundY) * s / Math.max(1, steps);
                level.sendParticles(ParticleTypes.CLOUD,
                        user.getX(), y, user.getZ(), 1, 0.1, 0.0, 0.1, 0.01);
            }

            // Move the user to ground level.
            user.teleportTo(user.getX(), groundY, user.getZ());
            user.setDeltaMovement(0, 0, 0);
            user.fallDistance = 0.0f;  // Wing-cushioned: no fall damage on impact.
            user.hurtMarked = true;

            // Impact explosion.
            level.playSound(null, user.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.PLAYERS, 1.0f, 1.3f);
            // Dense cloud + poof ring on impact — larger than Ascendance so the dive
            // action reads as a ground-burst.
            ringBurst(level, user, ParticleTypes.CLOUD, 20, 2.4D, 0.08D);
            ringBurst(level, user, ParticleTypes.POOF, 10, 1.2D, 0.15D);

            AABB area = user.getBoundingBox().inflate(RADIUS);
            // Only Mob instances are hit, so players are never damaged or knocked back by the
            // dive.
            for (Mob target : level.getEntitiesOfClass(Mob.class, area, LivingEntity::isAlive)) {
                target.hurt(DamageTypeRegistry.soul(level, user), damage);
                // Knockback radiates outward from the dive point.
                Vec3 away = target.position().subtract(user.position()).normalize().scale(1.2);
                // Replaces the target's velocity rather than adding to it.
                target.setDeltaMovement(away.x, 0.4, away.z);
                target.hurtMarked = true;
            }
        }

        /**
         * Returns the Y just above the first non-air block under startY, starting at startY - 1.
         * If every block down to the minimum build height is air, it returns that minimum.
         */
        private static double findGroundBelow(ServerLevel level, int x, int startY, int z) {
            int min = level.getMinBuildHeight();
            // Clamped so a user above the build limit still scans from the top valid block.
            int max = Math.min(startY, level.getMaxBuildHeight() - 1);
            BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos(x, max, z);
            while (probe.getY() > min) {
                probe.setY(probe.getY() - 1);
                if (!level.getBlockState(probe).isAir()) {
                    return probe.getY() + 1;  // top of first non-air block
                }
            }
            return min;
        }
    }

    // ── Move 4: Wing Guard ────────────────────────────────────────────────

    private static final class WingGuardBehavior implements SkillBehavior {

        private static final int DURATION_TICKS = 120;  // 6 s

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;

            // Strength I + Resistance I — "hit hard, take less" while the
            // burst lasts.
            user.addEffect(new MobEffectInstance(
                    MobEffects.DAMAGE_BOOST, DURATION_TICKS, 0));
            user.addEffect(new MobEffectInstance(
                    MobEffects.DAMAGE_RESISTANCE, DURATION_TICKS, 0));

            level.playSound(null, user.blockPosition(), SoundEvents.SHIELD_BLOCK,
                    SoundSource.PLAYERS, 1.0f, 1.1f);
            ringBurst(level, user, ParticleTypes.ENCHANT, 12, 0.6D, 0.3D);
        }
    }
}
