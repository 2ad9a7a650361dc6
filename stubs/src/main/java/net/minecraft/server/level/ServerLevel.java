package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Stand-in for Minecraft's ServerLevel: the server's level of one dimension, with its generator, saved data and tick. */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final long seed;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager = new StructureManager(this);
    private final PoiManager poiManager = new PoiManager();
    private final LongSet forcedChunks = new LongOpenHashSet();
    private BlockPos sharedSpawnPos = BlockPos.ZERO;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType, ChunkGenerator generator, long seed) {
        super(dimension, dimensionType, server.registryAccess(), null, false);
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, generator, RandomState.create(seed));
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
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
        return chunkSource.getGenerator().getBiomeSource().getNoiseBiome(quartX, quartY, quartZ, chunkSource.randomState().sampler());
    }

    @Override
    public int getSeaLevel() {
        return chunkSource.getGenerator().getSeaLevel();
    }

    // Of the game's generation steps only the structure starts run: no terrain, features or placed pieces.
    @Override
    protected void generate(LevelChunk chunk) {
        chunkSource.getGenerator().createStructures(registryAccess(), chunkSource.getGeneratorState(), chunk, server.getStructureManager());
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public ServerScoreboard getScoreboard() {
        return server.getScoreboard();
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
        entities.remove(player.getUUID());
    }

    public void addDuringTeleport(Entity entity) {
        addFreshEntity(entity);
    }

    // Tracking is taken as being in the same level: the level's players start tracking an entity that joins it, and a
    // player that joins starts tracking what is there, each posting PlayerEvent.StartTracking as the game's ChunkMap does.
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) return false;
        for (Entity other : List.copyOf(entities.values())) {
            if (other == entity || other.isRemoved()) continue;
            if (other instanceof ServerPlayer player) NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
            if (entity instanceof ServerPlayer joined) NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(joined, other));
        }
        return true;
    }

    public PoiManager getPoiManager() {
        return poiManager;
    }

    public BlockPos getSharedSpawnPos() {
        return sharedSpawnPos;
    }

    /**
     * The angle is dropped here, whereas the game stores it with the spawn position in the level
     * data.
     */
    public void setDefaultSpawnPos(BlockPos pos, float angle) {
        sharedSpawnPos = pos.immutable();
    }

    /**
     * Here only the set of forced chunk keys changes, whereas the game also adds or removes a
     * forced ticket so that the chunk stays loaded or may unload.
     */
    public boolean setChunkForced(int chunkX, int chunkZ, boolean add) {
        long key = ChunkPos.asLong(chunkX, chunkZ);
        return add ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    public LongSet getForcedChunks() {
        return forcedChunks;
    }

    // Points of interest follow block changes on the next tick, as the game queues them.
    @Override
    public void onBlockStateChange(BlockPos pos, BlockState oldState, BlockState newState) {
        Optional<Holder<PoiType>> oldType = PoiTypes.forState(oldState);
        Optional<Holder<PoiType>> newType = PoiTypes.forState(newState);
        if (!Objects.equals(oldType, newType)) {
            BlockPos at = pos.immutable();
            oldType.ifPresent(type -> server.execute(() -> poiManager.remove(at)));
            newType.ifPresent(type -> server.execute(() -> poiManager.add(at, type)));
        }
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

    /**
     * The answer matches the game's for the level and for the 32- or 512-block range, but no
     * packet is sent.
     */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean longDistance, double x, double y,
            double z, int count, double xDist, double yDist, double zDist, double speed) {
        return player.level() == this && player.distanceToSqr(x, y, z) < (longDistance ? 512.0 * 512.0 : 32.0 * 32.0);
    }

    // One game tick: time advances, every entity other than a player ticks (players tick with their connection), then the block entities.
    public void tick(BooleanSupplier hasTimeLeft) {
        // Rain and thunder levels only carry over to their previous values here, since weather
        // never advances, and hasTimeLeft is ignored.
        oRainLevel = rainLevel;
        oThunderLevel = thunderLevel;
        gameTime++;
        // Day time advances every tick here, whereas the game advances it only while the
        // doDaylightCycle rule is on.
        dayTime++;
        for (Entity entity : List.copyOf(entities.values())) {
            if (!entity.isRemoved() && !(entity instanceof ServerPlayer)) {
                entity.tick();
            }
        }
        tickBlockEntities();
        for (Iterator<Entity> it = entities.values().iterator(); it.hasNext(); ) {
            if (it.next().isRemoved()) {
                it.remove();
            }
        }
    }
}
