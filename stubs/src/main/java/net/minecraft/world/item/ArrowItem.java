package net.minecraft.world.item;

/** Stand-in for Minecraft's ArrowItem: arrow ammunition. */
public class ArrowItem extends Item {
    public ArrowItem(Item.Properties properties) {
        super(properties);
    }
}
