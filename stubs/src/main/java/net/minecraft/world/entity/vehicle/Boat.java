package net.minecraft.world.entity.vehicle;

import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** Stand-in for Minecraft's Boat: a boat entity (no floating physics here) and its wood Type. */
public class Boat extends Entity {
    public Boat(EntityType<? extends Boat> entityType, Level level) {
        super(entityType, level);
    }

    public Boat(Level level, double x, double y, double z) {
        this(EntityType.BOAT, level);
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
    }

    /**
     * Defines no synched data and saves nothing, unlike Minecraft's boat, which syncs damage, wood
     * type and paddle state and saves its type.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    // NeoForge makes this enum extensible; the vanilla woods are not stood in for, mods add theirs through EnumProxy.
    public enum Type {
        ;

        private final String name;
        private final Supplier<Block> planks;
        private final Supplier<Item> boatItem;
        private final Supplier<Item> chestBoatItem;
        private final Supplier<Item> stickItem;
        private final boolean raft;

        Type(Supplier<Block> planks, String name, Supplier<Item> boatItem, Supplier<Item> chestBoatItem, Supplier<Item> stickItem, boolean raft) {
            this.name = name;
            this.planks = planks;
            this.boatItem = boatItem;
            this.chestBoatItem = chestBoatItem;
            this.stickItem = stickItem;
            this.raft = raft;
        }

        public String getName() {
            return name;
        }

        public Block getPlanks() {
            return planks.get();
        }
    }
}
