package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** Stand-in for Minecraft's SignItem: places a standing sign, or its wall sign on a wall (placement picks the standing one). */
public class SignItem extends BlockItem {
    protected final Block wallBlock;

    public SignItem(Item.Properties properties, Block standingBlock, Block wallBlock) {
        super(standingBlock, properties);
        this.wallBlock = wallBlock;
        BY_BLOCK.put(wallBlock, this);
    }
}
