package net.tallanor.dots.gateway.components;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.tallanor.dots.blocks.entity.GatewayBlockEntity;
import net.tallanor.dots.gateway.GatewayComponent;
import net.tallanor.dots.gateway.RangeConfigurable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * {@code sanctuary} — while this gateway is ticking, spawning is suppressed within a configurable
 * radius around it, in the gateway's own dimension.
 *
 * <p>Protection is tracked in a global, time-expiring registry. Each active gateway's {@link #tick}
 * refreshes its entry; an entry that is not refreshed expires after {@value #EXPIRY_TICKS} ticks.
 */
public class SanctuaryGatewayComponent extends GatewayComponent implements RangeConfigurable {

    /** A gateway stays protected this many ticks after its last tick (~2s at 20 TPS). */
    private static final long EXPIRY_TICKS = 40;

    public static final int DEFAULT_RADIUS = 100;
    public static final int MIN_RADIUS = 0;
    /** Upper edge of what a sanctuary gateway should be able to reach. */
    public static final int MAX_RADIUS = 600;

    /**
     * Static and shared by every instance: keyed by dimension, then by gateway position, so each
     * gateway has one entry that its latest tick overwrites.
     */
    private static final Map<ResourceKey<Level>, Map<BlockPos, Entry>> ACTIVE = new HashMap<>();

    private int radius = DEFAULT_RADIUS;

    @Override
    public String getId() {
        return "sanctuary";
    }

    @Override
    public String getName() {
        return "Sanctuary";
    }

    @Override
    public String getDescription() {
        // Built from the current radius, so the text follows any setRange or load.
        return "Nothing spawns within " + radius + " blocks of the gateway.";
    }

    @Override
    public int getRange() {
        return radius;
    }

    @Override
    public void setRange(int range) {
        this.radius = clampRange(range);
    }

    @Override
    public int getMinRange() {
        return MIN_RADIUS;
    }

    @Override
    public int getMaxRange() {
        return MAX_RADIUS;
    }

    @Override
    public void save(CompoundTag tag) {
        tag.putInt("radius", radius);
    }

    @Override
    public void load(CompoundTag tag) {
        // A missing key gives the default, and a stored value outside 0..600 is clamped back into
        // range.
        this.radius = tag.contains("radius") ? clampRange(tag.getInt("radius")) : DEFAULT_RADIUS;
    }

    @Override
    public void tick(ServerLevel level, BlockPos pos, GatewayBlockEntity gateway, ServerPlayer owner) {
        // BlockPos may be mutable, so an immutable copy is stored as the key. Recording the radius
        // on every tick means a changed radius takes effect on the next tick.
        ACTIVE.computeIfAbsent(level.dimension(), k -> new HashMap<>())
                .put(pos.immutable(), new Entry(level.getGameTime(), radius));
    }

    /**
     * Is {@code spawnPos} inside any currently-active sanctuary in {@code level}?
     *
     * <p>Expired entries are removed as the scan walks past them, so no separate cleanup pass is
     * needed. A missing dimension bucket means "nothing protected".
     */
    public static boolean isProtected(ServerLevel level, Vec3 spawnPos) {
        Map<BlockPos, Entry> sanctuaries = ACTIVE.get(level.dimension());
        if (sanctuaries == null) {
            return false;
        }
        long now = level.getGameTime();
        Iterator<Map.Entry<BlockPos, Entry>> iterator = sanctuaries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BlockPos, Entry> mapEntry = iterator.next();
            Entry entry = mapEntry.getValue();
            // Example: an entry stamped at tick 1000 still protects at 1040 and is removed at
            // 1041.
            if (now - entry.tick() > EXPIRY_TICKS) {
                iterator.remove();
                continue;
            }
            // Squared distances avoid a square root. The cast widens to double before multiplying.
            double radiusSqr = (double) entry.radius() * entry.radius();
            // Distance is measured from the block centre, so the protected area is a sphere. A
            // radius of 0 covers only that exact point.
            if (mapEntry.getKey().getCenter().distanceToSqr(spawnPos) <= radiusSqr) {
                // Returns on the first match, so entries after it are not pruned during this call.
                return true;
            }
        }
        return false;
    }

    private record Entry(long tick, int radius) {}
}
