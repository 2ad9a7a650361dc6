/*
 * An aquatic nightmare creature that swims with water-bound navigation, hunts players and plays
 * GeckoLib animations. checkSpawnRules allows every spawn in the FORGOTTEN_SHORE biome and
 * elsewhere favours positions deep below sea level. Gaining a target, landing a hit and dying
 * trigger one-shot animations on one controller. A second controller loops swim, idle or sleeping
 * depending on whether the creature moves and holds a target.
 */
package net.tallanor.dots.entities;

import java.util.List;

import javax.annotation.Nullable;

import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.tallanor.dots.registry.DreamRealmBiomeKeys;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.control.SmoothSwimmingMoveControl;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.PathType;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animatable.instance.SingletonAnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public class DrownedOutcastEntity extends AbstractNightmareCreature implements GeoEntity {

        /**
         * Prefixed to the short animation keys below, so swim becomes drowned_outcast_water_swim.
         */
        private static final String ANIM_PREFIX = "drowned_outcast_water_";
        private static final int NORMAL_DEPTH = 50; // Blocks below sea level
        private static final int SHALLOW_RARITY = 8; // 1 in 8 chance for a shallow spawn

        private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);

        public DrownedOutcastEntity(EntityType<? extends Monster> type, Level level) {
                // Rank CORRUPTED and class BEAST go to the parent.
                super(type, level, CorruptionRank.CORRUPTED, CreatureClass.BEAST, List.of());

                // A zero malus adds no extra path cost for water cells, so paths are not steered
                // away from water.
                this.setPathfindingMalus(PathType.WATER, 0.0F);
                // Replaces the default movement control with the vanilla smooth swimming
                // controller.
                this.moveControl = new SmoothSwimmingMoveControl(this, 85, 10, 0.02F, 0.1F, true);

                this.noCulling = true;
        }

        public static AttributeSupplier.Builder createAttributes() {
                // The base attributes are used unchanged.
                return AbstractNightmareCreature.createBaseAttributes();
        }

        public static boolean checkSpawnRules(EntityType<DrownedOutcastEntity> type,
                        ServerLevelAccessor level,
                        MobSpawnType spawnType, BlockPos pos, RandomSource random) {

                // Inside FORGOTTEN_SHORE, every spawn attempt passes at any depth.
                if (level.getBiome(pos).is(DreamRealmBiomeKeys.FORGOTTEN_SHORE)) {
                        return true;
                }

                int seaLevel = level.getSeaLevel();
                // A positive depth means below sea level. With sea level 63, y 10 gives depth 53,
                // which always passes; y 40 gives depth 23 and passes only when nextInt(8) returns
                // 0, one try in eight.
                int depth = seaLevel - pos.getY();

                // The random roll runs only when the depth test fails, because || short-circuits.
                return (depth >= NORMAL_DEPTH) || (random.nextInt(SHALLOW_RARITY) == 0);
        }

        @Override
        protected PathNavigation createNavigation(Level level) {
                WaterBoundPathNavigation navigation = new WaterBoundPathNavigation(this, level);
                // The water-bound navigation plans through water, with floating enabled.
                navigation.setCanFloat(true);
                return navigation;
        }

        @Override
        protected void registerGoals() {
                // The chase runs at speed factor 1.0 and continues after sight of the target is
                // lost. No float goal is registered.
                this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0D, true));
                this.goalSelector.addGoal(2, new RandomStrollGoal(this, 1.0D));
                this.goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
                this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));

                // Retaliation comes before the line-of-sight search for the nearest player.
                this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
                this.targetSelector.addGoal(2,
                                new NearestAttackableTargetGoal<>(this, Player.class, true));
        }

        @Override
        public void setTarget(@Nullable LivingEntity entity) {
                // Roars only when gaining a target from none; switching targets or clearing the
                // target is silent. The check must run before super.setTarget, after which
                // getTarget would no longer be null.
                if (entity != null && this.getTarget() == null) {
                        this.triggerAnim("attack_controller", "roar");
                }
                super.setTarget(entity);
        }

        @Override
        public boolean doHurtTarget(Entity target) {
                boolean success = super.doHurtTarget(target);
                if (success) {
                        // Each landed hit picks one of the two attack animations with equal
                        // chance.
                        this.triggerAnim("attack_controller",
                                        this.random.nextBoolean() ? "attack1" : "attack2");
                }
                return success;
        }

        @Override
        public void die(DamageSource cause) {
                // Triggers the death animation before the normal death handling, and
                // thenPlayAndHold keeps its last frame.
                this.triggerAnim("attack_controller", "death");
                super.die(cause);
        }

        @Override
        public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
                controllers.add(new AnimationController<>(this, "movement_controller", 5,
                                this::movementPredicate));
                // The predicate always returns STOP, so this controller plays only the four
                // triggered animations.
                controllers.add(new AnimationController<>(this, "attack_controller", 0,
                                state -> PlayState.STOP)
                                                .triggerableAnim("attack1", RawAnimation.begin()
                                                                .thenPlay(ANIM_PREFIX + "attack1"))
                                                .triggerableAnim("attack2", RawAnimation.begin()
                                                                .thenPlay(ANIM_PREFIX + "attack2"))
                                                .triggerableAnim("roar", RawAnimation.begin()
                                                                .thenPlay(ANIM_PREFIX + "roar"))
                                                .triggerableAnim("death", RawAnimation.begin()
                                                                .thenPlayAndHold(ANIM_PREFIX + "death")));
        }

        private PlayState movementPredicate(AnimationState<DrownedOutcastEntity> state) {
                // Moving always shows the swim loop. When still, the outcast shows idle if it
                // holds a target and sleeping if not, so a resting outcast looks asleep until it
                // acquires a target.
                if (state.isMoving()) {
                        return state.setAndContinue(
                                        RawAnimation.begin().thenLoop(ANIM_PREFIX + "swim"));
                }

                return state.setAndContinue(this.getTarget() != null
                                ? RawAnimation.begin().thenLoop(ANIM_PREFIX + "idle")
                                : RawAnimation.begin().thenLoop(ANIM_PREFIX + "sleeping"));
        }

        @Override
        public AnimatableInstanceCache getAnimatableInstanceCache() {
                return this.cache;
        }
}
