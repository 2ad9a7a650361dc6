package net.minecraft.network.syncher;

/** Stand-in for Minecraft's SyncedDataHolder: owner of a SynchedEntityData, told when a value changes. */
public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
