/*
 * A villager-like trader that, at spawn, rolls a synced skin index, a name matched to a random
 * Element, an Aspect with one or two Memories and a fixed trade list, then tries to claim a nearby
 * home POI. On the server, each tick reapplies the attribute entries, ticks cooldowns, passive
 * skills and essence regeneration, and checks that the claimed bed block still stands. While it
 * has no bed, it retries the claim every 100 game ticks. A hit from a living attacker sets a
 * synced hostile flag, arms it and targets the attacker; after that, interaction no longer opens
 * trading and the bed goal stops applying. The bed claim is released on death or removal, and the
 * bed position and dimension, hostility, skin and trade XP persist through the save tag.
 */
package net.tallanor.dots.entities;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.tallanor.dots.handlers.AspectNameHandler;
import net.tallanor.dots.helpers.AwakenedHumanHelper;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.helpers.PassiveSkillHelper;
import net.tallanor.dots.items.CreditsCardItem;
import net.tallanor.dots.items.MemoryTokenItem;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.AttributeComponent;
import net.tallanor.dots.playerdata.LoadoutComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.AttributeRegistry;
import net.tallanor.dots.registry.DawnItemRegistry;
import net.tallanor.dots.trade.CreditsMerchantOffer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Awakened Villager — a trading Awakened with a random Aspect, a few Memories,
 * a claimed bed, and a hostile mode once attacked.
 */
public class AwakenedVillagerEntity extends AbstractVillager {

    // ── Tunables ──
    /** Rank level the Villager's Aspect is granted at. */
    private static final int ASPECT_RANK_LEVEL = 0;
    /** Radius (blocks) to search for a free home POI to claim. */
    private static final int BED_SEARCH_RADIUS = 48;

    // ── Synced data ──
    /** Index into {@link AwakenedHumanEntity#SKIN_IDS}. Synced so every client renders the same face. */
    private static final EntityDataAccessor<Integer> DATA_SKIN_ID =
            SynchedEntityData.defineId(AwakenedVillagerEntity.class, EntityDataSerializers.INT);
    /**
     * Synced hostility flag. The shown code only ever sets it to true, in becomeHostile or when
     * loading a tag whose Hostile entry is true, so once hostile the Villager stays hostile.
     */
    private static final EntityDataAccessor<Boolean> DATA_HOSTILE =
            SynchedEntityData.defineId(AwakenedVillagerEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Paired in rollName with an Element-based aspect name, giving names of the form "Firstname
     * Aspectname".
     */
    private static final List<String> FIRST_NAMES = List.of(
            "Elowen", "Baram", "Odile", "Fenn", "Thessaly",
            "Corin", "Maren", "Gideon", "Ysolde", "Perrin"
    );

    /** Weapons a hostile Villager arms itself with. */
    private static final List<ItemStack> HOSTILE_WEAPON_POOL = List.of(
            new ItemStack(Items.STONE_SWORD),
            new ItemStack(Items.IRON_SWORD)
    );

    /** Villager trading XP. */
    private int villagerXp;
    /** The claimed bed/home POI, null if unclaimed. */
    @Nullable private BlockPos bedPos;
    /** Dimension the bed/home POI was claimed in. */
    @Nullable private ResourceKey<Level> bedLevel;

    public AwakenedVillagerEntity(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    // ── Attributes ──
    public static AttributeSupplier.Builder createAttributes() {
        // Base values only; applyAttributes may apply further attribute entries on top of these
        // every server tick.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.MOVEMENT_SPEED, 0.35)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.ARMOR, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // These defaults hold until finalizeSpawn rolls a skin, or readAdditionalSaveData restores
        // saved values.
        builder.define(DATA_SKIN_ID, 0);
        builder.define(DATA_HOSTILE, false);
    }

    public int getSkinId() { return entityData.get(DATA_SKIN_ID); }
    public boolean isHostileNow() { return entityData.get(DATA_HOSTILE); }

    @Override
    public boolean removeWhenFarAway(double distanceSq) { return false; }

    // ── Spawn setup ──
    @Nullable
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                         MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData) {
        // The base setup runs first, and then the skin, Aspect, Memories and trades are rolled.
        spawnGroupData = super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
        setupAppearanceAspectAndTrades();
        // Has no effect on the client, because tryClaimBed returns unless level() is a
        // ServerLevel.
        tryClaimBed();
        return spawnGroupData;
    }

    /** Visual skin + random Aspect + trade table, rolled at spawn. */
    private void setupAppearanceAspectAndTrades() {
        var random = getRandom();
        // Index in the range [0, SKIN_IDS.size()), so it always points at a valid skin.
        entityData.set(DATA_SKIN_ID, random.nextInt(AwakenedHumanEntity.SKIN_IDS.size()));
        // A uniform pick; the same Element feeds both the displayed name and the granted Aspect,
        // which keeps them consistent.
        var element = Element.values()[random.nextInt(Element.values().length)];
        setCustomName(Component.literal(rollName(element, random)));
        setCustomNameVisible(true);

        // Random Aspect plus 1–2 random Memories.
        var soul = (SoulCoreComponent) getData(PlayerDataAttachments.SOUL_CORE.get());
        // The Villager carries the same data attachments as players, cast to their component types
        // so the shared Aspect and attribute helpers can use them.
        var aspect = (AspectComponent) getData(PlayerDataAttachments.ASPECT.get());
        var attrs = (AttributeComponent) getData(PlayerDataAttachments.ATTRIBUTE.get());
        AwakenedHumanHelper.grantAspect(this, aspect, attrs, soul, element, ASPECT_RANK_LEVEL);
        // Must run before buildTradeOffers, because the trade table adds one token offer per
        // Memory that the soul core holds at that moment.
        grantMemories(soul, random);

        buildTradeOffers(soul, random);
    }

    /** "Firstname Aspectname" — rolled to match the Aspect. */
    private static String rollName(Element element, RandomSource random) {
        String first = FIRST_NAMES.get(random.nextInt(FIRST_NAMES.size()));
        return first + " " + AspectNameHandler.roll(element, random);
    }

    /** 1–2 random Memories from the AWAKENED pool. */
    private void grantMemories(SoulCoreComponent soul, RandomSource random) {
        // nextInt(2) gives 0 or 1, so count is 1 or 2.
        int count = 1 + random.nextInt(2);
        for (int i = 0; i < count; i++) {
            soul.addMemory(MemoryHelper.generateRandomMemory(CorruptionRank.AWAKENED, CreatureClass.MONSTER));
        }
    }

    /** Currencies a coin-priced offer may ask for. */
    private static final Item[] COIN_CURRENCIES = {
            DawnItemRegistry.VALOR_CLAN_COIN.get(),
            DawnItemRegistry.SONG_CLAN_COIN.get(),
            DawnItemRegistry.HOUSE_OF_NIGHT_COIN.get(),
            DawnItemRegistry.SOUL_SHARD.get(),
    };

    /**
     * Prices an offer in a random coin or Soul Shard, with a 1-in-5 chance of a
     * Credits-card variant instead.
     */
    private static MerchantOffer rollPricedOffer(RandomSource random, ItemStack result,
                                                  int baseAmount, int maxUses, int xp, float priceMultiplier) {
        // nextInt(5) has five equal outcomes, so one in five offers becomes a Credits offer that
        // takes the unreduced baseAmount.
        if (random.nextInt(5) == 0) {
            return new CreditsMerchantOffer(result, baseAmount, maxUses, xp, priceMultiplier);
        }
        // A uniform pick among the four currencies. The quarter-price reduction on the next line
        // applies only when this lands on Soul Shard.
        Item currency = COIN_CURRENCIES[random.nextInt(COIN_CURRENCIES.length)];
        // Shard-priced offers cost a quarter as much.
        int cost = currency == DawnItemRegistry.SOUL_SHARD.get() ? Math.max(1, baseAmount / 4) : baseAmount;
        // Worked examples for Soul Shard: a base of 6 gives 6 / 4 = 1, a base of 20 gives 5, and a
        // base of 3 gives 0, which Math.max lifts to 1. Any coin currency keeps the full base.
        return new MerchantOffer(new ItemCost(currency, cost), result, maxUses, xp, priceMultiplier);
    }

    /**
     * Fixed trade table: bread for a Credits deposit, an Essence Pearl, and a
     * token of each of this Villager's Memories.
     */
    private void buildTradeOffers(SoulCoreComponent soul, RandomSource random) {
        MerchantOffers offers = getOffers();
        // Six bread buys a Credits card deposit of 10. The offer has 12 uses, gives 1 XP and has a
        // 0.05 price multiplier, and it is never re-rolled into another currency.
        offers.add(new MerchantOffer(new ItemCost(Items.BREAD, 6),
                CreditsCardItem.depositStack(10), 12, 1, 0.05f));
        // The Essence Pearl goes through rollPricedOffer with a base of 6 and 4 uses, so it may
        // cost 6 of a coin, 1 Soul Shard (6 / 4 = 1) or a Credits payment.
        offers.add(rollPricedOffer(random, new ItemStack(DawnItemRegistry.ESSENCE_PEARL.get()),
                6, 4, 3, 0.05f));
        for (ItemStack memory : soul.getMemories()) {
            // The base price is 14 to 23, because nextInt(10) gives 0 to 9. Each token offer has a
            // single use. The Memory stack is copied, so the token does not share a stack with the
            // soul core's own list.
            offers.add(rollPricedOffer(random, MemoryTokenItem.of(memory.copy()), 14 + random.nextInt(10), 1, 8, 0.2f));
        }
    }

    /** The trade list is built once at spawn; nothing is added later. */
    @Override
    protected void updateTrades() {}

    @Override
    protected void rewardTradeXp(MerchantOffer offer) {
        // Offers that do not reward experience add nothing. Otherwise, villagerXp grows by the
        // offer's XP, and the server also drops 3 to 6 XP in orbs at the Villager's position.
        if (!offer.shouldRewardExp()) return;
        villagerXp += offer.getXp();
        if (level() instanceof ServerLevel serverLevel) {
            ExperienceOrb.award(serverLevel, position(), 3 + random.nextInt(4));
        }
    }

    /**
     * Backed by villagerXp, which persists under the VillagerXp save key.
     */
    @Override
    public int getVillagerXp() { return villagerXp; }

    /**
     * Replaces the accumulated trade XP outright rather than adding to it.
     */
    @Override
    public void overrideXp(int xp) { this.villagerXp = xp; }

    // Awakened Villagers do not breed.
    @Nullable
    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob otherParent) { return null; }

    // ── Player-facing behavior ──
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Hostile Villagers no longer trade.
        if (isHostileNow()) return super.mobInteract(player, hand);

        // Opens only on the server, only when at least one offer exists and only when no one is
        // already trading; 1 is the merchant level passed to the screen.
        if (!level().isClientSide && !getOffers().isEmpty() && !isTrading()) {
            setTradingPlayer(player);
            openTradingScreen(player, getDisplayName(), 1);
        }
        // Reports success on both sides, even when no screen was opened.
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    @Override
    public void tick() {
        // Everything below is server-only, since the claim and the components are handled there.
        super.tick();
        if (!level().isClientSide) {
            applyAttributes();
            tickAbilitySystems();
            validateBedClaim();
            // While unclaimed, retry claiming a bed every 100 ticks.
            if (bedPos == null && level().getGameTime() % 100 == 0) {
                tryClaimBed();
            }
        }
    }

    /** Ticks this Villager's cooldowns, passive skills and soul essence regeneration. */
    private void tickAbilitySystems() {
        ((LoadoutComponent) getData(PlayerDataAttachments.LOADOUT.get())).tickCooldowns();
        // Regeneration is split across ticks: a regen of 4.0 adds 0.2 per tick, which sums to 4.0
        // over 20 ticks.
        PassiveSkillHelper.tick(this);
        SoulCoreComponent soulCore = (SoulCoreComponent) getData(PlayerDataAttachments.SOUL_CORE.get());
        soulCore.replenishSoulEssence(soulCore.getSoulEssenceRegen() / 20.0);
    }

    /**
     * Runs every server tick. Each stored id is looked up in the registry, and ids with no
     * registered attribute are skipped.
     */
    private void applyAttributes() {
        AttributeComponent attributes = (AttributeComponent) getData(PlayerDataAttachments.ATTRIBUTE.get());
        for (ResourceLocation attrId : attributes.getAttributes()) {
            var attribute = AttributeRegistry.get(attrId);
            if (attribute != null) attribute.apply(this);
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Hostility follows only when damage was actually applied, on the server, and when the
        // source names a living entity. Environmental damage with no entity leaves the Villager
        // peaceful.
        boolean hurtResult = super.hurt(source, amount);
        if (hurtResult && !level().isClientSide && source.getEntity() instanceof LivingEntity attacker) {
            becomeHostile(attacker);
        }
        return hurtResult;
    }

    /** One hit turns the Villager hostile towards its attacker, armed with a random weapon. */
    private void becomeHostile(LivingEntity attacker) {
        // Only the first qualifying hit arms the Villager. Later hits don't re-roll the weapon;
        // retargeting after that is left to HurtByTargetGoal.
        if (isHostileNow()) return;
        entityData.set(DATA_HOSTILE, true);
        setLastHurtByMob(attacker);
        setTarget(attacker);
        // Ends any open trading session, so a player can't keep trading with a hostile Villager.
        if (isTrading()) stopTrading();

        var random = getRandom();
        // The pool's ItemStacks are shared static instances, so a copy is equipped rather than the
        // pool entry itself.
        setItemSlot(EquipmentSlot.MAINHAND, HOSTILE_WEAPON_POOL.get(random.nextInt(HOSTILE_WEAPON_POOL.size())).copy());
        // The equipped weapon drops on death with a 10% chance.
        setDropChance(EquipmentSlot.MAINHAND, 0.1f);
    }

    /**
     * Claim the nearest free home POI, remembering which level it was claimed in.
     */
    private void tryClaimBed() {
        if (!(level() instanceof ServerLevel serverLevel)) return;
        // take looks for a HOME-type POI with a free ticket within BED_SEARCH_RADIUS of the
        // current block position and acquires it. The position filter accepts any location.
        Optional<BlockPos> claimed = serverLevel.getPoiManager().take(
                holder -> holder.is(PoiTypes.HOME),
                (poiTypeHolder, pos) -> true,
                blockPosition(),
                BED_SEARCH_RADIUS
        );
        claimed.ifPresent(pos -> {
            // Stored as an immutable position so that later changes to the passed-in object can't
            // move the claim.
            bedPos = pos.immutable();
            // The dimension is recorded so that later release and validation look up the bed in
            // the level where it was claimed.
            bedLevel = serverLevel.dimension();
        });
    }

    /** Resolves the level the bed was claimed in, falling back to the current level when unknown. */
    @Nullable
    private ServerLevel resolveBedLevel() {
        // Uses the recorded dimension whenever the server is reachable. getLevel may return null
        // if that dimension isn't loaded, and callers then skip their level work.
        if (bedLevel != null && level().getServer() != null) {
            return level().getServer().getLevel(bedLevel);
        }
        // Fallback for claims with no recorded dimension, such as a tag that held BedPos but an
        // unparseable BedLevel.
        return level() instanceof ServerLevel serverLevel ? serverLevel : null;
    }

    /** Releases the home POI claim so a dead/removed Villager doesn't permanently hold a bed. */
    private void releaseBedIfClaimed() {
        if (bedPos == null) return;
        ServerLevel claimingLevel = resolveBedLevel();
        if (claimingLevel != null) {
            // The POI ticket is returned only when the claiming level resolves. The fields are
            // cleared either way, so die followed by remove makes the second call a no-op.
            claimingLevel.getPoiManager().release(bedPos);
        }
        bedPos = null;
        bedLevel = null;
    }

    /**
     * Forget the claim if its bed block is gone, so the Villager can re-home.
     */
    private void validateBedClaim() {
        if (bedPos == null) return;
        ServerLevel claimingLevel = resolveBedLevel();
        if (claimingLevel == null) return;
        // If the block at the claimed position is still a bed, the claim is kept.
        if (claimingLevel.getBlockState(bedPos).getBlock() instanceof BedBlock) return;
        // The Villager is woken before the claim is cleared, so it isn't left sleeping at a
        // missing bed. A null bedPos then lets the 100-tick retry in tick claim a new home.
        if (isSleeping()) stopSleeping();
        bedPos = null;
        bedLevel = null;
    }

    @Override
    public void die(DamageSource cause) {
        releaseBedIfClaimed();
        super.die(cause);
    }

    @Override
    public void remove(RemovalReason reason) {
        releaseBedIfClaimed();
        super.remove(reason);
    }

    // ── Persistence ──
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // BedLevel is written only together with BedPos, matching how the two are read back.
        if (bedPos != null) {
            tag.put("BedPos", NbtUtils.writeBlockPos(bedPos));
            if (bedLevel != null) {
                tag.putString("BedLevel", bedLevel.location().toString());
            }
        }
        tag.putBoolean("Hostile", isHostileNow());
        tag.putInt("SkinId", getSkinId());
        tag.putInt("VillagerXp", villagerXp);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("BedPos")) {
            // If the position can't be read, bedPos is left unchanged.
            NbtUtils.readBlockPos(tag, "BedPos").ifPresent(pos -> this.bedPos = pos);
            if (tag.contains("BedLevel")) {
                // tryParse returns null for an invalid id; bedLevel then stays unset, and
                // resolveBedLevel falls back to the current level.
                ResourceLocation levelId = ResourceLocation.tryParse(tag.getString("BedLevel"));
                if (levelId != null) {
                    bedLevel = ResourceKey.create(Registries.DIMENSION, levelId);
                }
            }
        }
        // Only ever sets the flag to true, so a false or missing entry leaves the synced default.
        if (tag.getBoolean("Hostile")) entityData.set(DATA_HOSTILE, true);
        if (tag.contains("SkinId")) entityData.set(DATA_SKIN_ID, tag.getInt("SkinId"));
        // getInt yields 0 when the key is absent, so older tags start with no trade XP.
        villagerXp = tag.getInt("VillagerXp");
    }

    // ── Goals: hostile → melee priority, else sleep-at-bed at night, then wander ──
    @Override
    protected void registerGoals() {
        // Lower numbers win. Melee and ability casting share priority 1 and only matter once a
        // target exists. The bed goal at 2 outranks wandering at 3.
        super.registerGoals();
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0, true));
        goalSelector.addGoal(1, new AwakenedAbilityCastGoal(this));
        goalSelector.addGoal(2, new BedGoal(this));
        goalSelector.addGoal(3, new WaterAvoidingRandomStrollGoal(this, 0.6));
        goalSelector.addGoal(4, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(5, new RandomLookAroundGoal(this));
        // HurtByTargetGoal picks up whoever last hurt the Villager, alongside the target set
        // directly in becomeHostile.
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
    }

    /** Walk to the claimed bed at night and sleep; wake when night ends. */
    private static class BedGoal extends Goal {
        /**
         * The Villager whose bed claim, hostility and navigation this goal reads and drives.
         */
        private final AwakenedVillagerEntity mob;

        BedGoal(AwakenedVillagerEntity mob) {
            this.mob = mob;
            // The MOVE flag makes this goal exclusive with other movement goals, so the
            // lower-priority stroll can't pull the Villager away on its way to bed.
            setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Requires a claimed bed, peaceful mode and night, all at the same moment.
            return mob.bedPos != null && !mob.isHostileNow() && mob.level().isNight();
        }

        @Override
        public boolean canContinueToUse() {
            // Rechecks the same conditions, so dawn, a lost claim or turning hostile ends the goal
            // and triggers stop().
            return canUse();
        }

        @Override
        public void tick() {
            // Once asleep, nothing more happens until the goal stops.
            if (mob.isSleeping()) return;
            BlockPos pos = mob.bedPos;
            // A squared distance of 3.0 means within about 1.73 blocks of the bed block's centre,
            // close enough to lie down.
            if (mob.distanceToSqr(Vec3.atCenterOf(pos)) <= 3.0) {
                mob.getNavigation().stop();
                mob.startSleeping(pos);
            } else if (mob.getNavigation().isDone()) {
                // A new path is issued only after the previous one finishes, so the Villager
                // doesn't re-path every tick. It aims at the block centre and walks at speed 0.6.
                mob.getNavigation().moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.6);
            }
        }

        @Override
        public void stop() {
            // Wakes the Villager whenever the goal ends, for example at the end of night or on
            // becoming hostile.
            if (mob.isSleeping()) mob.stopSleeping();
        }
    }
}
