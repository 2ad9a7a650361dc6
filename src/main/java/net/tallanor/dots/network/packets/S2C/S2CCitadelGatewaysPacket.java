/*
 * Carries a list of block positions and one boolean flag from server to client. encode writes a
 * VarInt count, then each position, then the flag, and decode must read them back in exactly that
 * order. A received packet goes to handle, which forwards it to whatever consumer setClientHandler
 * last installed.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

public class S2CCitadelGatewaysPacket {

    public final List<BlockPos> gateways;
    public final boolean bound;

    public S2CCitadelGatewaysPacket(List<BlockPos> gateways, boolean bound) {
        this.gateways = gateways;
        this.bound = bound;
    }

    public static void encode(S2CCitadelGatewaysPacket pkt, FriendlyByteBuf buf) {
        // The count goes first so decode knows how many positions to read before it reaches the
        // flag. For two gateways this writes 2, then two positions, then one boolean.
        buf.writeVarInt(pkt.gateways.size());
        for (BlockPos pos : pkt.gateways) {
            buf.writeBlockPos(pos);
        }
        buf.writeBoolean(pkt.bound);
    }

    public static S2CCitadelGatewaysPacket decode(FriendlyByteBuf buf) {
        int size = buf.readVarInt();
        List<BlockPos> gateways = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            gateways.add(buf.readBlockPos());
        }
        boolean bound = buf.readBoolean();
        return new S2CCitadelGatewaysPacket(gateways, bound);
    }

    /**
     * Starts as a no-op, so packets handled before a handler is set are dropped without effect.
     */
    private static Consumer<S2CCitadelGatewaysPacket> clientHandler = pkt -> {};

    public static void setClientHandler(Consumer<S2CCitadelGatewaysPacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2CCitadelGatewaysPacket pkt) {
        clientHandler.accept(pkt);
    }
}
