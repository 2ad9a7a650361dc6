/*
 * A packet with no payload: encode writes nothing and decode creates a new instance. handle
 * forwards that instance to the consumer set through setClientHandler.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;

public class S2COpenStudyScreenPacket {

    public static void encode(S2COpenStudyScreenPacket msg, FriendlyByteBuf buf) {}

    public static S2COpenStudyScreenPacket decode(FriendlyByteBuf buf) {
        return new S2COpenStudyScreenPacket();
    }

    /**
     * This is a no-op until setClientHandler installs a real handler.
     */
    private static Consumer<S2COpenStudyScreenPacket> clientHandler = msg -> {};

    public static void setClientHandler(Consumer<S2COpenStudyScreenPacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2COpenStudyScreenPacket msg) {
        clientHandler.accept(msg);
    }
}
