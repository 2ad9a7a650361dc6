package net.tallanor.dots.worldgen.structure;

import java.util.List;

import javax.annotation.Nullable;

import net.tallanor.dots.registry.DawnBlockRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Spreads a Soul Devouring Tree's corruption over the loaded chunks around it: leaves turn into
 * corrupted leaves, sand and stone bricks into their blood variants, blood stone bricks become
 * infected, grass dies back. The nearer a column lies to a tree, the more of its blocks turn,
 * the choice being a hash of the world seed and the block's position. Each chunk is swept once;
 * the swept chunks make up the corrupted border kept in {@link SoulDevouringTreeSavedData}.
 */
public final class SoulDevouringTreeCorruption {

    /** How far from a tree its corruption reaches, in blocks. */
    static final int RADIUS = 160;

    /** How far below a column's surface blocks are corrupted. */
    private static final int DEPTH = 24;

    private static final int SALT = 0x5DC0;

    private SoulDevouringTreeCorruption() {}

    /** Sweeps every loaded, not yet swept chunk within {@link #RADIUS} of the tree at {@code base}. */
    public static void processLoadedChunksAround(ServerLevel level, BlockPos base) {
        SoulDevouringTreeSavedData data = SoulDevouringTreeSavedData.get(level);
        List<BlockPos> trees = SoulDevouringTreeSavedData.getLocations(level);
        int reach = (RADIUS >> 4) + 1;
        int baseChunkX = base.getX() >> 4;
        int baseChunkZ = base.getZ() >> 4;
        for (int chunkX = baseChunkX - reach; chunkX <= baseChunkX + reach; chunkX++) {
            for (int chunkZ = baseChunkZ - reach; chunkZ <= baseChunkZ + reach; chunkZ++) {
                if (!chunkInRange(chunkX, chunkZ, base)) continue;
                long key = ChunkPos.asLong(chunkX, chunkZ);
                if (data.hasBorder(key)) continue;
                LevelChunk chunk = level.getChunkSource().getChunkNow(chunkX, chunkZ);
                if (chunk == null) continue;
                corruptChunk(level, chunk, trees, base);
                data.addBorder(key);
            }
        }
    }

    /** Whether the chunk's nearest point lies within {@link #RADIUS} of {@code base}. */
    private static boolean chunkInRange(int chunkX, int chunkZ, BlockPos base) {
        int nearX = Math.max(chunkX << 4, Math.min(base.getX(), (chunkX << 4) + 15));
        int nearZ = Math.max(chunkZ << 4, Math.min(base.getZ(), (chunkZ << 4) + 15));
        long dx = nearX - base.getX();
        long dz = nearZ - base.getZ();
        return dx * dx + dz * dz <= (long) RADIUS * RADIUS;
    }

    private static void corruptChunk(ServerLevel level, LevelChunk chunk, List<BlockPos> trees, BlockPos base) {
        long seed = level.getSeed();
        int minBuild = level.getMinBuildHeight();
        ChunkPos chunkPos = chunk.getPos();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = chunkPos.getMinBlockX(); x <= chunkPos.getMaxBlockX(); x++) {
            for (int z = chunkPos.getMinBlockZ(); z <= chunkPos.getMaxBlockZ(); z++) {
                double intensity = 1.0D - nearestTreeDistance(trees, base, x, z) / RADIUS;
                if (intensity <= 0.0D) continue;
                int top = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
                int bottom = Math.max(minBuild, top - DEPTH);
                for (int y = top; y >= bottom; y--) {
                    cursor.set(x, y, z);
                    BlockState corrupted = corrupted(chunk.getBlockState(cursor));
                    if (corrupted == null) continue;
                    if (IslandGrid.noise(seed, x, z, SALT + y) >= intensity) continue;
                    level.setBlock(cursor, corrupted, Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    /** Horizontal distance from {@code (x, z)} to the nearest recorded tree, {@code base} included. */
    private static double nearestTreeDistance(List<BlockPos> trees, BlockPos base, int x, int z) {
        double best = Math.hypot(base.getX() - x, base.getZ() - z);
        for (BlockPos tree : trees) {
            best = Math.min(best, Math.hypot(tree.getX() - x, tree.getZ() - z));
        }
        return best;
    }

    /** What {@code state} turns into under the corruption, or null if it is left as it is. */
    @Nullable
    private static BlockState corrupted(BlockState state) {
        if (state.is(BlockTags.LEAVES) && !state.is(DawnBlockRegistry.CORRUPTED_LEAVES.get())) {
            return DawnBlockRegistry.CORRUPTED_LEAVES.get().defaultBlockState().setValue(LeavesBlock.PERSISTENT, true);
        }
        if (state.is(Blocks.SAND)) {
            return DawnBlockRegistry.BLOOD_SAND.get().defaultBlockState();
        }
        if (state.is(Blocks.SANDSTONE)) {
            return DawnBlockRegistry.BLOOD_SANDSTONE.get().defaultBlockState();
        }
        if (state.is(Blocks.STONE_BRICKS)) {
            return DawnBlockRegistry.BLOOD_STONE_BRICKS.get().defaultBlockState();
        }
        if (state.is(Blocks.CRACKED_STONE_BRICKS)) {
            return DawnBlockRegistry.CRACKED_BLOOD_STONE_BRICKS.get().defaultBlockState();
        }
        if (state.is(DawnBlockRegistry.BLOOD_STONE_BRICKS.get())) {
            return DawnBlockRegistry.INFECTED_BLOOD_STONE_BRICKS.get().defaultBlockState();
        }
        if (state.is(Blocks.GRASS_BLOCK)) {
            return Blocks.COARSE_DIRT.defaultBlockState();
        }
        if (state.is(Blocks.SHORT_GRASS) || state.is(Blocks.FERN)) {
            return Blocks.AIR.defaultBlockState();
        }
        return null;
    }
}
