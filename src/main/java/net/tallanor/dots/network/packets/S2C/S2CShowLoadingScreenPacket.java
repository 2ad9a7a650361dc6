/*
 * Sends one string named flavorText to the client. decode wraps it in a new packet, and handle
 * forwards that packet to the consumer registered through setClientHandler.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;

public class S2CShowLoadingScreenPacket {

    public final String flavorText;

    public S2CShowLoadingScreenPacket(String flavorText) {
        this.flavorText = flavorText;
    }

    public static void encode(S2CShowLoadingScreenPacket msg, FriendlyByteBuf buf) {
        // The string is written with no presence flag, so decode reads it unconditionally.
        buf.writeUtf(msg.flavorText);
    }

    public static S2CShowLoadingScreenPacket decode(FriendlyByteBuf buf) {
        return new S2CShowLoadingScreenPacket(buf.readUtf());
    }

    /**
     * This handler starts as a no-op, and each setClientHandler call replaces the previous
     * handler.
     */
    private static Consumer<S2CShowLoadingScreenPacket> clientHandler = msg -> {};

    public static void setClientHandler(Consumer<S2CShowLoadingScreenPacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2CShowLoadingScreenPacket msg) {
        clientHandler.accept(msg);
    }
}
