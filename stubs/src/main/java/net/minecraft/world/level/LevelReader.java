package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

/** Stand-in for Minecraft's LevelReader: chunks, heightmaps, biomes and light of a level. */
public interface LevelReader extends BlockAndTintGetter {
    ChunkAccess getChunk(int chunkX, int chunkZ);

    ChunkAccess getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean requireChunk);

    boolean hasChunk(int chunkX, int chunkZ);

    int getHeight(Heightmap.Types type, int x, int z);

    int getSkyDarken();

    int getSeaLevel();

    boolean isClientSide();

    DimensionType dimensionType();

    RegistryAccess registryAccess();

    Holder<Biome> getUncachedNoiseBiome(int quartX, int quartY, int quartZ);

    default Holder<Biome> getBiome(BlockPos pos) {
        // Samples the quart cell holding the block directly; the game's LevelReader asks its
        // BiomeManager, which shifts the sampled cell by seeded noise first.
        return getUncachedNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2);
    }

    @Override
    default int getBlockTint(BlockPos pos, ColorResolver colorResolver) {
        return colorResolver.getColor(getBiome(pos).value(), pos.getX(), pos.getZ());
    }

    default boolean hasChunkAt(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    default int getMaxLocalRawBrightness(BlockPos pos) {
        return getRawBrightness(pos, getSkyDarken());
    }
}
