/*
 * Stores four block positions, each starting at BlockPos.ZERO, with plain getters and setters and
 * no dimension recorded beside them. save packs each position into one long with asLong under its
 * own key, and load unpacks it with BlockPos.of.
 */
package net.tallanor.dots.playerdata;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class DreamRealmComponent implements PlayerDataComponent {
    private BlockPos overworldPosition = BlockPos.ZERO;
    private BlockPos dreamRealmPosition = BlockPos.ZERO;
    private BlockPos gatewayPosition = BlockPos.ZERO;
    private BlockPos gatewayTeleportPosition = BlockPos.ZERO;

    public BlockPos getOverworldPosition() { return overworldPosition; }
    public BlockPos getDreamRealmPosition() { return dreamRealmPosition; }
    public BlockPos getGatewayPosition() { return gatewayPosition; }
    public BlockPos getGatewayTeleportPosition() { return gatewayTeleportPosition; }

    public void setOverworldPosition(BlockPos pos) { overworldPosition = pos; }
    public void setDreamRealmPosition(BlockPos pos) { dreamRealmPosition = pos; }
    public void setGatewayPosition(BlockPos pos) { gatewayPosition = pos; }
    public void setGatewayTeleportPosition(BlockPos pos) { gatewayTeleportPosition = pos; }

    @Override
    public void save(CompoundTag tag, HolderLookup.Provider registries) {
        // asLong and BlockPos.of undo each other for any position within the packed coordinate
        // range.
        tag.putLong("overworldPos", overworldPosition.asLong());
        tag.putLong("dreamRealmPos", dreamRealmPosition.asLong());
        tag.putLong("gatewayPos", gatewayPosition.asLong());
        tag.putLong("gatewayTeleportPos", gatewayTeleportPosition.asLong());
    }

    @Override
    public void load(CompoundTag tag, HolderLookup.Provider registries) {
        // Each key is read only if present, so a missing one leaves that field at its current
        // value. On a freshly built instance that value is BlockPos.ZERO.
        if (tag.contains("overworldPos")) overworldPosition = BlockPos.of(tag.getLong("overworldPos"));
        if (tag.contains("dreamRealmPos")) dreamRealmPosition = BlockPos.of(tag.getLong("dreamRealmPos"));
        if (tag.contains("gatewayPos")) gatewayPosition = BlockPos.of(tag.getLong("gatewayPos"));
        if (tag.contains("gatewayTeleportPos")) gatewayTeleportPosition = BlockPos.of(tag.getLong("gatewayTeleportPos"));
    }
}
