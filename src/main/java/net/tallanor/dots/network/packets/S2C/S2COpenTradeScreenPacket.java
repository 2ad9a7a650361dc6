/*
 * Tells the client about another player by sending a UUID followed by a name string. handle
 * forwards the decoded packet to the consumer installed through setClientHandler.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;

public class S2COpenTradeScreenPacket {

    public final UUID otherPlayerId;
    public final String otherPlayerName;

    public S2COpenTradeScreenPacket(UUID otherPlayerId, String otherPlayerName) {
        this.otherPlayerId = otherPlayerId;
        this.otherPlayerName = otherPlayerName;
    }

    public static void encode(S2COpenTradeScreenPacket msg, FriendlyByteBuf buf) {
        // writeUUID writes the id as two longs and the name follows it as a UTF string. decode
        // reads them in the same order.
        buf.writeUUID(msg.otherPlayerId);
        buf.writeUtf(msg.otherPlayerName);
    }

    public static S2COpenTradeScreenPacket decode(FriendlyByteBuf buf) {
        UUID otherPlayerId = buf.readUUID();
        String otherPlayerName = buf.readUtf();
        return new S2COpenTradeScreenPacket(otherPlayerId, otherPlayerName);
    }

    /**
     * This handler starts as a no-op and is replaced, not chained, by each setClientHandler call.
     */
    private static Consumer<S2COpenTradeScreenPacket> clientHandler = msg -> {};

    public static void setClientHandler(Consumer<S2COpenTradeScreenPacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2COpenTradeScreenPacket msg) {
        clientHandler.accept(msg);
    }
}
