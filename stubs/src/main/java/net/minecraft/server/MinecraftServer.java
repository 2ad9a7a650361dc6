package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import javax.annotation.Nullable;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Stand-in for Minecraft's MinecraftServer: its levels by dimension, player list, game rules, registries and task queue. */
public class MinecraftServer implements Executor {
    protected final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RegistryAccess registryAccess;
    private final GameRules gameRules = new GameRules();
    private final PlayerList playerList = new PlayerList(this);
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private final WorldData worldData = new Settings();
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    @Nullable
    private StructureTemplateManager structureTemplateManager;
    private volatile boolean running = true;

    public MinecraftServer(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    // Adds a dimension's level, as the game does when it creates its levels, and posts its load.
    protected void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    // One integrated game with cheats allowed: its player owns the world and is an operator of level 4.
    public int getProfilePermissions(GameProfile profile) {
        return 4;
    }

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public void setDifficulty(Difficulty difficulty, boolean forced) {
        // Ignores forced: the game skips a locked difficulty unless forced, then also updates mob
        // spawning and tells the players.
        worldData.setDifficulty(difficulty);
    }

    public StructureTemplateManager getStructureManager() {
        if (structureTemplateManager == null) {
            structureTemplateManager = new StructureTemplateManager(registryAccess.lookupOrThrow(Registries.BLOCK));
        }
        return structureTemplateManager;
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public boolean isRunning() {
        return running;
    }

    public void halt(boolean waitForShutdown) {
        // waitForShutdown is ignored; the game joins the server thread when it is true.
        running = false;
    }

    // Queues the task for the server thread; it runs at the start of the next tick.
    @Override
    public void execute(Runnable task) {
        // Queues even on the server thread, where the game's event loop would run the task at
        // once.
        pendingTasks.add(task);
    }

    // One server tick: queued tasks, each level's tick, each connected player's tick, then ServerTickEvent.Post.
    public void tickServer(BooleanSupplier hasTimeLeft) {
        // NeoForge's server also posts ServerTickEvent.Pre before the tick; this stub posts only
        // Post.
        for (Runnable task; (task = pendingTasks.poll()) != null; ) {
            task.run();
        }
        for (ServerLevel level : levels.values()) {
            level.tick(hasTimeLeft);
        }
        for (ServerPlayer player : playerList.getPlayers().toArray(new ServerPlayer[0])) {
            if (!player.isRemoved()) {
                player.tick();
            }
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    private static final class Settings implements WorldData {
        private Difficulty difficulty = Difficulty.NORMAL;

        @Override
        public Difficulty getDifficulty() {
            return difficulty;
        }

        @Override
        public void setDifficulty(Difficulty difficulty) {
            this.difficulty = difficulty;
        }
    }
}
