package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;
import javax.annotation.Nullable;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's MinecraftServer: its levels by dimension, player list, game rules, registries and task queue. */
public class MinecraftServer {
    protected final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RegistryAccess registryAccess;
    private final GameRules gameRules = new GameRules();
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private volatile boolean running = true;

    public MinecraftServer(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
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

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public boolean isRunning() {
        return running;
    }

    public void halt(boolean waitForShutdown) {
        running = false;
    }

    // Queues the task for the server thread; it runs at the start of the next tick.
    public void execute(Runnable task) {
        pendingTasks.add(task);
    }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        for (Runnable task; (task = pendingTasks.poll()) != null; ) {
            task.run();
        }
        for (ServerLevel level : levels.values()) {
            level.tick(hasTimeLeft);
        }
    }
}
