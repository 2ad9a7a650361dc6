/*
 * Defines a water-bound melee monster that comes in a sword or trident variant, with GeckoLib
 * animations named after that variant. The variant is held in a synced byte, set at random in
 * finalizeSpawn, and written to and read back from the save tag, so getVariant is what animation
 * naming and drops both consult. The combat hooks setTarget, doHurtTarget and die start
 * triggerable animations on "attack_controller", whose names must match those registered in
 * registerControllers. checkSpawnRules limits natural spawns to one biome or to deep water.
 */
package net.tallanor.dots.entities;

import java.util.List;

import javax.annotation.Nullable;

import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.tallanor.dots.registry.DawnItemRegistry;
import net.tallanor.dots.registry.DreamRealmBiomeKeys;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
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
import net.minecraft.world.item.ItemStack;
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

public class DrownedWarriorEntity extends AbstractNightmareCreature implements GeoEntity {

    /**
     * The ordinal of each constant is what the synced byte and the save tag store, so reordering
     * the constants changes which variant existing saves load as.
     */
    public enum WeaponVariant {
        SWORD("drowned_sw_warrior_water_"),
        TRIDENT("drowned_sp_warrior_water_");

        public final String animPrefix;
        WeaponVariant(String animPrefix) { this.animPrefix = animPrefix; }
    }

    /**
     * Synced so client-side animation controllers see the same variant; it reads SWORD until
     * finalizeSpawn or a save tag sets it.
     */
    private static final EntityDataAccessor<Byte> DATA_VARIANT =
            SynchedEntityData.defineId(DrownedWarriorEntity.class, EntityDataSerializers.BYTE);

    /**
     * Minimum blocks below sea level for an unconditional spawn; SHALLOW_RARITY is the 1-in-N
     * chance used for shallower spots.
     */
    private static final int NORMAL_DEPTH = 50;
    private static final int SHALLOW_RARITY = 8;

    /**
     * One GeckoLib instance cache per entity, handed out by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);

    public DrownedWarriorEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, CorruptionRank.CORRUPTED, CreatureClass.DEMON, List.of());
        // A water malus of 0 adds no extra path cost for water, and the smooth swimming control
        // sets turn limits and in-water and out-of-water speed factors, with gravity applied.
        this.setPathfindingMalus(PathType.WATER, 0);
        this.moveControl = new SmoothSwimmingMoveControl(this, 85, 10, 0.02f, 0.1f, true);
        this.noCulling = true;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the shared base builder and sets this creature's own health, damage and
        // speed on top.
        return AbstractNightmareCreature.createBaseAttributes()
                .add(Attributes.MAX_HEALTH, 36)
                .add(Attributes.ATTACK_DAMAGE, 7)
                .add(Attributes.MOVEMENT_SPEED, 0.26);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_VARIANT, (byte) WeaponVariant.SWORD.ordinal());
    }

    public WeaponVariant getVariant() {
        int ord = this.entityData.get(DATA_VARIANT);
        // Clamping keeps an out-of-range byte from indexing past the array: with two variants, 5
        // becomes 1 (TRIDENT) and -3 becomes 0 (SWORD).
        return WeaponVariant.values()[Mth.clamp(ord, 0, WeaponVariant.values().length - 1)];
    }

    public void setVariant(WeaponVariant variant) {
        this.entityData.set(DATA_VARIANT, (byte) variant.ordinal());
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType reason, @Nullable SpawnGroupData spawnData) {
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, reason, spawnData);
        // Chosen after the parent finishes, as an even coin flip; entities loaded from a save take
        // their variant from readAdditionalSaveData.
        setVariant(this.random.nextBoolean() ? WeaponVariant.SWORD : WeaponVariant.TRIDENT);
        return data;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putByte("WeaponVariant", (byte) getVariant().ordinal());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A tag without the key leaves the current variant, SWORD by default, as it is; a stored
        // byte outside the enum range is clamped the same way as in getVariant.
        if (tag.contains("WeaponVariant")) {
            setVariant(WeaponVariant.values()[Mth.clamp(tag.getByte("WeaponVariant"), 0, WeaponVariant.values().length - 1)]);
        }
    }

    public static boolean checkSpawnRules(EntityType<DrownedWarriorEntity> type,
                                          ServerLevelAccessor level,
                                          MobSpawnType spawnType,
                                          BlockPos pos,
                                          RandomSource random) {
        // Any position in the FORGOTTEN_SHORE biome passes, whatever its depth.
        if (level.getBiome(pos).is(DreamRealmBiomeKeys.FORGOTTEN_SHORE)) {
            return true;
        }
        // depth counts blocks below sea level: with sea level 63, y 10 gives 53 and always passes,
        // while y 40 gives 23 and passes only when nextInt(8) returns 0, about one try in eight;
        // positions above sea level give a negative depth and also fall to that roll.
        int depth = level.getSeaLevel() - pos.getY();
        return depth >= NORMAL_DEPTH || random.nextInt(SHALLOW_RARITY) == 0;
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Water-bound navigation plans paths through water, with floating enabled on it.
        WaterBoundPathNavigation nav = new WaterBoundPathNavigation(this, level);
        nav.setCanFloat(true);
        return nav;
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0, true));
        this.goalSelector.addGoal(2, new RandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void setTarget(@Nullable LivingEntity target) {
        // The roar plays only on the change from no target to a target, so switching targets or
        // clearing to null never repeats it; the check has to run before super.setTarget, after
        // which getTarget would already return the new target.
        if (target != null && getTarget() == null) {
            triggerAnim("attack_controller", "roar");
        }
        super.setTarget(target);
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        boolean result = super.doHurtTarget(target);
        // The swing animation plays only when the hit lands, picking attack1 or attack2 at random.
        if (result) {
            String atk = random.nextBoolean() ? "attack1" : "attack2";
            triggerAnim("attack_controller", atk);
        }
        return result;
    }

    @Override
    public void die(DamageSource source) {
        // Triggered before the parent's death handling; the registered "death" animation holds its
        // last frame instead of ending.
        triggerAnim("attack_controller", "death");
        super.die(source);
    }

    @Override
    protected List<Drop> getAdditionalDrops() {
        // Only the trident variant adds a drop, a trident item with 50.0 as Drop's second
        // argument; sword warriors return an empty list.
        if (getVariant() == WeaponVariant.TRIDENT) {
            return List.of(new Drop(new ItemStack(DawnItemRegistry.DROWNED_WARRIOR_TRIDENT.get()), 50.0));
        }
        return List.of();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The movement controller blends over 5 ticks. The attack controller's predicate always
        // returns STOP, so it plays only what triggerAnim starts, and its four names are the ones
        // the combat hooks pass; every name goes through anim, so it carries the variant prefix
        // current when the controllers are registered.
        controllers.add(new AnimationController<>(this, "movement_controller", 5, this::movementPredicate));
        controllers.add(new AnimationController<>(this, "attack_controller", 0, state -> PlayState.STOP)
                .triggerableAnim("attack1", RawAnimation.begin().thenPlay(anim("attack1")))
                .triggerableAnim("attack2", RawAnimation.begin().thenPlay(anim("attack2")))
                .triggerableAnim("roar", RawAnimation.begin().thenPlay(anim("roar")))
                .triggerableAnim("death", RawAnimation.begin().thenPlayAndHold(anim("death"))));
    }

    private String anim(String suffix) {
        // For example, a TRIDENT warrior asking for "swim" gets "drowned_sp_warrior_water_swim".
        return getVariant().animPrefix + suffix;
    }

    private PlayState movementPredicate(AnimationState<DrownedWarriorEntity> state) {
        // Moving loops the swim animation; standing still loops idle while a target is set and
        // sleeping otherwise.
        if (state.isMoving()) {
            return state.setAndContinue(RawAnimation.begin().thenLoop(anim("swim")));
        }
        return state.setAndContinue(this.getTarget() != null
                ? RawAnimation.begin().thenLoop(anim("idle"))
                : RawAnimation.begin().thenLoop(anim("sleeping")));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
