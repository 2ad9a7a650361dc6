/*
 * Asks the client to close a screen and can attach a reason. The reason is optional on the wire: a
 * flag comes first, then the text only when the flag is set. handle forwards the decoded packet to
 * the consumer set through setClientHandler.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;

public class S2CCloseTradeScreenPacket {
    public final String reasonMessage;

    public S2CCloseTradeScreenPacket(String reasonMessage) {
        this.reasonMessage = reasonMessage;
    }

    public static void encode(S2CCloseTradeScreenPacket msg, FriendlyByteBuf buf) {
        // decode reads this flag before deciding whether to read a string, so the two methods must
        // keep the same order. A null reason costs one byte.
        buf.writeBoolean(msg.reasonMessage != null);
        if (msg.reasonMessage != null) {
            buf.writeUtf(msg.reasonMessage);
        }
    }

    public static S2CCloseTradeScreenPacket decode(FriendlyByteBuf buf) {
        boolean hasReason = buf.readBoolean();
        String reason = hasReason ? buf.readUtf() : null;
        return new S2CCloseTradeScreenPacket(reason);
    }

    /**
     * This is a no-op until setClientHandler is called, so early arrivals do nothing.
     */
    private static Consumer<S2CCloseTradeScreenPacket> clientHandler = msg -> {};

    public static void setClientHandler(Consumer<S2CCloseTradeScreenPacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2CCloseTradeScreenPacket msg) {
        clientHandler.accept(msg);
    }
}
