/*
 * Places a block that faces one horizontal direction and keeps its items in a ShelfBlockEntity,
 * one per position. The facing is stored in the block state and set at placement, and rotate and
 * mirror keep it right when the block is moved, for example by a structure transform. Using the
 * shelf on the server opens the entity's own menu, because the entity serves as the menu provider.
 * When the shelf is replaced by another block, its contents are dropped before the superclass
 * removes the block entity.
 */
package net.tallanor.dots.blocks;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.tallanor.dots.blocks.entity.ShelfBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A wooden shelf holding a row of {@link ShelfBlockEntity#SIZE} items on its front, which faces
 * the player who placed it. Using it opens its menu. Its items drop
 * when it is broken.
 */
public class ShelfBlock extends BaseEntityBlock {

    /**
     * simpleCodec rebuilds the block from its Properties alone, and codec() hands out this one
     * instance.
     */
    public static final MapCodec<ShelfBlock> CODEC = simpleCodec(ShelfBlock::new);

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public ShelfBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every state needs a FACING value, so NORTH is the default until getStateForPlacement
        // chooses one.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The block takes the opposite of the placer's look, so the front faces them: a player
        // looking north places a shelf facing south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // A mirror becomes a rotation for the current facing, so a facing that lies across the
        // mirror axis turns 180 degrees and any other facing stays as it is.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock draws nothing by default, so MODEL is needed for the block's model to
        // render at all.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ShelfBlockEntity(pos, state);
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The client only reports success, so the arm swings. The menu is opened only on the
        // server, which syncs it to the player.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        // The pattern match skips a missing or foreign block entity, and in that case nothing
        // opens, yet the interaction is still consumed.
        if (level.getBlockEntity(pos) instanceof ShelfBlockEntity shelf) {
            player.openMenu(shelf);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // This drops items only when the block changes to a different block, not on a state change
        // such as rotation. It must run before super, which removes the block entity that holds
        // the items.
        Containers.dropContentsOnDestroy(state, newState, level, pos);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
