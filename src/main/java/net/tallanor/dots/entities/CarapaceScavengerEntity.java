/*
 * Defines a melee monster with fixed stats, vanilla goal-based AI and GeckoLib animation, using
 * two animation controllers with different jobs. The movement controller runs on every animation
 * tick and loops a walk or idle clip depending on whether the entity is moving. The attack
 * controller plays nothing unless an animation is triggered by name; doHurtTarget triggers one
 * only when a hit lands, and die triggers one on death. The names passed to triggerAnim must match
 * the controller and triggerableAnim names registered in registerControllers, or nothing plays.
 */
package net.tallanor.dots.entities;

import java.util.List;

import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animatable.instance.SingletonAnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

/**
 * Carapace Scavenger — a slow, heavily armoured Dormant beast of the Nightmare that picks
 * over the dead. Its shell is the scavenging loot it leaves behind.
 */
public class CarapaceScavengerEntity extends AbstractNightmareCreature implements GeoEntity {

        /**
         * GeckoLib reads this entity's animation state from this cache through
         * getAnimatableInstanceCache, so each entity keeps its own playback.
         */
        private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);

        public CarapaceScavengerEntity(EntityType<? extends Monster> type, Level level) {
                super(type, level, CorruptionRank.DORMANT, CreatureClass.BEAST, List.of());
        }

        public static AttributeSupplier.Builder createAttributes() {
                // Starts from the shared base attributes and sets these values on top; knockback
                // resistance 0.6 means only 40% of incoming knockback is applied.
                return AbstractNightmareCreature.createBaseAttributes()
                                .add(Attributes.MAX_HEALTH, 40.0D).add(Attributes.MOVEMENT_SPEED, 0.22D)
                                .add(Attributes.ATTACK_DAMAGE, 4.0D).add(Attributes.ARMOR, 8.0D)
                                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6D);
        }

        @Override
        protected void registerGoals() {
                // When goals compete, lower numbers win, so floating comes first and keeps the
                // body from sinking even during a fight.
                this.goalSelector.addGoal(0, new FloatGoal(this));
                // Speed modifier 1.0 chases at the base movement speed; false means it drops the
                // chase once the target is out of sight.
                this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0D, false));
                // Idle wandering uses 0.8 of the base speed, so it roams slower than it chases.
                this.goalSelector.addGoal(2, new WaterAvoidingRandomStrollGoal(this, 0.8D));
                this.goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
                this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));

                // Retaliating against whatever hurt it takes priority over hunting; the true flag
                // on the player goal means a player must be visible to become a target.
                this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
                this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        }

        @Override
        public boolean doHurtTarget(Entity target) {
                boolean success = super.doHurtTarget(target);
                // A failed hit, such as one that deals no damage, plays no swing, so the animation
                // matches only attacks that land.
                if (success) {
                        this.triggerAnim("attack_controller", "carapace_scavenger_attack1");
                }
                return success;
        }

        @Override
        public void die(DamageSource cause) {
                // The animation is triggered first, before the parent's death handling runs.
                this.triggerAnim("attack_controller", "carapace_scavenger_death");
                super.die(cause);
        }

        @Override
        public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
                // The 5-tick transition blends between walk and idle instead of snapping.
                controllers.add(new AnimationController<>(this, "movement_controller", 5,
                                this::movementPredicate));
                // The predicate always returns STOP, so this controller stays idle until a named
                // animation is triggered; the attack plays once, and the death clip holds its last
                // frame so the body keeps its final pose.
                controllers.add(new AnimationController<>(this, "attack_controller", 0,
                                state -> PlayState.STOP).triggerableAnim("carapace_scavenger_attack1",
                                                RawAnimation.begin().thenPlay("carapace_scavenger_attack1"))
                                .triggerableAnim("carapace_scavenger_death", RawAnimation.begin()
                                                .thenPlayAndHold("carapace_scavenger_death")));
        }

        private PlayState movementPredicate(AnimationState<CarapaceScavengerEntity> state) {
                // Chooses the walk loop when the animation state reports movement and the idle
                // loop otherwise.
                return state.setAndContinue(
                                state.isMoving() ? RawAnimation.begin().thenLoop("carapace_scavenger_walk")
                                                : RawAnimation.begin().thenLoop("carapace_scavenger_idle"));
        }

        @Override
        public AnimatableInstanceCache getAnimatableInstanceCache() {
                return this.cache;
        }
}
