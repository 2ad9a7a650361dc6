/*
 * Carries a claimed flag and an owner name from server to client; encode writes the boolean then
 * the string, and decode reads them back in that same order. Handling is indirect: handle forwards
 * each packet to one static consumer that client code installs through setClientHandler.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Server -> Client: gateway screen state (claimed flag and owner name).
 */
public class S2CSyncGatewayScreenPacket {
    public final boolean claimed;
    public final String ownerName;

    public S2CSyncGatewayScreenPacket(boolean claimed, String ownerName) {
        this.claimed = claimed;
        this.ownerName = ownerName;
    }

    // Encode
    public static void encode(S2CSyncGatewayScreenPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.claimed);
        buf.writeUtf(msg.ownerName);
    }

    // Decode
    public static S2CSyncGatewayScreenPacket decode(FriendlyByteBuf buf) {
        return new S2CSyncGatewayScreenPacket(buf.readBoolean(), buf.readUtf());
    }

    // Handle — set a client-side callback
    private static java.util.function.Consumer<S2CSyncGatewayScreenPacket> clientHandler = m -> {};

    /**
     * Replaces the current consumer rather than adding to it; until this is called, packets go to
     * the default no-op.
     */
    public static void setClientHandler(java.util.function.Consumer<S2CSyncGatewayScreenPacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2CSyncGatewayScreenPacket msg) {
        clientHandler.accept(msg);
    }
}
