package net.minecraft.world.level.chunk;

import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's LevelChunk: a chunk of a level, which creates and drops block entities as blocks change. */
public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
    }

    @Override
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        BlockState old = super.setBlockState(pos, state, isMoving);
        if (old == null) {
            return null;
        }
        if (old.getBlock() != state.getBlock()) {
            removeBlockEntity(pos);
        }
        // A block entity that already exists at the position is left as it is, and this method
        // does not hand it the new block state as the game's LevelChunk does.
        if (state.getBlock() instanceof EntityBlock entityBlock && getBlockEntity(pos) == null) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(pos.immutable(), state);
            if (blockEntity != null) {
                setBlockEntity(blockEntity);
            }
        }
        return old;
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    @Override
    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(level);
        super.setBlockEntity(blockEntity);
    }
}
