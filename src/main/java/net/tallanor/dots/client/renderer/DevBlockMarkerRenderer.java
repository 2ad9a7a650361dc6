package net.tallanor.dots.client.renderer;

import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * Client-side holder of the dev block markers the server syncs
 * ({@code S2CSyncDevBlockMarkersPacket}): the positions of the dev blocks to mark.
 */
public final class DevBlockMarkerRenderer {

    private static volatile List<BlockPos> markers = List.of();

    private DevBlockMarkerRenderer() {}

    /** Replaces the held markers with the server's current list. */
    public static void setMarkers(List<BlockPos> positions) {
        markers = List.copyOf(positions);
    }
}
