/*
 * Sends one text message from server to client as a single UTF string. The packet is decoded into
 * an instance and handed to the consumer registered with setClientHandler.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;

public class S2CNightmareSpeakPacket {
    private final String message;

    public S2CNightmareSpeakPacket(String message) {
        // Null is normalised here so encode can write the string with no presence flag. As a
        // result, message() never returns null on either side.
        this.message = message != null ? message : "";
    }

    public static void encode(S2CNightmareSpeakPacket pkt, FriendlyByteBuf buf) {
        buf.writeUtf(pkt.message);
    }

    public static S2CNightmareSpeakPacket decode(FriendlyByteBuf buf) {
        return new S2CNightmareSpeakPacket(buf.readUtf());
    }

    public String message() {
        return message;
    }

    /**
     * This is replaced wholesale by setClientHandler; until then handled packets are ignored.
     */
    private static Consumer<S2CNightmareSpeakPacket> clientHandler = pkt -> {};

    public static void setClientHandler(Consumer<S2CNightmareSpeakPacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2CNightmareSpeakPacket pkt) {
        clientHandler.accept(pkt);
    }
}
