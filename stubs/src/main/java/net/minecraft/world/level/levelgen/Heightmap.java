/*
 * Only predicates: unlike the game's Heightmap it stores no column heights, so ChunkAccess rescans
 * sections per query.
 */
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's Heightmap: the kinds of column top a chunk can be asked for. */
public class Heightmap {
    private static final Predicate<BlockState> NOT_AIR = state -> !state.isAir();
    private static final Predicate<BlockState> MATERIAL_MOTION_BLOCKING = BlockState::blocksMotion;
    private static final Predicate<BlockState> BLOCKS_MOTION_OR_FLUID = state -> state.blocksMotion() || !state.getFluidState().isEmpty();

    public enum Types {
        WORLD_SURFACE_WG(NOT_AIR),
        WORLD_SURFACE(NOT_AIR),
        OCEAN_FLOOR_WG(MATERIAL_MOTION_BLOCKING),
        OCEAN_FLOOR(MATERIAL_MOTION_BLOCKING),
        MOTION_BLOCKING(BLOCKS_MOTION_OR_FLUID),
        MOTION_BLOCKING_NO_LEAVES(state -> BLOCKS_MOTION_OR_FLUID.test(state) && !(state.getBlock() instanceof LeavesBlock));

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }
    }
}
