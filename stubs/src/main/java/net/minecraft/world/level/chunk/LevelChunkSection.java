package net.minecraft.world.level.chunk;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's LevelChunkSection: the block states of a 16x16x16 cube (air where nothing was set). */
public class LevelChunkSection {
    private BlockState[] states;
    private int nonEmptyBlockCount;

    public BlockState getBlockState(int x, int y, int z) {
        BlockState state = states == null ? null : states[index(x, y, z)];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        BlockState old = getBlockState(x, y, z);
        if (states == null) {
            states = new BlockState[4096];
        }
        states[index(x, y, z)] = state;
        if (!old.isAir()) {
            nonEmptyBlockCount--;
        }
        if (!state.isAir()) {
            nonEmptyBlockCount++;
        }
        return old;
    }

    public boolean hasOnlyAir() {
        return nonEmptyBlockCount == 0;
    }

    /**
     * Looks only at the states actually stored, so unlike the game's palette check it never
     * matches a state that has since been overwritten.
     */
    public boolean maybeHas(Predicate<BlockState> predicate) {
        if (states == null) {
            return predicate.test(Blocks.AIR.defaultBlockState());
        }
        Set<BlockState> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        for (BlockState state : states) {
            BlockState s = state == null ? Blocks.AIR.defaultBlockState() : state;
            if (seen.add(s) && predicate.test(s)) {
                return true;
            }
        }
        return false;
    }

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | (x & 15);
    }
}
