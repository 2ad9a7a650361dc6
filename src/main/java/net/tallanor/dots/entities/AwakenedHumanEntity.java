/*
 * A hostile humanoid mob that rolls a random identity when it spawns. It gets a synced skin index,
 * a random element, a visible name made from a first name and an aspect title, a random weapon and
 * possibly a chestplate. AwakenedHumanHelper then grants it an aspect at a fixed rank level. On
 * every server tick it re-applies its stored attributes, ticks loadout cooldowns and passive
 * skills, and regenerates soul essence. Its goals combine melee attacks with
 * AwakenedAbilityCastGoal, and it only targets entities that hurt it.
 */
package net.tallanor.dots.entities;

import java.util.List;

import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.attributes.AbstractAttribute;
import net.tallanor.dots.handlers.AspectNameHandler;
import net.tallanor.dots.helpers.AwakenedHumanHelper;
import net.tallanor.dots.helpers.PassiveSkillHelper;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.AttributeComponent;
import net.tallanor.dots.playerdata.LoadoutComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.AttributeRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

public class AwakenedHumanEntity extends Monster {

    private static final int AWAKENED_ASPECT_RANK_LEVEL = 1;

    /**
     * An index into SKIN_IDS, synced so that clients can choose the matching skin.
     */
    private static final EntityDataAccessor<Integer> DATA_SKIN_ID = SynchedEntityData.defineId(AwakenedHumanEntity.class, EntityDataSerializers.INT);

    /**
     * Order matters: the saved and synced value is an index into this list, so reordering it
     * changes the skin of existing entities.
     */
    public static final List<String> SKIN_IDS = List.of("gunlaug", "asterion", "cassie", "sunless", "saint");

    private static final List<String> FIRST_NAMES = List.of(
            "Kael", "Mira", "Soren", "Isolde", "Dorian", "Wren", "Talia", "Ash", "Rowan", "Senna");

    /**
     * Shared template stacks. equipRandomGear copies the chosen stack so the templates are never
     * changed.
     */
    private static final List<ItemStack> WEAPON_POOL = List.of(
            new ItemStack(Items.IRON_SWORD),
            new ItemStack(Items.STONE_SWORD),
            new ItemStack(Items.IRON_AXE));

    public AwakenedHumanEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 32.0D)
                .add(Attributes.ATTACK_DAMAGE, 6.0D)
                .add(Attributes.ATTACK_SPEED, 1.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.ARMOR, 4.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // The default 0 maps to the first skin until finalizeSpawn or a save load sets the value.
        builder.define(DATA_SKIN_ID, 0);
    }

    public int getSkinId() {
        return this.entityData.get(DATA_SKIN_ID);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("SkinId", this.getSkinId());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing SkinId key reads as 0. The value is not range-checked against SKIN_IDS.
        this.entityData.set(DATA_SKIN_ID, tag.getInt("SkinId"));
    }

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData) {
        // Appearance and aspect are rolled only at spawn finalization, so entities loaded from a
        // save keep their saved skin instead of rolling a new one.
        spawnGroupData = super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
        setupAppearanceAndAspect();
        return spawnGroupData;
    }

    private void setupAppearanceAndAspect() {
        RandomSource random = this.getRandom();

        this.entityData.set(DATA_SKIN_ID, random.nextInt(SKIN_IDS.size()));

        // The element is chosen uniformly and drives both the name title and the granted aspect.
        Element element = Element.values()[random.nextInt(Element.values().length)];

        // The name is a first name plus an element title, for example "Mira" followed by a space
        // and AspectNameHandler's roll.
        this.setCustomName(Component.literal(rollName(element, random)));
        this.setCustomNameVisible(true);

        equipRandomGear(random);

        SoulCoreComponent soul = this.getData(PlayerDataAttachments.SOUL_CORE);
        AspectComponent aspect = this.getData(PlayerDataAttachments.ASPECT);
        AttributeComponent attrs = this.getData(PlayerDataAttachments.ATTRIBUTE);
        // The aspect is granted through the entity's own data attachments, the same components
        // tickAbilitySystems later reads.
        AwakenedHumanHelper.grantAspect(this, aspect, attrs, soul, element, AWAKENED_ASPECT_RANK_LEVEL);
    }

    private static String rollName(Element element, RandomSource random) {
        String first = FIRST_NAMES.get(random.nextInt(FIRST_NAMES.size()));
        return first + " " + AspectNameHandler.roll(element, random);
    }

    private void equipRandomGear(RandomSource random) {
        this.setItemSlot(EquipmentSlot.MAINHAND, WEAPON_POOL.get(random.nextInt(WEAPON_POOL.size())).copy());
        // The main-hand weapon drops with a 15% chance.
        this.setDropChance(EquipmentSlot.MAINHAND, 0.15F);

        // There is a 50% chance of an iron chestplate, which drops with a 10% chance.
        if (random.nextFloat() < 0.5F) {
            this.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
            this.setDropChance(EquipmentSlot.CHEST, 0.10F);
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Runs only on the server. Every stored attribute's apply is called again each tick, not
        // only once.
        if (!this.level().isClientSide) {
            applyAttributes();
            tickAbilitySystems();
        }
    }

    private void tickAbilitySystems() {
        LoadoutComponent loadout = this.getData(PlayerDataAttachments.LOADOUT);
        loadout.tickCooldowns();

        PassiveSkillHelper.tick(this);

        // Regen is per second, applied once per tick
        SoulCoreComponent soul = this.getData(PlayerDataAttachments.SOUL_CORE);
        // Worked example: a regen of 4 per second adds 0.2 essence each tick, which totals 4 over
        // 20 ticks.
        soul.replenishSoulEssence(soul.getSoulEssenceRegen() / 20.0);
    }

    private void applyAttributes() {
        AttributeComponent attrs = this.getData(PlayerDataAttachments.ATTRIBUTE);
        for (ResourceLocation attrId : attrs.getAttributes()) {
            AbstractAttribute attribute = AttributeRegistry.get(attrId);
            if (attribute != null) {
                attribute.apply(this);
            }
        }
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Melee and ability casting share priority 1. The cast goal claims no flags, so both run
        // together while a target exists.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0D, true));
        this.goalSelector.addGoal(1, new AwakenedAbilityCastGoal(this));
        this.goalSelector.addGoal(2, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        // Of the goals added here, this is the only target goal, so the mob picks targets only
        // from whatever attacks it.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
    }
}
