package net.minecraft.world.entity.ai.village.poi;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

/** Stand-in for Minecraft's PoiManager: the points of interest of a level, with their free tickets. */
public class PoiManager {
    private final Map<BlockPos, PoiRecord> records = new HashMap<>();

    public void add(BlockPos pos, Holder<PoiType> type) {
        records.put(pos.immutable(), new PoiRecord(pos.immutable(), type));
    }

    public void remove(BlockPos pos) {
        records.remove(pos);
    }

    public boolean existsAtPosition(net.minecraft.resources.ResourceKey<PoiType> type, BlockPos pos) {
        PoiRecord record = records.get(pos);
        return record != null && record.type.is(type);
    }

    public Optional<BlockPos> take(Predicate<Holder<PoiType>> typePredicate, BiPredicate<Holder<PoiType>, BlockPos> posPredicate, BlockPos pos, int distance) {
        double maxDistSqr = (double) distance * distance;
        Optional<PoiRecord> found = records.values().stream()
                .filter(record -> record.freeTickets > 0 && typePredicate.test(record.type))
                .filter(record -> record.pos.distSqr(pos) <= maxDistSqr && posPredicate.test(record.type, record.pos))
                .min(Comparator.comparingDouble(record -> record.pos.distSqr(pos)));
        found.ifPresent(record -> record.freeTickets--);
        return found.map(record -> record.pos);
    }

    public boolean release(BlockPos pos) {
        PoiRecord record = records.get(pos);
        // An unknown position gives false here; Minecraft's release throws an
        // IllegalStateException.
        if (record == null || record.freeTickets >= record.type.value().maxTickets()) return false;
        record.freeTickets++;
        return true;
    }

    private static final class PoiRecord {
        private final BlockPos pos;
        private final Holder<PoiType> type;
        private int freeTickets;

        private PoiRecord(BlockPos pos, Holder<PoiType> type) {
            this.pos = pos;
            this.type = type;
            this.freeTickets = type.value().maxTickets();
        }
    }
}
