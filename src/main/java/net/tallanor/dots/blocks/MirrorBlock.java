package net.tallanor.dots.blocks;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A thin mirror panel hung on the face it was placed against. {@link #FACING} is the normal of
 * the reflecting face; {@link #UP}, {@link #DOWN}, {@link #LEFT} and {@link #RIGHT} say which
 * edges join a neighbouring mirror of the same facing, so a wall of mirrors reads as one surface
 * (the renderer drops the bezel on joined edges). The edges follow the neighbours as they change.
 */
public class MirrorBlock extends Block {

    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final BooleanProperty UP = BooleanProperty.create("up");
    public static final BooleanProperty DOWN = BooleanProperty.create("down");
    public static final BooleanProperty LEFT = BooleanProperty.create("left");
    public static final BooleanProperty RIGHT = BooleanProperty.create("right");

    /** Panel thickness, in pixels of a 16px block. */
    private static final double THICKNESS = 1.0D;

    /** The panel sits against the side opposite its face. */
    private static final Map<Direction, VoxelShape> SHAPES = new EnumMap<>(Map.of(
            Direction.SOUTH, Block.box(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, THICKNESS),
            Direction.NORTH, Block.box(0.0D, 0.0D, 16.0D - THICKNESS, 16.0D, 16.0D, 16.0D),
            Direction.EAST, Block.box(0.0D, 0.0D, 0.0D, THICKNESS, 16.0D, 16.0D),
            Direction.WEST, Block.box(16.0D - THICKNESS, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D),
            Direction.UP, Block.box(0.0D, 0.0D, 0.0D, 16.0D, THICKNESS, 16.0D),
            Direction.DOWN, Block.box(0.0D, 16.0D - THICKNESS, 0.0D, 16.0D, 16.0D, 16.0D)));

    public MirrorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(UP, false)
                .setValue(DOWN, false)
                .setValue(LEFT, false)
                .setValue(RIGHT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, UP, DOWN, LEFT, RIGHT);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(FACING));
    }

    /** The reflecting face points away from the block it was placed against. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState().setValue(FACING, context.getClickedFace());
        for (Direction direction : Direction.values()) {
            BooleanProperty edge = edgeToward(context.getClickedFace(), direction);
            if (edge != null) {
                BlockPos neighbour = context.getClickedPos().relative(direction);
                state = state.setValue(edge, joins(context.getLevel().getBlockState(neighbour), context.getClickedFace()));
            }
        }
        return state;
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        BooleanProperty edge = edgeToward(state.getValue(FACING), direction);
        if (edge == null) {
            return state;
        }
        return state.setValue(edge, joins(neighborState, state.getValue(FACING)));
    }

    // The edges are refreshed from the neighbours once a rotated or mirrored mirror is placed.
    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    /** The centre of the reflecting face of a mirror at {@code pos} facing {@code facing}. */
    public static Vec3 surfaceCentre(BlockPos pos, Direction facing) {
        double offset = THICKNESS / 16.0D - 0.5D;
        return Vec3.atCenterOf(pos).add(
                facing.getStepX() * offset, facing.getStepY() * offset, facing.getStepZ() * offset);
    }

    /**
     * The in-plane direction to the right of someone looking into the mirror. Wall mirrors take
     * the horizontal turn; floor and ceiling mirrors are read with north as up.
     */
    public static Direction localRight(Direction facing) {
        return switch (facing) {
            case UP -> Direction.EAST;
            case DOWN -> Direction.WEST;
            default -> facing.getCounterClockWise();
        };
    }

    /** The in-plane up direction: world up for wall mirrors, north for floor and ceiling mirrors. */
    public static Direction localUp(Direction facing) {
        return facing.getAxis() == Direction.Axis.Y ? Direction.NORTH : Direction.UP;
    }

    /** The edge property on the side of {@code direction}, or null if it leaves the mirror's plane. */
    @Nullable
    private static BooleanProperty edgeToward(Direction facing, Direction direction) {
        Direction up = localUp(facing);
        Direction right = localRight(facing);
        if (direction == up) return UP;
        if (direction == up.getOpposite()) return DOWN;
        if (direction == right) return RIGHT;
        if (direction == right.getOpposite()) return LEFT;
        return null;
    }

    private static boolean joins(BlockState neighbour, Direction facing) {
        return neighbour.getBlock() instanceof MirrorBlock && neighbour.getValue(FACING) == facing;
    }
}
