/*
 * Tells each server player which gateway blocks lie inside the tracked structure they stand in,
 * and whether their Dream Realm data holds a bound gateway. Every 10 player ticks, onPlayerTick
 * finds the structure at the player's position and builds a State from its box centre and the
 * bound flag. A packet goes out only when that State differs from the one cached in INSIDE. Logout
 * and dimension change drop the cached State, so the next check sends again. gatewaysIn scans
 * chunk sections and memoizes complete results in GATEWAY_CACHE.
 */
package net.tallanor.dots.handlers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.tallanor.dots.blocks.GatewayBlock;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CCitadelGatewaysPacket;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber
public class CitadelGatewayTracker {

    // Structures scanned for Gateway blocks; ids missing from the registry are skipped.
    private static final List<ResourceLocation> TRACKED_STRUCTURES = List.of(
            ResourceLocation.fromNamespaceAndPath("dots", "temp_citadel"),
            ResourceLocation.fromNamespaceAndPath("dots", "ivory_tower"));

    /**
     * This is compared with each player's own tickCount, so players are checked on different
     * ticks.
     */
    private static final int CHECK_INTERVAL = 10;

    /** Per-player cached state: which structure they're in, and whether they have a bound gateway. */
    private record State(BlockPos center, boolean bound) {}

    /**
     * Keyed by player UUID. A missing entry means the player was outside every tracked structure,
     * or has not been checked yet.
     */
    private static final Map<UUID, State> INSIDE = new HashMap<>();

    /** Bounding box min corner -> gateway block positions, cached once every chunk of the box was loaded. */
    private static final Map<Long, List<BlockPos>> GATEWAY_CACHE = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.tickCount % CHECK_INTERVAL != 0) return;

        ServerLevel level = player.serverLevel();
        StructureStart start = findTrackedStructure(level, player.blockPosition());

        // BlockPos.ZERO stands for no bound gateway, so a gateway bound at exactly the origin
        // reads as unbound.
        boolean bound = !player.getData(PlayerDataAttachments.DREAM_REALM.get())
                .getGatewayPosition().equals(BlockPos.ZERO);

        // Records compare by centre and bound flag. Walking around inside the same structure sends
        // nothing, but binding a gateway while inside resends the list.
        State current = start == null ? null : new State(start.getBoundingBox().getCenter(), bound);
        State previous = INSIDE.get(player.getUUID());
        // Objects.equals also covers null on both sides: a player who was outside and is still
        // outside gets no packet.
        if (Objects.equals(current, previous)) return;

        if (current == null) {
            INSIDE.remove(player.getUUID());
            // On leaving, an empty list clears the client's gateways, but the current bound flag
            // is still sent.
            DawnNetwork.sendToPlayer(new S2CCitadelGatewaysPacket(List.of(), bound), player);
        } else {
            INSIDE.put(player.getUUID(), current);
            DawnNetwork.sendToPlayer(
                    new S2CCitadelGatewaysPacket(gatewaysIn(level, start), bound), player);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        INSIDE.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Clearing the entry forces a fresh packet at the next check, even if the player ends up
        // in the same structure.
        INSIDE.remove(event.getEntity().getUUID());
    }

    private static StructureStart findTrackedStructure(ServerLevel level, BlockPos pos) {
        // registryOrThrow throws if the structure registry is absent. List order decides which
        // structure wins where two overlap, because the first valid start is returned.
        Registry<Structure> registry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        for (ResourceLocation id : TRACKED_STRUCTURES) {
            Structure structure = registry.get(id);
            if (structure == null) continue;
            // Matches only when the position is inside one of the structure's pieces; otherwise
            // the returned start is invalid.
            StructureStart start = level.structureManager().getStructureWithPieceAt(pos, structure);
            if (start.isValid()) return start;
        }
        return null;
    }

    /**
     * Scan the structure's bounding box for Gateway block positions, iterating chunk
     * sections so air/empty spans are skipped wholesale. The result is cached keyed on the
     * box's min corner, but only when every chunk of the box was loaded.
     */
    private static List<BlockPos> gatewaysIn(ServerLevel level, StructureStart start) {
        BoundingBox box = start.getBoundingBox();
        // Starts whose boxes share a min corner share one cache entry.
        long key = BlockPos.asLong(box.minX(), box.minY(), box.minZ());

        List<BlockPos> cached = GATEWAY_CACHE.get(key);
        if (cached != null) return cached;

        List<BlockPos> found = new ArrayList<>();
        boolean complete = true;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        int minSection = level.getSectionIndex(box.minY());
        int maxSection = level.getSectionIndex(box.maxY());

        // Shifting right by 4 floors block coordinates to chunk coordinates, negatives included:
        // minX -20 gives chunk -2.
        for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++) {
            for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) {
                // Passing false means an unloaded chunk is not generated or loaded. It comes back
                // null, marking the scan incomplete.
                ChunkAccess chunk = level.getChunk(cx, cz, ChunkStatus.FULL, false);
                if (chunk == null) { complete = false; continue; }

                for (int s = minSection; s <= maxSection; s++) {
                    LevelChunkSection section = chunk.getSection(s);
                    // Sections whose palette cannot contain a gateway are skipped without reading
                    // their 4096 states.
                    if (section.hasOnlyAir() || !section.maybeHas(state -> state.getBlock() instanceof GatewayBlock)) continue;

                    // Converts the section index to a block y: section y -4 gives baseY -64.
                    int baseY = SectionPos.sectionToBlockCoord(level.getSectionYFromSectionIndex(s));
                    for (int x = 0; x < 16; x++)
                        for (int y = 0; y < 16; y++)
                            for (int z = 0; z < 16; z++) {
                                if (!(section.getBlockState(x, y, z).getBlock() instanceof GatewayBlock)) continue;
                                cursor.set((cx << 4) + x, baseY + y, (cz << 4) + z);
                                // Chunks at the box's edges stick out past it, so hits are
                                // filtered to the box. immutable() copies the reused cursor.
                                if (box.isInside(cursor)) found.add(cursor.immutable());
                            }
                }
            }
        }

        // Partial results are still returned but not cached, so a later call scans again once more
        // chunks are loaded.
        if (complete) GATEWAY_CACHE.put(key, found);
        return found;
    }
}
