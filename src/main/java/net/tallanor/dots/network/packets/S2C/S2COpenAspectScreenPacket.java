/*
 * A signal with no payload: encode writes nothing and decode builds a fresh instance, so only the
 * packet's arrival carries meaning. handle forwards it to the consumer installed by
 * setClientHandler.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;

public class S2COpenAspectScreenPacket {

    public static void encode(S2COpenAspectScreenPacket msg, FriendlyByteBuf buf) {
    }

    public static S2COpenAspectScreenPacket decode(FriendlyByteBuf buf) {
        return new S2COpenAspectScreenPacket();
    }

    /**
     * This stays a no-op until a handler is set, so arrivals before that do nothing.
     */
    private static Consumer<S2COpenAspectScreenPacket> clientHandler = msg -> {};

    public static void setClientHandler(Consumer<S2COpenAspectScreenPacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2COpenAspectScreenPacket msg) {
        clientHandler.accept(msg);
    }
}
