/*
 * Runs a flying demon-class monster that either hangs asleep beneath a reinforced iron block or
 * flies and hunts. A synced resting flag gates every movement and look goal, and server ticks
 * decide when to rest or wake. The worm goes to rest on a 1-in-100 chance per tick when it has no
 * target, finds an anchor above it and no player is within 24 blocks. It wakes when its anchor
 * block is gone, when it gets a target, or when it is hurt. The anchor is written to NBT. GeckoLib
 * controllers derive a looping posture clip from the flag and play triggered attack and death
 * clips.
 */
package net.tallanor.dots.entities;

import java.util.List;

import javax.annotation.Nullable;

import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.tallanor.dots.registry.DawnBlockRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animatable.instance.SingletonAnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

// A flying worm that rests hanging beneath reinforced iron blocks when no player is nearby, and wakes up when it gets a
// target, is hurt, or loses its anchor block.
public class ChainWormEntity extends AbstractNightmareCreature implements GeoEntity {

    /**
     * Synced to clients so the client-side animation predicate and the goal checks read the same
     * resting state that the server decides.
     */
    private static final EntityDataAccessor<Boolean> DATA_RESTING =
            SynchedEntityData.defineId(ChainWormEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Non-combat conditions limited to 24 blocks, used only to ask whether a player is close
     * enough to keep the worm from settling into rest.
     */
    private static final TargetingConditions DISTURBANCE_TARGETING = TargetingConditions.forNonCombat().range(24.0);
    /**
     * Offsets from -2 to +2 on X and Z give a 5x5 footprint, and heights +1 to +3 give three
     * layers, so at most 75 positions are checked per search.
     */
    private static final int CHAIN_ANCHOR_SEARCH_RADIUS = 2;
    private static final int CHAIN_ANCHOR_SEARCH_HEIGHT = 3;

    public static final double REST_GRIP_MODEL_HEIGHT = 2.10625;

    private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);

    /**
     * Each constant carries the name of the animation that loops while the worm is in that
     * posture.
     */
    private enum Posture {
        SLEEPING("chainworm_sleeping"),
        FLYING("chainworm_flying"),
        IDLE("chainworm_idle"),
        WALK("chainworm_walk"),
        RUN("chainworm_run");

        private final String loopAnim;

        Posture(String loopAnim) {
            this.loopAnim = loopAnim;
        }
    }

    // The posture the movement controller last switched to.
    private Posture posture = Posture.SLEEPING;
    // The animation the movement controller is currently emitting. Rebuilt only when `posture` changes so an identical
    // transition isn't re-triggered every tick.
    private RawAnimation activeAnimation = RawAnimation.begin().thenLoop(Posture.SLEEPING.loopAnim);
    /**
     * Server-side position of the block the worm hangs under; it is a plain field, not synced
     * data, and is cleared whenever the worm wakes.
     */
    @Nullable
    private BlockPos restAnchor;

    /**
     * NBT keys for the resting flag and the anchor position written by addAdditionalSaveData.
     */
    private static final String TAG_RESTING = "Resting";
    private static final String TAG_REST_ANCHOR = "RestAnchor";

    public ChainWormEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level, CorruptionRank.FALLEN, CreatureClass.DEMON, List.of());
        // Flying move control with a maximum turn of 20 that hovers in place, and noCulling keeps
        // the model rendered when its bounding box is outside the view.
        this.moveControl = new FlyingMoveControl(this, 20, true);
        this.noCulling = true;
    }

    /**
     * Adds health, ground and flying speed, and melee damage on top of the shared base attributes.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return AbstractNightmareCreature.createBaseAttributes()
                .add(Attributes.MAX_HEALTH, 60.0)
                .add(Attributes.MOVEMENT_SPEED, 1.4)
                .add(Attributes.FLYING_SPEED, 1.4)
                .add(Attributes.ATTACK_DAMAGE, 8.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults to true, so a new worm starts resting; without an anchor set through
        // setRestAnchor, aiStep wakes it on its first server tick.
        builder.define(DATA_RESTING, true);
    }

    public boolean isResting() {
        return this.entityData.get(DATA_RESTING);
    }

    /**
     * Setting false also drops the anchor, so a woken worm must find a new anchor before it can
     * rest again; setting true leaves the anchor untouched, so it must be assigned first.
     */
    private void setResting(boolean resting) {
        this.entityData.set(DATA_RESTING, resting);
        if (!resting) {
            this.restAnchor = null;
        }
    }

    /**
     * Only stores the position; the resting flag is not changed here.
     */
    public void setRestAnchor(BlockPos anchor) {
        this.restAnchor = anchor;
    }

    // The resting state and its anchor are saved; a worm only loads as resting if it has an anchor.
    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putBoolean(TAG_RESTING, this.isResting());
        if (this.restAnchor != null) {
            compound.put(TAG_REST_ANCHOR, NbtUtils.writeBlockPos(this.restAnchor));
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        NbtUtils.readBlockPos(compound, TAG_REST_ANCHOR).ifPresent(pos -> this.restAnchor = pos);
        // The anchor is read first so this check can see it; a tag with Resting true but no
        // RestAnchor loads as awake, and setResting(false) then leaves the anchor null.
        this.setResting(compound.getBoolean(TAG_RESTING) && this.restAnchor != null);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        FlyingPathNavigation flyingpathnavigation = new FlyingPathNavigation(this, level);
        // The worm can float in water and path through open doorways, but it cannot open closed
        // doors.
        flyingpathnavigation.setCanOpenDoors(false);
        flyingpathnavigation.setCanFloat(true);
        flyingpathnavigation.setCanPassDoors(true);
        return flyingpathnavigation;
    }

    /**
     * Every goal that moves the worm or turns its head, except FloatGoal, refuses to start while
     * resting. The target goals are not gated, so a target picked up during rest makes
     * customServerAiStep wake the worm on the same tick.
     */
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // The canContinueToUse override ends a chase that is already running as soon as the worm
        // starts resting.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0D, true) {
            @Override
            public boolean canUse() {
                return !ChainWormEntity.this.isResting() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return !ChainWormEntity.this.isResting() && super.canContinueToUse();
            }
        });
        this.goalSelector.addGoal(2, new WormWanderGoal(this, 1.0D));
        this.goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 8.0F) {
            @Override
            public boolean canUse() {
                return !ChainWormEntity.this.isResting() && super.canUse();
            }
        });
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this) {
            @Override
            public boolean canUse() {
                return !ChainWormEntity.this.isResting() && super.canUse();
            }
        });

        // Retaliation against attackers comes first; the nearest visible player is the fallback
        // target.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    // A resting worm is pinned to its anchor every tick so it never drifts or falls while hanging.
    @Override
    public void aiStep() {
        super.aiStep();
        if (this.isResting()) {
            if (this.restAnchor != null) {
                // The velocity is zeroed so nothing moves the body between pins. For example, with
                // an anchor at Y 70 and a box height of 2.0, the feet sit at 68.0 and the top of
                // the box meets the anchor's underside.
                this.setDeltaMovement(Vec3.ZERO);
                // Hang the body directly below the anchor block.
                this.setPosRaw(this.restAnchor.getX() + 0.5D, this.restAnchor.getY() - this.getBbHeight(), this.restAnchor.getZ() + 0.5D);
            } else if (!this.level().isClientSide) {
                // Only the server clears the flag, because it is synced and the client's copy
                // follows the server.
                this.setResting(false);
            }
        }
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // A resting worm checks each tick that its anchor is still a reinforced iron block and
        // that it has no target.
        if (this.isResting()) {
            // Wake up if the anchor was removed or if it is already hunting.
            if (this.restAnchor == null
                    || !this.level().getBlockState(this.restAnchor).is(DawnBlockRegistry.REINFORCED_IRON_BLOCK.get())
                    || this.getTarget() != null) {
                this.setResting(false);
            }
        } else if (this.getTarget() == null && this.random.nextInt(100) == 0) {
            BlockPos anchor = this.findChainAnchorAbove();
            // The anchor search runs before the player check, and the worm rests only when both an
            // anchor is found and no player is within 24 blocks.
            if (anchor != null && this.level().getNearestPlayer(DISTURBANCE_TARGETING, this) == null) {
                // Hang the body directly below the anchor block.
                this.setPos(anchor.getX() + 0.5D, anchor.getY() - this.getBbHeight(), anchor.getZ() + 0.5D);
                // The anchor is stored before the flag is set, so aiStep always finds it once the
                // worm is resting.
                this.restAnchor = anchor;
                this.setResting(true);
            }
        }
    }

    // Looks for an anchor just above the worm: any reinforced iron block within a 2-block horizontal
    // radius, up to 3 blocks above its feet.
    @Nullable
    private BlockPos findChainAnchorAbove() {
        // The search starts one block above the feet block, so a reinforced iron block level with
        // the worm's feet never counts.
        BlockPos base = this.blockPosition();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // The scan goes lowest layer first, then X, then Z, and returns the first hit; a block at
        // +1 is chosen over one at +3 even if it is off to the side.
        for (int dy = 1; dy <= CHAIN_ANCHOR_SEARCH_HEIGHT; dy++) {
            for (int dx = -CHAIN_ANCHOR_SEARCH_RADIUS; dx <= CHAIN_ANCHOR_SEARCH_RADIUS; dx++) {
                for (int dz = -CHAIN_ANCHOR_SEARCH_RADIUS; dz <= CHAIN_ANCHOR_SEARCH_RADIUS; dz++) {
                    cursor.setWithOffset(base, dx, dy, dz);
                    if (this.level().getBlockState(cursor).is(DawnBlockRegistry.REINFORCED_IRON_BLOCK.get())) {
                        // An immutable copy is returned because the cursor is reused and the
                        // result is kept as the rest anchor.
                        return cursor.immutable();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Any damage breaks the worm out of its rest.
        if (!this.level().isClientSide) {
            // The worm wakes even when super.hurt then rejects the damage and returns false.
            this.setResting(false);
        }
        return super.hurt(source, amount);
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        // Fall damage is always skipped for this flying body.
        return false;
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        boolean success = super.doHurtTarget(target);
        if (success) {
            // Only a hit that lands plays an attack clip, and each of the two clips has an even
            // chance.
            this.triggerAnim("attack_controller", random.nextBoolean() ? "chainworm_attack1" : "chainworm_attack2");
        }
        return success;
    }

    @Override
    public void die(DamageSource cause) {
        // The death clip is triggered before super.die so it starts as the entity dies; it is
        // registered with PlayAndHold, so it stays on its last frame.
        this.triggerAnim("attack_controller", "chainworm_death");
        super.die(cause);
    }

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The movement controller blends over 5 ticks. The attack controller's predicate always
        // returns STOP, so it plays only clips started by triggerAnim.
        controllers.add(new AnimationController<>(this, "movement_controller", 5, this::movementPredicate));
        controllers.add(new AnimationController<>(this, "attack_controller", 0, state -> PlayState.STOP)
                .triggerableAnim("chainworm_attack1", RawAnimation.begin().thenPlay("chainworm_attack1"))
                .triggerableAnim("chainworm_attack2", RawAnimation.begin().thenPlay("chainworm_attack2"))
                .triggerableAnim("chainworm_death", RawAnimation.begin().thenPlayAndHold("chainworm_death")));
    }

    // Only a *change* of desired posture triggers a one-shot chain (from the previous posture) followed by that
    // posture's loop; holding the same posture leaves a single clean loop.
    private PlayState movementPredicate(AnimationState<ChainWormEntity> state) {
        Posture desired = this.computeDesiredPosture();
        if (desired != this.posture) {
            // For example, when the flag turns false, desired becomes FLYING while posture is
            // still SLEEPING, so chainworm_sleeping_to_flying plays once and then chainworm_flying
            // loops. Going back from FLYING to SLEEPING has no table entry, so the sleeping loop
            // starts directly.
            this.activeAnimation = buildTransition(this.posture, desired);
            this.posture = desired;
        }
        return state.setAndContinue(this.activeAnimation);
    }

    private Posture computeDesiredPosture() {
        // Only the resting flag is consulted, so the result is always SLEEPING or FLYING.
        if (this.isResting()) {
            return Posture.SLEEPING;
        }
        return Posture.FLYING;
    }

    // Plays the one-shot that matches leaving `from` and arriving in `to` (if there is one), then loops `to`.
    private static RawAnimation buildTransition(Posture from, Posture to) {
        RawAnimation anim = RawAnimation.begin();
        String transition = transitionAnim(from, to);
        if (transition != null) {
            anim = anim.then(transition, Animation.LoopType.PLAY_ONCE);
        }
        return anim.thenLoop(to.loopAnim);
    }

    // Maps the ordered (from, to) pair to the matching one-shot, or null if that pair has none.
    private static String transitionAnim(Posture from, Posture to) {
        // The outer switch covers every Posture constant, so it needs no default branch.
        return switch (from) {
            case SLEEPING -> switch (to) {
                case FLYING -> "chainworm_sleeping_to_flying";
                default -> null;
            };
            case FLYING -> switch (to) {
                case IDLE -> "chainworm_flying_to_idle";
                default -> null;
            };
            case IDLE -> switch (to) {
                case WALK -> "chainworm_idle_to_walk";
                case FLYING -> "chainworm_idle_to_flying";
                default -> null;
            };
            case WALK -> switch (to) {
                case RUN -> "chainworm_walk_to_run";
                case IDLE -> "chainworm_walk_to_idle";
                default -> null;
            };
            case RUN -> switch (to) {
                case WALK -> "chainworm_run_to_walk";
                default -> null;
            };
        };
    }

    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    // Wanders to random nearby points, including somewhat above and below its current height.
    private static final class WormWanderGoal extends RandomStrollGoal {
        /**
         * Typed reference kept so the goal can call isResting and use the worm's random source.
         */
        private final ChainWormEntity worm;

        WormWanderGoal(ChainWormEntity worm, double speedModifier) {
            super(worm, speedModifier);
            this.worm = worm;
        }

        @Override
        public boolean canUse() {
            // Wandering never starts or continues while resting, so the worm never leaves its
            // anchor under its own goals.
            return !this.worm.isResting() && super.canUse();
        }

        @Override
        public boolean canContinueToUse() {
            return !this.worm.isResting() && super.canContinueToUse();
        }

        @Override
        @Nullable
        protected Vec3 getPosition() {
            // The X and Z offsets are the difference of two values from 0 to 6, giving -6 to +6
            // weighted toward 0. The Y offset from nextInt(6)-2 gives -2 to +3; for example, draws
            // of 5 and 1 on X move the target 4 blocks east.
            RandomSource random = this.worm.getRandom();
            return new Vec3(
                    this.worm.getX() + random.nextInt(7) - random.nextInt(7),
                    this.worm.getY() + random.nextInt(6) - 2,
                    this.worm.getZ() + random.nextInt(7) - random.nextInt(7));
        }
    }
}
