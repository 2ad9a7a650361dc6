package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** Stand-in for Minecraft's ServerLevel: the server's level of one dimension, with its saved data and tick. */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final long seed;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    @Nullable
    private final BiomeSource biomeSource;
    private final Climate.Sampler sampler;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType, Holder<Biome> biome, long seed) {
        this(server, dimension, dimensionType, biome, null, seed);
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType, BiomeSource biomeSource, long seed) {
        this(server, dimension, dimensionType, null, biomeSource, seed);
    }

    private ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType,
            @Nullable Holder<Biome> biome, @Nullable BiomeSource biomeSource, long seed) {
        super(dimension, dimensionType, server.registryAccess(), biome, false);
        this.server = server;
        this.seed = seed;
        this.biomeSource = biomeSource;
        this.sampler = new Climate.Sampler(seed);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public long getSeed() {
        return seed;
    }

    @Override
    public GameRules getGameRules() {
        return server.getGameRules();
    }

    @Override
    public Holder<Biome> getUncachedNoiseBiome(int quartX, int quartY, int quartZ) {
        return biomeSource != null ? biomeSource.getNoiseBiome(quartX, quartY, quartZ, sampler) : super.getUncachedNoiseBiome(quartX, quartY, quartZ);
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        Entity entity = entities.get(uuid);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity instanceof ServerPlayer player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    // Particles are not drawn; the count is of the players close enough that the game would send them.
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        int sent = 0;
        for (ServerPlayer player : players()) {
            if (player.distanceToSqr(x, y, z) < 1024.0) {
                sent++;
            }
        }
        return sent;
    }

    // One game tick: time advances, then every entity other than a player ticks (players tick with their connection).
    public void tick(BooleanSupplier hasTimeLeft) {
        oRainLevel = rainLevel;
        oThunderLevel = thunderLevel;
        gameTime++;
        dayTime++;
        for (Entity entity : List.copyOf(entities.values())) {
            if (!entity.isRemoved() && !(entity instanceof ServerPlayer)) {
                entity.tick();
            }
        }
        for (Iterator<Entity> it = entities.values().iterator(); it.hasNext(); ) {
            if (it.next().isRemoved()) {
                it.remove();
            }
        }
    }
}
