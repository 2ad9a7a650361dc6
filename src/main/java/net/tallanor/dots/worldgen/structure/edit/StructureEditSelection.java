package net.tallanor.dots.worldgen.structure.edit;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Per-player "pos1/pos2" selection corners for the structure-part editor.
 */
public final class StructureEditSelection {
    private record Corner(BlockPos pos, ResourceKey<Level> dimension) {}

    /**
     * In-memory only, keyed by player id. Entries are never removed here.
     */
    private static final Map<UUID, Corner> POS1 = new HashMap<>();
    private static final Map<UUID, Corner> POS2 = new HashMap<>();

    private StructureEditSelection() {}

    public static void setPos1(UUID playerId, BlockPos pos, ResourceKey<Level> dimension) {
        POS1.put(playerId, new Corner(pos, dimension));
    }

    public static void setPos2(UUID playerId, BlockPos pos, ResourceKey<Level> dimension) {
        POS2.put(playerId, new Corner(pos, dimension));
    }

    /**
     * The selection as a box in {@code dimension}, or empty if both corners aren't set or either lies in another dimension.
     */
    public static Optional<BoundingBox> getBox(UUID playerId, ResourceKey<Level> dimension) {
        Corner a = POS1.get(playerId);
        Corner b = POS2.get(playerId);
        // Dimensions are compared by identity, which relies on ResourceKey instances being
        // interned.
        if (a == null || b == null || a.dimension() != dimension || b.dimension() != dimension) {
            return Optional.empty();
        }
        // fromCorners normalizes, so the two corners may be set in any order.
        return Optional.of(BoundingBox.fromCorners(a.pos(), b.pos()));
    }
}
