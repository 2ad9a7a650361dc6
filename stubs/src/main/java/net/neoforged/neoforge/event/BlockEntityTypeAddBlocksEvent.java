package net.neoforged.neoforge.event;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Stand-in for NeoForge's BlockEntityTypeAddBlocksEvent: lets mods add blocks to a block entity type's valid blocks. */
public class BlockEntityTypeAddBlocksEvent extends Event implements IModBusEvent {
    public void modify(BlockEntityType<?> blockEntityType, Block... blocksToAdd) {
        blockEntityType.validBlocks.addAll(List.of(blocksToAdd));
    }
}
