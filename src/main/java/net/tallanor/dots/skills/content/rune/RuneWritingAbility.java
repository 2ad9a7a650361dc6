/*
 * Registers the rune_writing node with four modes. Each mode's behavior records a rune in the
 * caster's scratch NBT tag on activate, and its tick enforces the rune until the stored game-time
 * expiry. Activation only writes a packed position and/or an absolute expiry. Tick reads them
 * back, deletes them once expired, and otherwise draws particles and applies pushes, damage or
 * effects. Each rune kind uses its own keys, so different runes can be active at once, while
 * recasting the same rune overwrites its earlier entry. Activate and tick do nothing unless the
 * caster is in a server level.
 */
package net.tallanor.dots.skills.content.rune;

import java.util.function.Consumer;

import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * {@code rune_writing} — place rune seals in the world.
 *
 * 4 modes (one per rune):
 *   barrier — dome placed 2 blocks ahead; for 160 ticks non-player entities inside
 *             radius 4 are pushed out to its edge.
 *   trap    — armed at the caster's feet for 400 ticks; the first mob within 1.5 blocks
 *             takes 8 soul damage + 60-tick Slowness III, then the trap is spent.
 *   ward    — for 200 ticks players within 4 blocks of the caster get Resistance I
 *             + Absorption I.
 *   binding — placed on the looked-at entity (or the caster) for 160 ticks; mobs within
 *             3 blocks get Slowness VII.
 *
 * Rune state is kept in the caster's scratch data tag.
 */
public final class RuneWritingAbility {

    private RuneWritingAbility() {}

    /**
     * Maps a name to dots:textures/gui/skills/<name>.png.
     */
    private static net.minecraft.resources.ResourceLocation icon(String name) {
        return net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + name + ".png");
    }

    /**
     * All four modes pass rune_writing as the builder's second argument. Trap is the cheapest at
     * 20 and barrier the most expensive at 30.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode placeRuneBarrier = SkillMode.builder("rune_writing.barrier", "rune_writing", new BarrierRuneBehavior()).cost(30f).cooldown(160).masteryGain(1.5f).build();
        SkillMode placeRuneTrap = SkillMode.builder("rune_writing.trap", "rune_writing", new TrapRuneBehavior()).cost(20f).cooldown(120).masteryGain(1.5f).build();
        SkillMode placeRuneWard = SkillMode.builder("rune_writing.ward", "rune_writing", new WardRuneBehavior()).cost(25f).cooldown(200).masteryGain(1.5f).build();
        SkillMode placeRuneBinding = SkillMode.builder("rune_writing.binding", "rune_writing", new BindingRuneBehavior()).cost(25f).cooldown(200).masteryGain(1.5f).build();

        registrar.accept(SkillNode.builder("rune_writing", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("rune_writing"))
                .layout(260, 220)
                .mode(placeRuneBarrier)
                .mode(placeRuneTrap)
                .mode(placeRuneWard)
                .mode(placeRuneBinding)
                .build());
    }

    /* helpers */

    /** Nearest living entity whose slightly inflated hitbox is hit by the caster's look ray within range. */
    private static LivingEntity findLookTarget(LivingEntity caster, double range) {
        Vec3 eye = caster.getEyePosition();
        Vec3 look = caster.getLookAngle();
        // getLookAngle is a unit vector, so the ray segment runs exactly range blocks from the
        // eyes.
        Vec3 end = eye.add(look.scale(range));
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // Broad phase: the caster's box, stretched along the look ray by range and grown by 1,
        // collects every entity the ray could reach. The caster itself and dead entities are
        // filtered out.
        for (LivingEntity e : caster.level().getEntitiesOfClass(LivingEntity.class,
                caster.getBoundingBox().expandTowards(look.scale(range)).inflate(1.0),
                e -> e != caster && e.isAlive())) {
            // Narrow phase: the eye-to-end segment is clipped against each candidate's box grown
            // by 0.3, which widens thin targets. An empty result means the ray misses that entity.
            var clip = e.getBoundingBox().inflate(0.3).clip(eye, end);
            if (clip.isPresent()) {
                // Squared distance to the entry point is enough for ordering. The closest hit
                // wins, and null comes back when nothing is hit.
                double d = eye.distanceToSqr(clip.get());
                if (d < bestDist) { bestDist = d; best = e; }
            }
        }
        return best;
    }

    /* rune_writing — Rune Barrier: placed dome that pushes non-player entities out */
    private static final class BarrierRuneBehavior implements SkillBehavior {
        private static final int DISTANCE = 2;
        private static final int RADIUS = 4;
        /**
         * 160 ticks, which is 8 seconds at 20 ticks per second.
         */
        private static final int DURATION_TICKS = 20 * 8;
        /**
         * The center is stored as a packed BlockPos long and decoded with BlockPos.of in tick.
         */
        private static final String CENTER_KEY = "RuneDomeCenter";
        private static final String EXPIRY_KEY = "RuneDomeExpiry";

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;
            // getDirection is the caster's horizontal facing, so the dome is centered 2 blocks
            // ahead on the caster's own Y level.
            BlockPos center = user.blockPosition().relative(user.getDirection(), DISTANCE);
            net.tallanor.dots.playerdata.ScratchDataComponent cs = user.getData(net.tallanor.dots.playerdata.PlayerDataAttachments.SCRATCH.get());
            net.minecraft.nbt.CompoundTag tag = cs.getTag();
            tag.putLong(CENTER_KEY, center.asLong());
            // An absolute expiry lets tick decide from game time alone. A new cast overwrites both
            // keys, which moves and restarts the dome.
            tag.putLong(EXPIRY_KEY, level.getGameTime() + DURATION_TICKS);
            level.playSound(null, center, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0f, 1.0f);
        }

        @Override
        public void tick(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;
            net.tallanor.dots.playerdata.ScratchDataComponent cs = user.getData(net.tallanor.dots.playerdata.PlayerDataAttachments.SCRATCH.get());
            net.minecraft.nbt.CompoundTag tag = cs.getTag();
            // A missing expiry key means no dome is active, so tick returns at once.
            if (!tag.contains(EXPIRY_KEY)) return;
            // The comparison is >=, so a dome cast at time T acts only while game time is below
            // T+160 and is cleared on the tick it reaches that value.
            if (level.getGameTime() >= tag.getLong(EXPIRY_KEY)) {
                tag.remove(CENTER_KEY);
                tag.remove(EXPIRY_KEY);
                return;
            }
            BlockPos center = BlockPos.of(tag.getLong(CENTER_KEY));
            Vec3 cv = Vec3.atCenterOf(center);
            // ring particles
            if (level.getGameTime() % 5L == 0L) {
                for (int i = 0; i < 12; i++) {
                    double a = i * (Math.PI / 6);
                    double px = cv.x + Math.cos(a) * RADIUS;
                    double pz = cv.z + Math.sin(a) * RADIUS;
                    level.sendParticles(ParticleTypes.ENCHANT, px, cv.y, pz, 1, 0, 0.1, 0, 0.01);
                }
            }
            // push any non-player entity that's inside
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new net.minecraft.world.phys.AABB(center).inflate(RADIUS + 1), ent -> !(ent instanceof Player) && ent.isAlive())) {
                double d = e.position().distanceToSqr(cv);
                // Distance is measured in 3D from the block center, so the dome is a sphere of
                // radius 4. An entity standing on the center block's floor has its feet 0.5 below
                // cv.
                if (d < RADIUS * RADIUS) {
                    Vec3 push = e.position().subtract(cv);
                    // An entity exactly at the center has no push direction, so +X is used rather
                    // than normalizing a near-zero vector.
                    if (push.lengthSqr() < 1.0E-4) push = new Vec3(1, 0, 0);
                    // Scaling to 4.5 puts the entity just past the radius. For example, a mob 1
                    // block east of cv at the same height lands at cv.x + 4.5.
                    push = push.normalize().scale(RADIUS + 0.5);
                    // A downward component is clamped to 0, so entities are never pushed below the
                    // center's height.
                    e.teleportTo(cv.x + push.x, cv.y + Math.max(push.y, 0), cv.z + push.z);
                    e.setDeltaMovement(Vec3.ZERO);
                    // hurtMarked makes the server send the zeroed motion to clients, so they don't
                    // keep moving with the old velocity.
                    e.hurtMarked = true;
                }
            }
        }

        @Override
        public void onEnd(LivingEntity user) {
            // Unlike activate and tick, this step has no server check. It drops the dome
            // immediately instead of waiting for expiry.
            net.minecraft.nbt.CompoundTag tag = user.getData(net.tallanor.dots.playerdata.PlayerDataAttachments.SCRATCH.get()).getTag();
            tag.remove(CENTER_KEY);
            tag.remove(EXPIRY_KEY);
        }
    }

    /* rune_writing — Rune Trap: trigger that procs on the next nearby mob */
    private static final class TrapRuneBehavior implements SkillBehavior {
        /**
         * 400 ticks, which is 20 seconds.
         */
        private static final int ARM_TICKS = 20 * 20;
        private static final double TRIGGER_RADIUS = 1.5;
        private static final float DAMAGE = 8.0f;
        private static final int SLOW_TICKS = 60;
        private static final String POS_KEY = "RuneTrapPos";
        private static final String EXPIRY_KEY = "RuneTrapExpiry";

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;
            net.minecraft.nbt.CompoundTag tag = user.getData(net.tallanor.dots.playerdata.PlayerDataAttachments.SCRATCH.get()).getTag();
            // The trap sits on the caster's block at cast time. Recasting moves it and restarts
            // the 20-second window.
            tag.putLong(POS_KEY, user.blockPosition().asLong());
            tag.putLong(EXPIRY_KEY, level.getGameTime() + ARM_TICKS);
            level.playSound(null, user.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.6f, 1.2f);
            Vec3 v = Vec3.atBottomCenterOf(user.blockPosition());
            level.sendParticles(ParticleTypes.ENCHANT, v.x, v.y + 0.1, v.z, 8, 0.3, 0.1, 0.3, 0.02);
        }

        @Override
        public void tick(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;
            net.minecraft.nbt.CompoundTag tag = user.getData(net.tallanor.dots.playerdata.PlayerDataAttachments.SCRATCH.get()).getTag();
            if (!tag.contains(EXPIRY_KEY)) return;
            if (level.getGameTime() >= tag.getLong(EXPIRY_KEY)) {
                tag.remove(POS_KEY);
                tag.remove(EXPIRY_KEY);
                return;
            }
            BlockPos pos = BlockPos.of(tag.getLong(POS_KEY));
            // The trigger point is the block's center, 0.5 above its floor. A mob standing on that
            // floor therefore triggers within about 1.41 blocks horizontally, since 1.5² − 0.5² =
            // 2.
            Vec3 v = Vec3.atCenterOf(pos);
            // trigger if any mob steps in
            for (Mob m : level.getEntitiesOfClass(Mob.class,
                    new net.minecraft.world.phys.AABB(pos).inflate(TRIGGER_RADIUS + 1), LivingEntity::isAlive)) {
                if (m.position().distanceToSqr(v) <= TRIGGER_RADIUS * TRIGGER_RADIUS) {
                    // The damage uses the soul damage type, attributed to the caster.
                    m.hurt(net.tallanor.dots.registry.DamageTypeRegistry.soul(level, user), DAMAGE);
                    // Amplifier 2 gives Slowness III for 60 ticks.
                    m.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, SLOW_TICKS, 2));
                    level.playSound(null, pos, SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 1.0f, 0.8f);
                    level.sendParticles(ParticleTypes.CRIT, v.x, v.y + 0.2, v.z, 20, 0.4, 0.3, 0.4, 0.08);
                    // Removing both keys and returning spends the trap on the first matching mob
                    // in query order. Any other mob inside the radius on that tick is left alone.
                    tag.remove(POS_KEY);
                    tag.remove(EXPIRY_KEY);
                    return;
                }
            }
        }
    }

    /* rune_writing — Rune Ward: AoE buff for nearby players (sustained) */
    private static final class WardRuneBehavior implements SkillBehavior {
        private static final double RADIUS = 4.0;
        private static final int DURATION_TICKS = 20 * 10;
        private static final String EXPIRY_KEY = "RuneWardExpiry";

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;
            net.minecraft.nbt.CompoundTag tag = user.getData(net.tallanor.dots.playerdata.PlayerDataAttachments.SCRATCH.get()).getTag();
            // The ward stores no position. Tick centers it on the caster each time, so it moves
            // with them.
            tag.putLong(EXPIRY_KEY, level.getGameTime() + DURATION_TICKS);
            level.playSound(null, user.blockPosition(), SoundEvents.CONDUIT_ACTIVATE, SoundSource.PLAYERS, 1.0f, 1.0f);
        }

        @Override
        public void tick(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;
            net.minecraft.nbt.CompoundTag tag = user.getData(net.tallanor.dots.playerdata.PlayerDataAttachments.SCRATCH.get()).getTag();
            if (!tag.contains(EXPIRY_KEY)) return;
            if (level.getGameTime() >= tag.getLong(EXPIRY_KEY)) {
                tag.remove(EXPIRY_KEY);
                return;
            }
            // Every 10th tick, 10 glow particles at 36-degree steps mark a radius-4 circle around
            // the caster's feet.
            if (level.getGameTime() % 10L == 0L) {
                Vec3 v = user.position();
                for (int i = 0; i < 10; i++) {
                    double a = i * (Math.PI * 2 / 10);
                    double px = v.x + Math.cos(a) * RADIUS;
                    double pz = v.z + Math.sin(a) * RADIUS;
                    level.sendParticles(ParticleTypes.GLOW, px, v.y + 0.1, pz, 1, 0, 0.05, 0, 0.01);
                }
            }
            // The area is the caster's hitbox grown by 4, a box rather than a circle. It includes
            // the caster whenever the caster is a player.
            for (Player p : level.getEntitiesOfClass(Player.class, user.getBoundingBox().inflate(RADIUS), pp -> true)) {
                // The effects last only 10 ticks but are reapplied every tick. They therefore hold
                // while a player stays in range and wear off within 10 ticks after the player
                // leaves or the ward expires.
                p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 10, 0));
                p.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 10, 0));
            }
        }
    }

    /* rune_writing — Rune Binding: bind hostiles at target point */
    private static final class BindingRuneBehavior implements SkillBehavior {
        /**
         * The look-ray range used to choose the rune's target.
         */
        private static final double REACH = 10.0;
        private static final double RADIUS = 3.0;
        private static final int DURATION_TICKS = 20 * 8;
        /**
         * Short duration that tick keeps refreshing, so the slow lingers only about a second once
         * it stops.
         */
        private static final int SLOW_TICKS = 20;
        private static final String POS_KEY = "RuneBindingPos";
        private static final String EXPIRY_KEY = "RuneBindingExpiry";

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;
            LivingEntity target = findLookTarget(user, REACH);
            // The rune lands on the block of the entity looked at within 10 blocks, or on the
            // caster's own block if none is hit. It stays at that point and does not follow the
            // target.
            BlockPos cp = target != null ? target.blockPosition() : user.blockPosition();
            net.minecraft.nbt.CompoundTag tag = user.getData(net.tallanor.dots.playerdata.PlayerDataAttachments.SCRATCH.get()).getTag();
            tag.putLong(POS_KEY, cp.asLong());
            // Same absolute-expiry scheme as the barrier: recasting replaces both the point and
            // the timer.
            tag.putLong(EXPIRY_KEY, level.getGameTime() + DURATION_TICKS);
            level.playSound(null, cp, SoundEvents.VEX_CHARGE, SoundSource.PLAYERS, 1.0f, 0.9f);
        }

        @Override
        public void tick(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;
            net.minecraft.nbt.CompoundTag tag = user.getData(net.tallanor.dots.playerdata.PlayerDataAttachments.SCRATCH.get()).getTag();
            if (!tag.contains(EXPIRY_KEY)) return;
            if (level.getGameTime() >= tag.getLong(EXPIRY_KEY)) {
                tag.remove(POS_KEY);
                tag.remove(EXPIRY_KEY);
                return;
            }
            // The stored point is read back each tick, since activate is the only place it is
            // chosen.
            BlockPos cp = BlockPos.of(tag.getLong(POS_KEY));
            Vec3 v = Vec3.atCenterOf(cp);
            // Every 10th tick, 10 soul particles at 36-degree steps outline the radius-3 circle at
            // the block's mid-height.
            if (level.getGameTime() % 10L == 0L) {
                for (int i = 0; i < 10; i++) {
                    double a = i * (Math.PI * 2 / 10);
                    double px = v.x + Math.cos(a) * RADIUS;
                    double pz = v.z + Math.sin(a) * RADIUS;
                    level.sendParticles(ParticleTypes.SOUL, px, v.y + 0.1, pz, 1, 0, 0.05, 0, 0.01);
                }
            }
            // The query box is the center block grown by 4. The exact 3D check below then keeps
            // only mobs within 3 of the block center.
            for (Mob m : level.getEntitiesOfClass(Mob.class,
                    new net.minecraft.world.phys.AABB(cp).inflate(RADIUS + 1), LivingEntity::isAlive)) {
                if (m.position().distanceToSqr(v) <= RADIUS * RADIUS) {
                    // Amplifier 6 is Slowness VII. Because the 20-tick effect is renewed each
                    // tick, mobs stay slowed while inside and recover about a second after leaving
                    // or after the rune expires.
                    m.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, SLOW_TICKS, 6));
                }
            }
        }
    }
}
