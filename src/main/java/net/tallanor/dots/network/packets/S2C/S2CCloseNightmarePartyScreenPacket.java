/*
 * Tells the client to close a screen, optionally with a reason string. encode and decode agree on
 * a presence flag followed by the text, and handle passes the decoded packet to the consumer
 * installed through setClientHandler.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;

public class S2CCloseNightmarePartyScreenPacket {
    public final String reasonMessage;

    public S2CCloseNightmarePartyScreenPacket(String reasonMessage) {
        this.reasonMessage = reasonMessage;
    }

    public static void encode(S2CCloseNightmarePartyScreenPacket msg, FriendlyByteBuf buf) {
        // The boolean flag lets a null reason survive the trip. Null writes only false and decodes
        // back to null, while any non-null reason writes true and then the string.
        buf.writeBoolean(msg.reasonMessage != null);
        if (msg.reasonMessage != null) buf.writeUtf(msg.reasonMessage);
    }

    public static S2CCloseNightmarePartyScreenPacket decode(FriendlyByteBuf buf) {
        String reason = buf.readBoolean() ? buf.readUtf() : null;
        return new S2CCloseNightmarePartyScreenPacket(reason);
    }

    /**
     * Only one consumer is held at a time; each setClientHandler call replaces the previous one.
     */
    private static Consumer<S2CCloseNightmarePartyScreenPacket> clientHandler = msg -> {};

    public static void setClientHandler(Consumer<S2CCloseNightmarePartyScreenPacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2CCloseNightmarePartyScreenPacket msg) {
        clientHandler.accept(msg);
    }
}
