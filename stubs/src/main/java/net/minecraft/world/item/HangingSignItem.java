package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** Stand-in for Minecraft's HangingSignItem: places a ceiling hanging sign, or its wall-hung form (placement picks the ceiling one). */
public class HangingSignItem extends BlockItem {
    protected final Block wallBlock;

    public HangingSignItem(Block block, Block wallBlock, Item.Properties properties) {
        super(block, properties);
        this.wallBlock = wallBlock;
        BY_BLOCK.put(wallBlock, this);
    }
}
