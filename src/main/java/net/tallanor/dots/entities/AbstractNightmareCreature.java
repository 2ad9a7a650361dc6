/*
 * Base class for ranked, classed monsters that a player-influenced kill turns into persistent
 * corpses. When die sees a player, an active echo or an owned entity behind the damage, it marks
 * the body as a corpse, makes it invulnerable and strips its AI. tickDeath then revives it at 1
 * health instead of removing it. Players scavenge the corpse with a blade: the first use drops
 * soul shards and the next three roll the type's loot table. The corpse is discarded after the
 * fourth use, or when its despawn countdown in aiStep runs out. Corpse state is saved to and
 * restored from NBT.
 */
package net.tallanor.dots.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.tallanor.dots.common.DivineRank;
import net.tallanor.dots.entities.echo.IEchoEntity;
import net.tallanor.dots.items.SoulShardItem;
import net.tallanor.dots.registry.AttributeRegistry;
import net.tallanor.dots.registry.DawnItemRegistry;
import net.tallanor.dots.registry.ScavengeLootRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractNightmareCreature extends Monster {

    protected final CorruptionRank rank;
    protected final CreatureClass creatureClass;
    protected final List<ResourceLocation> defaultAttributes;
    /**
     * Resolved attributes, filled only by applyAttributes. It starts empty even when
     * defaultAttributes lists ids.
     */
    protected final List<AbstractAttribute> creatureAttributes = new ArrayList<>();

    /**
     * Corpse state, persisted under IsCorpse, ScavengesUsed and CorpseDespawnTicks. The tick
     * counter is reset to CORPSE_DESPAWN_TICKS when the creature becomes a corpse.
     */
    private boolean isCorpse = false;
    private int scavengesUsed = 0;
    private int corpseDespawnTicks = 6000;

    /**
     * Total scavenges allowed per corpse: one shard drop followed by three loot rolls.
     */
    private static final int MAX_SCAVENGES = 4;
    private static final int CORPSE_DESPAWN_TICKS = 6000;

    /**
     * Per-type lookups filled as a side effect of construction. A type returns an empty Optional
     * until at least one instance of it has been built, and putIfAbsent keeps the first rank and
     * class ever seen for a type.
     */
    private static final Map<EntityType<?>, CorruptionRank> KNOWN_RANKS = new ConcurrentHashMap<>();
    private static final Map<EntityType<?>, CreatureClass> KNOWN_CLASSES = new ConcurrentHashMap<>();

    public AbstractNightmareCreature(
            EntityType<? extends Monster> entityType,
            Level level,
            CorruptionRank rank,
            CreatureClass creatureClass,
            List<ResourceLocation> defaultAttributes) {
        super(entityType, level);
        this.rank = rank;
        this.creatureClass = creatureClass;
        // A null list becomes an empty mutable list, so applyAttributes can always iterate.
        this.defaultAttributes = defaultAttributes != null ? defaultAttributes : new ArrayList<>();
        KNOWN_RANKS.putIfAbsent(entityType, rank);
        KNOWN_CLASSES.putIfAbsent(entityType, creatureClass);
    }

    public static Optional<CorruptionRank> getKnownRank(EntityType<?> entityType) {
        return Optional.ofNullable(KNOWN_RANKS.get(entityType));
    }

    public static Optional<CreatureClass> getKnownClass(EntityType<?> entityType) {
        return Optional.ofNullable(KNOWN_CLASSES.get(entityType));
    }

    public CorruptionRank getRank() {
        return this.rank;
    }

    public CreatureClass getCreatureClass() {
        return this.creatureClass;
    }

    public List<ResourceLocation> getDefaultAttributes() {
        return this.defaultAttributes;
    }

    public List<AbstractAttribute> getCreatureAttributes() {
        return this.creatureAttributes;
    }

    /**
     * Turns default ids into attribute objects through AttributeRegistry. Unknown ids are skipped,
     * and any attribute already present is skipped too, so calling this again adds no duplicates.
     */
    public void applyAttributes() {
        for (ResourceLocation attrId : this.defaultAttributes) {
            AbstractAttribute attribute = AttributeRegistry.get(attrId);
            if (attribute != null && !this.creatureAttributes.contains(attribute)) {
                this.creatureAttributes.add(attribute);
            }
        }
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The countdown runs only on the server and only for corpses. Starting from 6000, the
        // pre-decrement reaches 0 on the 6000th call, about five minutes at 20 ticks per second.
        if (isCorpse && !this.level().isClientSide()) {
            if (--corpseDespawnTicks <= 0) {
                this.remove(RemovalReason.DISCARDED);
            }
        }
    }

    public static AttributeSupplier.Builder createBaseAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.ATTACK_DAMAGE, 4.0D)
                .add(Attributes.FOLLOW_RANGE, 32.0D);
    }

    protected List<Drop> getAdditionalDrops() {
        return List.of();
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel serverLevel, DamageSource damageSource, boolean recentlyHit) {
        super.dropCustomDeathLoot(serverLevel, damageSource, recentlyHit);
    }

    @Override
    public void die(DamageSource damageSource) {
        // Vanilla death handling runs first. Kills with no player influence return here and are
        // removed normally by tickDeath.
        super.die(damageSource);

        if (!isPlayerInfluencedKill(damageSource))
            return;

        this.isCorpse = true;
        this.corpseDespawnTicks = CORPSE_DESPAWN_TICKS;
        // Invulnerability stops the corpse from being killed again while it lies in the world.
        this.setInvulnerable(true);

        // All AI goals are cleared, navigation is stopped and motion is zeroed, so the corpse
        // stays where it fell.
        this.goalSelector.removeAllGoals(g -> true);
        this.targetSelector.removeAllGoals(g -> true);

        this.getNavigation().stop();
        this.setNoGravity(false);
        this.setDeltaMovement(Vec3.ZERO);
    }

    private static boolean isPlayerInfluencedKill(DamageSource damageSource) {
        return isPlayerInfluenced(damageSource.getEntity());
    }

    /**
     * Returns true for a player, for an echo entity whose isEcho is true, or for an ownable entity
     * that has an owner. A null attacker fails every instanceof check and returns false.
     */
    private static boolean isPlayerInfluenced(Entity e) {
        if (e instanceof Player)
            return true;
        if (e instanceof IEchoEntity echo && echo.isEcho())
            return true;

        if (e instanceof OwnableEntity ownable && ownable.getOwner() != null)
            return true;

        return false;
    }

    @Override
    public boolean isPersistenceRequired() {
        // Corpses require persistence, so normal mob despawning cannot remove them before they are
        // scavenged.
        return isCorpse || super.isPersistenceRequired();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("IsCorpse", this.isCorpse);
        tag.putInt("ScavengesUsed", this.scavengesUsed);
        tag.putInt("CorpseDespawnTicks", this.corpseDespawnTicks);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Missing keys read as false or 0. A corpse saved with no CorpseDespawnTicks key would
        // therefore be discarded on its first server aiStep.
        this.isCorpse = tag.getBoolean("IsCorpse");
        this.scavengesUsed = tag.getInt("ScavengesUsed");
        this.corpseDespawnTicks = tag.getInt("CorpseDespawnTicks");
        // Goals are registered again during construction, so a reloaded corpse has to strip them
        // again to stay inert.
        if (this.isCorpse) {
            this.goalSelector.removeAllGoals(g -> true);
            this.targetSelector.removeAllGoals(g -> true);
        }
    }

    @Override
    protected void tickDeath() {
        // Replaces the vanilla death tick. Twenty ticks after death, the server broadcasts entity
        // event 60.
        ++this.deathTime;
        if (this.deathTime == 20) {
            if (!this.level().isClientSide()) {
                this.level().broadcastEntityEvent(this, (byte) 60);
            }

            // Corpses stay in the world to be scavenged instead of being removed
            if (this.isCorpse) {
                // Setting health back to 1 takes the corpse out of the dying state, so tickDeath
                // stops running and the body stays until it is scavenged or despawns.
                this.setHealth(1.0F);
                this.deathTime = 0;
            } else if (!this.level().isClientSide() && !this.isRemoved()) {
                this.remove(RemovalReason.KILLED);
            }
        }
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (isCorpse) {
            return tryScavenge(player, hand);
        }
        return super.mobInteract(player, hand);
    }

    /**
     * Accepts swords, axes, and any item whose registry path contains "knife", for example a path
     * such as "flint_knife".
     */
    private static boolean isScavengingTool(ItemStack stack) {
        if (stack.isEmpty())
            return false;
        if (stack.getItem() instanceof SwordItem || stack.getItem() instanceof AxeItem)
            return true;
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().contains("knife");
    }

    private InteractionResult tryScavenge(Player player, InteractionHand hand) {
        ItemStack tool = player.getItemInHand(hand);
        if (!isScavengingTool(tool))
            return InteractionResult.PASS;

        // The client reports success without touching any state. Drops and counting happen only on
        // the server.
        if (this.level().isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        if (scavengesUsed >= MAX_SCAVENGES) {
            return InteractionResult.CONSUME;
        }

        // The first scavenge yields soul shards, later ones roll the loot table
        if (scavengesUsed == 0) {
            // Shard count is the creature class ordinal plus one, so ordinal 2 gives 3 shards. The
            // rank maps to DivineRank by ordinal, which requires DivineRank to have at least as
            // many constants as CorruptionRank.
            int shards = this.creatureClass.ordinal() + 1;
            for (int i = 0; i < shards; i++) {
                ItemStack soul = new ItemStack(DawnItemRegistry.SOUL_SHARD.get());
                if (soul.getItem() instanceof SoulShardItem shardItem) {
                    shardItem.setRank(soul, DivineRank.values()[this.rank.ordinal()]);
                }
                this.spawnAtLocation(soul);
            }
        } else {
            // An empty roll spawns nothing, but it still uses up one of the four scavenges.
            ItemStack loot = ScavengeLootRegistry.roll(this.getType(), this.random);
            if (!loot.isEmpty()) {
                this.spawnAtLocation(loot);
            }
        }

        scavengesUsed++;

        // Trace: uses 0 through 3 run, the counter reaches 4, and the corpse is discarded right
        // after the fourth drop.
        if (scavengesUsed >= MAX_SCAVENGES) {
            this.remove(RemovalReason.DISCARDED);
        }

        return InteractionResult.CONSUME;
    }

    /**
     * A non-static inner class, so each Drop is tied to an enclosing creature instance. It pairs a
     * stack with a chance value.
     */
    public class Drop {
        private final ItemStack itemStack;
        private final double chance;

        public Drop(ItemStack item, double chance) {
            this.itemStack = item;
            this.chance = chance;
        }

        public ItemStack getItemStack() {
            return itemStack;
        }

        public double getChance() {
            return chance;
        }
    }
}
