package net.minecraft.world.level.block.state.properties;

/** Stand-in for Minecraft's BlockStateProperties: the shared block state properties. */
public class BlockStateProperties {
    public static final BooleanProperty FALLING = BooleanProperty.create("falling");
    public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");
    public static final IntegerProperty LEVEL_FLOWING = IntegerProperty.create("level", 1, 8);
}
