/*
 * A hostile melee beast built on AbstractNightmareCreature and animated with GeckoLib, which its
 * echo owner can also ride. Without a rider, its goals chase and bite players or whoever hurt it,
 * stroll and look around; a passenger stops the chase and stroll goals. Mounting goes through
 * mobInteract, and an echo-owner check on IEchoEntity decides both who may mount and whose input
 * steers it through getControllingPassenger, getRiddenInput, getRiddenSpeed and tickRidden. Landed
 * attacks and death trigger one-shot animations on a controller kept separate from the walk and
 * idle loop.
 */
package net.tallanor.dots.entities;

import java.util.List;

import javax.annotation.Nullable;

import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.tallanor.dots.entities.echo.IEchoEntity;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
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
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animatable.instance.SingletonAnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public class DreadWolfEntity extends AbstractNightmareCreature implements GeoEntity {

        /**
         * One animation cache per entity instance, handed to GeckoLib by
         * getAnimatableInstanceCache.
         */
        private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);

        public DreadWolfEntity(EntityType<? extends Monster> type, Level level) {
                // Rank FALLEN and class BEAST go to the parent. noCulling keeps the model drawn
                // even when its bounding box leaves the view.
                super(type, level, CorruptionRank.FALLEN, CreatureClass.BEAST, List.of());
                this.noCulling = true;
        }

        public static AttributeSupplier.Builder createAttributes() {
                // Values added here replace any entry for the same attribute set by
                // createBaseAttributes.
                return AbstractNightmareCreature.createBaseAttributes()
                                .add(Attributes.MAX_HEALTH, 70.0D).add(Attributes.MOVEMENT_SPEED, 0.3D)
                                .add(Attributes.ATTACK_DAMAGE, 6.0D);
        }

        @Override
        protected void registerGoals() {
                this.goalSelector.addGoal(0, new FloatGoal(this));
                // The 1.2 factor is the chase speed, and true keeps chasing a target that is out
                // of sight. Both overrides make the goal stop while anything rides the wolf, so AI
                // pathing does not fight the rider's steering.
                this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, true) {
                        @Override
                        public boolean canUse() {
                                return !DreadWolfEntity.this.isVehicle() && super.canUse();
                        }

                        @Override
                        public boolean canContinueToUse() {
                                return !DreadWolfEntity.this.isVehicle() && super.canContinueToUse();
                        }
                });
                // Same rider guard as the melee goal, so the wolf does not wander while carrying
                // someone.
                this.goalSelector.addGoal(2, new WaterAvoidingRandomStrollGoal(this, 1.0D) {
                        @Override
                        public boolean canUse() {
                                return !DreadWolfEntity.this.isVehicle() && super.canUse();
                        }

                        @Override
                        public boolean canContinueToUse() {
                                return !DreadWolfEntity.this.isVehicle()
                                                && super.canContinueToUse();
                        }
                });
                this.goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
                this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));

                // Retaliating outranks the general player search, which needs line of sight. These
                // target goals have no rider guard, but a ridden wolf's melee goal will not act on
                // the targets they pick.
                this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
                this.targetSelector.addGoal(2,
                                new NearestAttackableTargetGoal<>(this, Player.class, true));
        }

        @Override
        protected InteractionResult mobInteract(Player player, InteractionHand hand) {
                // Only the owning player, not sneaking, can mount an unridden wolf; every other
                // case falls through to the default interaction.
                if (this.canMount(player)) {
                        if (!this.level().isClientSide) {
                                // startRiding runs only on the server. sidedSuccess then returns
                                // SUCCESS on the client, so the hand swings, and CONSUME on the
                                // server.
                                player.startRiding(this);
                        }
                        return InteractionResult.sidedSuccess(this.level().isClientSide());
                }
                return super.mobInteract(player, hand);
        }

        private boolean canMount(Player player) {
                return !this.isVehicle() && !player.isSecondaryUseActive() && this.isOwnEcho(player);
        }

        private boolean isOwnEcho(Player player) {
                // The casts require this instance to implement IEchoEntity at runtime, since the
                // class declaration does not list it. A non-echo wolf, or another player's echo,
                // returns false.
                return ((IEchoEntity) this).isEcho()
                                && player.getUUID().equals(((IEchoEntity) this).getEchoOwner());
        }

        @Nullable
        @Override
        public LivingEntity getControllingPassenger() {
                // Only the owner can steer. Any other first passenger yields null, so their input
                // does not drive the wolf.
                return getFirstPassenger() instanceof Player player && this.isOwnEcho(player)
                                ? player
                                : null;
        }

        @Override
        protected Vec3 getRiddenInput(Player player, Vec3 travelVector) {
                // Strafe input is halved and forward input passes through, while vertical motion
                // comes from the incoming travel vector. Holding strafe and forward (xxa 1, zza 1)
                // gives (0.5, y, 1).
                return new Vec3(player.xxa * 0.5D, travelVector.y, player.zza);
        }

        @Override
        protected float getRiddenSpeed(Player player) {
                // Riding is 50% faster than the attribute: with the base 0.3, a ridden wolf moves
                // at 0.45.
                return (float) this.getAttributeValue(Attributes.MOVEMENT_SPEED) * 1.5F;
        }

        @Override
        protected void tickRidden(Player player, Vec3 travelVector) {
                super.tickRidden(player, travelVector);
                // The wolf copies the rider's yaw every tick and takes half their pitch. Setting
                // yRotO to the same yaw removes interpolation from the previous tick's facing, and
                // body and head are aligned to it.
                this.setYRot(player.getYRot());
                this.yRotO = this.getYRot();
                this.setXRot(player.getXRot() * 0.5F);
                this.setRot(this.getYRot(), this.getXRot());
                this.yBodyRot = this.getYRot();
                this.yHeadRot = this.yBodyRot;
        }

        @Override
        public boolean doHurtTarget(Entity target) {
                boolean success = super.doHurtTarget(target);
                if (success) {
                        // The attack animation plays only for hits that landed.
                        this.triggerAnim("attack_controller", "dreadwolf_attack1");
                }
                return success;
        }

        @Override
        public void die(DamageSource cause) {
                // Triggers the death animation first, then runs the normal death handling.
                this.triggerAnim("attack_controller", "dreadwolf_death");
                super.die(cause);
        }

        @Override
        public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
                // A 5-tick transition blends the walk and idle loops into each other.
                controllers.add(new AnimationController<>(this, "movement_controller", 5,
                                this::movementPredicate));
                // The predicate always returns STOP, so this controller plays only what
                // triggerAnim names. The death animation uses thenPlayAndHold so its final frame
                // stays.
                controllers.add(new AnimationController<>(this, "attack_controller", 0,
                                state -> PlayState.STOP).triggerableAnim("dreadwolf_attack1",
                                                RawAnimation.begin().thenPlay("dreadwolf_attack1"))
                                .triggerableAnim("dreadwolf_death", RawAnimation.begin()
                                                .thenPlayAndHold("dreadwolf_death")));
        }

        private PlayState movementPredicate(AnimationState<DreadWolfEntity> state) {
                // The walk loop plays while moving and the idle loop plays otherwise;
                // setAndContinue keeps the chosen loop running.
                return state.setAndContinue(
                                state.isMoving() ? RawAnimation.begin().thenLoop("dreadwolf_walk")
                                                : RawAnimation.begin().thenLoop("dreadwolf_idle"));
        }

        @Override
        public AnimatableInstanceCache getAnimatableInstanceCache() {
                return this.cache;
        }
}
