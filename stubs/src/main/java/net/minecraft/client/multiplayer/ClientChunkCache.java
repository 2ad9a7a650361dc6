package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;

import net.minecraft.world.level.chunk.LevelChunk;

/** Stand-in for Minecraft's ClientChunkCache: the chunks of a ClientLevel the client has loaded. */
public class ClientChunkCache {
    private final ClientLevel level;

    public ClientChunkCache(ClientLevel level) {
        this.level = level;
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return level.hasChunk(chunkX, chunkZ);
    }

    @Nullable
    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return level.hasChunk(chunkX, chunkZ) ? level.getChunk(chunkX, chunkZ) : null;
    }
}
