/*
 * Soul devouring tree structure on top of TiledTemplateStructure: its codec pairs the standard
 * structure settings with the tiled config, and it allows placement over water. After a chunk's
 * pieces are placed, afterPlace reads the landmark of the first piece and records it in
 * SoulDevouringTreeSavedData. Only when that position is new does it queue
 * forceGenerateSatelliteTiles on the server. That task finds the first aligned master whose
 * footprint covers the placing chunk's tile. It then forces every tile in the 3x3 tile block
 * around that master whose tile box the footprint touches.
 */
package net.tallanor.dots.worldgen.structure;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.tallanor.dots.registry.DawnStructureRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

public class SoulDevouringTreeStructure extends TiledTemplateStructure {
    public static final MapCodec<SoulDevouringTreeStructure> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(settingsCodec(instance),
                    TiledTemplateStructure.Config.CODEC.forGetter(TiledTemplateStructure::config))
            .apply(instance, SoulDevouringTreeStructure::new));

    public SoulDevouringTreeStructure(StructureSettings settings, Config config) {
        super(settings, config);
    }

    @Override
    protected boolean avoidWater() {
        return false;
    }

    @Override
    public void afterPlace(WorldGenLevel level, StructureManager structureManager, ChunkGenerator chunkGenerator,
                           RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, PiecesContainer pieces) {
        if (pieces.isEmpty()) {
            return;
        }
        // The first piece is cast to LargeTemplatePiece and supplies the tree's landmark; a null
        // landmark ends the call with nothing recorded.
        BlockPos base = ((LargeTemplatePiece) pieces.pieces().get(0)).landmark();
        if (base == null) {
            return;
        }
        ServerLevel serverLevel = level.getLevel();
        // afterPlace can run for many chunks of the same tree, but recordLocation returns true
        // only the first time a landmark is stored, so satellite forcing is queued once per tree.
        boolean isNew = SoulDevouringTreeSavedData.recordLocation(serverLevel, base);
        if (!isNew) {
            return;
        }
        // Seed and tile size are read now, while the WorldGenLevel is at hand, and passed into the
        // deferred task by value.
        long seed = level.getSeed();
        int tileChunks = config().tileChunks();
        serverLevel.getServer().execute(() -> forceGenerateSatelliteTiles(serverLevel, seed, chunkPos, tileChunks));
    }

    private void forceGenerateSatelliteTiles(ServerLevel level, long seed, ChunkPos chunkPos, int tileChunks) {
        Config config = config();
        for (ChunkPos master : LargeStructureLayout.alignedMasters(seed, chunkPos.x, chunkPos.z, config.spacing(),
                config.separation(), config.salt(), tileChunks)) {
            LargeStructureLayout.Geometry geometry = LargeStructureLayout.geometry(config.size(), master, seed,
                    config.salt());
            BoundingBox footprint = geometry.footprint();
            // Masters whose footprint misses the placing chunk's own tile belong to some other
            // tree and are skipped.
            if (!footprint.intersects(LargeStructureLayout.tileBox(chunkPos, level, tileChunks))) {
                continue;
            }
            for (int dx = -1; dx <= 1; ++dx) {
                for (int dz = -1; dz <= 1; ++dz) {
                    // Neighbours step by whole tiles: with tileChunks 4 and master (8, 12), dx =
                    // -1 and dz = 1 give candidate chunk (4, 16).
                    ChunkPos candidate = new ChunkPos(master.x + dx * tileChunks, master.z + dz * tileChunks);
                    if (footprint.intersects(LargeStructureLayout.tileBox(candidate, level, tileChunks))) {
                        SoulDevouringTreeTileForcer.forceGenerateTile(level, candidate.x, candidate.z);
                    }
                }
            }
            // Only the first master whose footprint covers this chunk's tile is handled; any later
            // master in the list is not examined.
            return;
        }
    }

    @Override
    public StructureType<?> type() {
        return DawnStructureRegistry.SOUL_DEVOURING_TREE_TYPE.get();
    }
}
