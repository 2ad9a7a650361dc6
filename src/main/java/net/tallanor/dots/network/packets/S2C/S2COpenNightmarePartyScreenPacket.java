/*
 * Sends a single int named tier to the client. The decoded packet is passed to the consumer
 * registered with setClientHandler.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;

public class S2COpenNightmarePartyScreenPacket {
    public final int tier;

    public S2COpenNightmarePartyScreenPacket(int tier) {
        this.tier = tier;
    }

    public static void encode(S2COpenNightmarePartyScreenPacket msg, FriendlyByteBuf buf) {
        // The int takes a fixed four bytes, so any value, including a negative one, arrives
        // unchanged. decode must use readInt to match.
        buf.writeInt(msg.tier);
    }

    public static S2COpenNightmarePartyScreenPacket decode(FriendlyByteBuf buf) {
        return new S2COpenNightmarePartyScreenPacket(buf.readInt());
    }

    /**
     * Only one consumer is held at a time, and it starts as a no-op.
     */
    private static Consumer<S2COpenNightmarePartyScreenPacket> clientHandler = msg -> {};

    public static void setClientHandler(Consumer<S2COpenNightmarePartyScreenPacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2COpenNightmarePartyScreenPacket msg) {
        clientHandler.accept(msg);
    }
}
