package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

/** Stand-in for Minecraft's ItemBlockRenderTypes: the chunk render layer chosen for each block and fluid. */
public class ItemBlockRenderTypes {
    /**
     * Starts empty, so every block not set here is solid, whereas Minecraft fills it with vanilla
     * blocks.
     */
    private static final Map<Block, RenderType> TYPE_BY_BLOCK = new HashMap<>();
    private static final Map<Fluid, RenderType> TYPE_BY_FLUID = new HashMap<>();

    public static synchronized void setRenderLayer(Block block, RenderType type) {
        TYPE_BY_BLOCK.put(block, type);
    }

    public static synchronized void setRenderLayer(Fluid fluid, RenderType type) {
        TYPE_BY_FLUID.put(fluid, type);
    }

    public static synchronized RenderType getChunkRenderType(BlockState state) {
        return TYPE_BY_BLOCK.getOrDefault(state.getBlock(), RenderType.solid());
    }
}
