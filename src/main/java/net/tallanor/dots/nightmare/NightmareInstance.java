/*
 * Holds the runtime state of one active Nightmare run. The constructor records, for each
 * challenger, their dimension, block position and a stat snapshot, all keyed by player UUID, so
 * later code can send players back and compute what happened during the run. The challenger id
 * list and the creature id set are returned as live collections, so callers change this instance's
 * state through those getters. Players are looked up by UUID on demand instead of being held as
 * objects.
 */
package net.tallanor.dots.nightmare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.tallanor.dots.nightmare.objectives.NightmareObjective;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Runtime state for one active Nightmare: its challengers, their return points and
 * start stats, the spawned creatures and the currently active objective.
 */
public class NightmareInstance {

    /**
     * This id is random for each instance and is not derived from the tier, the level or the
     * position.
     */
    private final UUID instanceId;
    private final NightmareTierDefinition tier;
    private final ServerLevel level;
    private final BlockPos structurePos;
    private final int radius;
    /**
     * Ids keep the order of the challenger list passed in. A player listed twice appears twice
     * here, but keeps one entry in each map, with the later value winning.
     */
    private final List<UUID> challengerIds = new ArrayList<>();
    private final Map<UUID, ResourceKey<Level>> returnDimensions = new HashMap<>();
    private final Map<UUID, BlockPos> returnPositions = new HashMap<>();
    private final Map<UUID, NightmarePerformanceRecord.Snapshot> startSnapshots = new HashMap<>();
    private final Set<UUID> creatureIds = new HashSet<>();
    private final BlockPos sourceSeedPos;

    /**
     * This is null until setObjective is called.
     */
    private NightmareObjective objective;
    private boolean finished = false;

    /** The last objective text pushed to clients. */
    private String lastSyncedObjectiveText;

    public NightmareInstance(NightmareTierDefinition tier, ServerLevel level, BlockPos structurePos, int radius,
                             List<ServerPlayer> challengers, BlockPos sourceSeedPos) {
        this.instanceId = UUID.randomUUID();
        this.tier = tier;
        this.level = level;
        this.structurePos = structurePos;
        this.radius = radius;
        this.sourceSeedPos = sourceSeedPos;
        // The start snapshot is taken at construction, so a later diff through
        // NightmarePerformanceRecord.fromDelta counts only activity after the run was created.
        for (ServerPlayer player : challengers) {
            challengerIds.add(player.getUUID());
            returnDimensions.put(player.getUUID(), player.level().dimension());
            returnPositions.put(player.getUUID(), player.blockPosition());
            startSnapshots.put(player.getUUID(), NightmarePerformanceRecord.Snapshot.capture(player));
        }
    }

    public UUID getInstanceId() {
        return instanceId;
    }

    public NightmareTierDefinition getTier() {
        return tier;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos getStructurePos() {
        return structurePos;
    }

    public int getRadius() {
        return radius;
    }

    public BlockPos getSourceSeedPos() {
        return sourceSeedPos;
    }

    public List<UUID> getChallengerIds() {
        return challengerIds;
    }

    /**
     * Each id is resolved through the server's player list, and offline players are skipped. The
     * result can therefore be shorter than getChallengerIds.
     */
    public List<ServerPlayer> getChallengers() {
        List<ServerPlayer> result = new ArrayList<>();
        for (UUID id : challengerIds) {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(id);
            if (player != null) {
                result.add(player);
            }
        }
        return result;
    }

    /**
     * Returns null for any id that was not a challenger when the instance was created.
     */
    public ResourceKey<Level> getReturnDimension(UUID playerId) {
        return returnDimensions.get(playerId);
    }

    public BlockPos getReturnPosition(UUID playerId) {
        return returnPositions.get(playerId);
    }

    public NightmarePerformanceRecord.Snapshot getStartSnapshot(UUID playerId) {
        return startSnapshots.get(playerId);
    }

    /**
     * Returns the live set, so any change a caller makes is reflected in this instance.
     */
    public Set<UUID> getCreatureIds() {
        return creatureIds;
    }

    public void addCreature(UUID creatureId) {
        creatureIds.add(creatureId);
    }

    public NightmareObjective getObjective() {
        return objective;
    }

    public void setObjective(NightmareObjective objective) {
        this.objective = objective;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getLastSyncedObjectiveText() {
        return lastSyncedObjectiveText;
    }

    public void setLastSyncedObjectiveText(String text) {
        this.lastSyncedObjectiveText = text;
    }
}
