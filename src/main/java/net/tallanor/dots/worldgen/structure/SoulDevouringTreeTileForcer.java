package net.tallanor.dots.worldgen.structure;

import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Generates the satellite tiles of a newly found Soul Devouring Tree, so the whole tree stands
 * at once instead of tile by tile as players wander. {@link #forceGenerateTile} queues a tile's
 * chunk; each server tick loads a few queued chunks to full status. Loading a tile's chunk makes
 * its structure start, after which every chunk its pieces cover is queued too, so the tile's
 * pieces are placed; the tree's corruption is then spread over the newly loaded chunks.
 */
public final class SoulDevouringTreeTileForcer {

    /** Chunks loaded to full status per server tick. */
    private static final int CHUNKS_PER_TICK = 2;

    /** A tile whose pieces span more chunks than this on either axis is not expanded. */
    private static final int MAX_TILE_SPAN_CHUNKS = 32;

    /** A chunk to load; {@code tile} marks a tile's own chunk, whose pieces' chunks follow it. */
    private record Request(ServerLevel level, int chunkX, int chunkZ, boolean tile) {}

    private static final Queue<Request> QUEUE = new ConcurrentLinkedQueue<>();
    private static final Set<Request> PENDING = ConcurrentHashMap.newKeySet();

    private SoulDevouringTreeTileForcer() {}

    /** Queues the tile whose structure start belongs to chunk {@code (chunkX, chunkZ)}. */
    public static void forceGenerateTile(ServerLevel level, int chunkX, int chunkZ) {
        enqueue(new Request(level, chunkX, chunkZ, true));
    }

    /** Loads up to {@link #CHUNKS_PER_TICK} queued chunks; requests of a stopped server are dropped. */
    public static void tick() {
        int loaded = 0;
        while (loaded < CHUNKS_PER_TICK) {
            Request request = QUEUE.poll();
            if (request == null) {
                return;
            }
            PENDING.remove(request);
            ServerLevel level = request.level();
            if (!level.getServer().isRunning()) {
                continue;
            }
            ChunkAccess chunk = level.getChunk(request.chunkX(), request.chunkZ(), ChunkStatus.FULL, true);
            loaded++;
            if (request.tile()) {
                queuePieceChunks(level, chunk, request);
            }
            corruptAround(level, request.chunkX(), request.chunkZ());
        }
    }

    private static void enqueue(Request request) {
        if (PENDING.add(request)) {
            QUEUE.add(request);
        }
    }

    /** Queues every chunk covered by the tree pieces started in the tile's chunk. */
    private static void queuePieceChunks(ServerLevel level, ChunkAccess chunk, Request tile) {
        for (StructureStart start : chunk.getAllStarts().values()) {
            if (!start.isValid() || !(start.getStructure() instanceof SoulDevouringTreeStructure)) continue;
            BoundingBox box = start.getBoundingBox();
            int minChunkX = box.minX() >> 4;
            int maxChunkX = box.maxX() >> 4;
            int minChunkZ = box.minZ() >> 4;
            int maxChunkZ = box.maxZ() >> 4;
            if (maxChunkX - minChunkX >= MAX_TILE_SPAN_CHUNKS || maxChunkZ - minChunkZ >= MAX_TILE_SPAN_CHUNKS) continue;
            for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
                for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                    if (chunkX == tile.chunkX() && chunkZ == tile.chunkZ()) continue;
                    enqueue(new Request(level, chunkX, chunkZ, false));
                }
            }
        }
    }

    /** Spreads the corruption of every recorded tree within reach of the chunk. */
    private static void corruptAround(ServerLevel level, int chunkX, int chunkZ) {
        int centreX = (chunkX << 4) + 8;
        int centreZ = (chunkZ << 4) + 8;
        int reach = SoulDevouringTreeCorruption.RADIUS + 16;
        for (BlockPos tree : SoulDevouringTreeSavedData.getLocations(level)) {
            long dx = tree.getX() - centreX;
            long dz = tree.getZ() - centreZ;
            if (dx * dx + dz * dz <= (long) reach * reach) {
                SoulDevouringTreeCorruption.processLoadedChunksAround(level, tree);
            }
        }
    }
}
