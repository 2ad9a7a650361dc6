/*
 * Sends a list of block positions from server to client. Encode writes the count as a varint
 * followed by each position in packed long form, decode rebuilds the list in the same order, and
 * the packet then goes to a consumer set through setClientHandler.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

/** Server → client packet syncing dev block markers. */
public class S2CSyncDevBlockMarkersPacket {
    public final List<BlockPos> markers;

    public S2CSyncDevBlockMarkersPacket(List<BlockPos> markers) {
        // Keeps the caller's list rather than a copy, so any change to that list before encoding
        // shows up in what is sent.
        this.markers = markers;
    }

    public static void encode(S2CSyncDevBlockMarkersPacket pkt, FriendlyByteBuf buf) {
        buf.writeVarInt(pkt.markers.size());
        for (BlockPos pos : pkt.markers) buf.writeBlockPos(pos);
    }

    public static S2CSyncDevBlockMarkersPacket decode(FriendlyByteBuf buf) {
        int size = buf.readVarInt();
        List<BlockPos> markers = new ArrayList<>(size);
        for (int i = 0; i < size; i++) markers.add(buf.readBlockPos());
        return new S2CSyncDevBlockMarkersPacket(markers);
    }

    private static Consumer<S2CSyncDevBlockMarkersPacket> clientHandler = p -> {};

    public static void setClientHandler(Consumer<S2CSyncDevBlockMarkersPacket> handler) {
        // The default consumer discards packets until this is called.
        clientHandler = handler;
    }

    public static void handle(S2CSyncDevBlockMarkersPacket pkt) {
        clientHandler.accept(pkt);
    }
}
