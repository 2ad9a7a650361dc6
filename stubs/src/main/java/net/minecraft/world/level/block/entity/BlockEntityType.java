package net.minecraft.world.level.block.entity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.level.block.Block;

/** Stand-in for Minecraft's BlockEntityType: a block entity kind and the blocks that may hold it. */
public class BlockEntityType<T> {
    public static final BlockEntityType<?> SIGN = new BlockEntityType<>();
    public static final BlockEntityType<?> HANGING_SIGN = new BlockEntityType<>();

    // public and mutable as NeoForge's access transformer makes it, for BlockEntityTypeAddBlocksEvent
    public final Set<Block> validBlocks = ConcurrentHashMap.newKeySet();
}
