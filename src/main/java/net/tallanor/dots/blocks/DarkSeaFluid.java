/*
 * Supplies the source and flowing variants of the dark sea fluid. Both pass their normal shape
 * through one shared filter, which blanks it wherever the tide helper reports the spot dry.
 */
package net.tallanor.dots.blocks;

import net.tallanor.dots.helpers.DarkSeaTideHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;

/**
 * Tidal filter for the dark sea. In a real level, the fluid reports an empty
 * shape wherever the tide helper says the position is currently dry.
 */
public final class DarkSeaFluid {
    private DarkSeaFluid() {}

    /**
     * Masks the shape only when given a full Level. Any other BlockGetter gets the real shape back
     * unchanged.
     */
    private static VoxelShape maskedShape(FluidState state, BlockGetter level, BlockPos pos, VoxelShape real) {
        return level instanceof Level realLevel && !DarkSeaTideHelper.isWet(realLevel, pos)
                ? Shapes.empty() : real;
    }

    public static class Source extends BaseFlowingFluid.Source {
        public Source(Properties properties) { super(properties); }
        @Override public VoxelShape getShape(FluidState state, BlockGetter level, BlockPos pos) {
            // The parent shape is computed first and passed in, then replaced with an empty shape
            // if the spot is dry.
            return maskedShape(state, level, pos, super.getShape(state, level, pos));
        }
    }

    public static class Flowing extends BaseFlowingFluid.Flowing {
        public Flowing(Properties properties) { super(properties); }
        @Override public VoxelShape getShape(FluidState state, BlockGetter level, BlockPos pos) {
            // Same filter as the source variant, so flowing and still dark sea agree on where the
            // tide is out.
            return maskedShape(state, level, pos, super.getShape(state, level, pos));
        }
    }
}
