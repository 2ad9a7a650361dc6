/*
 * Runs a flying melee monster that hunts with others of its group. It moves with flying control
 * and flying navigation, and the navigation treats fire as impassable. Its goals follow, roam with
 * and assist the group. Targets come from retaliation, group assist, and a herald target goal that
 * searches 24 blocks horizontally and 100 blocks vertically and ignores other heralds. GeckoLib
 * picks a looping clip from ground, movement and target state, and attack and death clips are
 * triggered on hits and death.
 */
package net.tallanor.dots.entities;

import java.util.List;

import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.tallanor.dots.goals.GroupAssistGoal;
import net.tallanor.dots.goals.GroupRoamGoal;
import net.tallanor.dots.goals.HeraldTargetGoal;
import net.tallanor.dots.goals.LooseGroupFollowGoal;
import net.tallanor.dots.group.IGroupMember;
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
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animatable.instance.SingletonAnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public class CursedHeraldEntity extends AbstractNightmareCreature implements GeoEntity, IGroupMember {

    /**
     * Passed to HeraldTargetGoal; the vertical reach is far larger than the horizontal one.
     */
    private static final double DETECT_RANGE_HORIZONTAL = 24.0;
    private static final double DETECT_RANGE_VERTICAL   = 100.0;

    private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);

    public CursedHeraldEntity(EntityType<? extends Monster> pEntityType, Level pLevel) {
        super(pEntityType, pLevel, CorruptionRank.FALLEN, CreatureClass.MONSTER, List.of());
        // Flying move control with a maximum turn of 10 that hovers in place, and noCulling keeps
        // the model rendered when its bounding box is off-screen.
        this.moveControl = new FlyingMoveControl(this, 10, true);
        this.noCulling = true;
        // A malus of -1 makes fire-danger and fire-damage path nodes impassable, so routes go
        // around fire.
        this.setPathfindingMalus(PathType.DANGER_FIRE, -1.0F);
        this.setPathfindingMalus(PathType.DAMAGE_FIRE, -1.0F);
    }

    /**
     * A follow range of 128 blocks lets the herald track targets well beyond the distance at which
     * it first detects them.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return AbstractNightmareCreature.createBaseAttributes()
                .add(Attributes.MAX_HEALTH, 50.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.FLYING_SPEED, 0.8D)
                .add(Attributes.ATTACK_DAMAGE, 18.0D)
                .add(Attributes.FOLLOW_RANGE, 128.0D);
    }

    @Override
    protected PathNavigation createNavigation(Level pLevel) {
        FlyingPathNavigation flyingpathnavigation = new FlyingPathNavigation(this, pLevel);
        // The herald can float in water and path through open doorways, but it cannot open closed
        // doors.
        flyingpathnavigation.setCanOpenDoors(false);
        flyingpathnavigation.setCanFloat(true);
        flyingpathnavigation.setCanPassDoors(true);
        return flyingpathnavigation;
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Melee attack outranks the group follow and roam goals, so a herald with a target stops
        // trailing the group.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0D, true));
        this.goalSelector.addGoal(2, new LooseGroupFollowGoal<>(this, 1.0D));
        this.goalSelector.addGoal(3, new GroupRoamGoal<>(this, 1.0D));
        this.goalSelector.addGoal(4, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
        // Retaliation comes first, then helping the group, then finding new prey.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new GroupAssistGoal<>(this));
        // The filter drops other heralds, so this goal never targets one.
        this.targetSelector.addGoal(3, new HeraldTargetGoal(this, DETECT_RANGE_HORIZONTAL, DETECT_RANGE_VERTICAL,
            e -> !(e instanceof CursedHeraldEntity)));
    }

    @Override
    public boolean doHurtTarget(Entity entityIn) {
        boolean success = super.doHurtTarget(entityIn);
        if (success) {
            // Only a hit that lands plays an attack clip, and each of the two clips has an even
            // chance.
            this.triggerAnim("attack_controller", random.nextBoolean() ? "cursedherald_attack1" : "cursedherald_attack2");
        }
        return success;
    }

    @Override
    public boolean causeFallDamage(float distance, float damageMultiplier, DamageSource source) {
        // Fall damage is always skipped.
        return false;
    }

    @Override
    public void die(DamageSource cause) {
        // The death clip is triggered before super.die and, as PlayAndHold, stays on its last
        // frame.
        this.triggerAnim("attack_controller", "cursedherald_death");
        super.die(cause);
    }

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "movement_controller", 5, this::movementPredicate));
        // The attack controller's predicate always returns STOP, so it plays only the clips
        // started by triggerAnim.
        controllers.add(new AnimationController<>(this, "attack_controller", 0, event -> PlayState.STOP)
                .triggerableAnim("cursedherald_attack1", RawAnimation.begin().thenPlay("cursedherald_attack1"))
                .triggerableAnim("cursedherald_attack2", RawAnimation.begin().thenPlay("cursedherald_attack2"))
                .triggerableAnim("cursedherald_death", RawAnimation.begin().thenPlayAndHold("cursedherald_death")));
    }

    private PlayState movementPredicate(AnimationState<CursedHeraldEntity> event) {
        // Being airborne takes precedence, so the fly loop plays whenever the herald is off the
        // ground, whether or not it has a target.
        if (!this.onGround()) {
            return event.setAndContinue(RawAnimation.begin().thenLoop("cursedherald_fly"));
        } else if (event.isMoving()) {
            // On the ground, having a target turns the walk into a run and the idle pose into the
            // attack-mode idle.
            return event.setAndContinue(this.getTarget() != null
                ? RawAnimation.begin().thenLoop("cursedherald_run")
                : RawAnimation.begin().thenLoop("cursedherald_walk"));
        } else {
            return event.setAndContinue(this.getTarget() != null
                ? RawAnimation.begin().thenLoop("cursedherald_attackmodeidle")
                : RawAnimation.begin().thenLoop("cursedherald_Idle"));
        }
    }

    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
