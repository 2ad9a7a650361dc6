/*
 * Sends a player UUID and a single byte event id to the client. The fields are private and read
 * through accessors. handle forwards the decoded packet to the consumer set with setClientHandler.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;

public class S2CPlayTransformationAnimationPacket {

    private final UUID playerUUID;
    /**
     * Held as a byte, this value takes exactly one byte on the wire and ranges from -128 to 127.
     */
    private final byte eventId;

    public S2CPlayTransformationAnimationPacket(UUID playerUUID, byte eventId) {
        this.playerUUID = playerUUID;
        this.eventId = eventId;
    }

    public static void encode(S2CPlayTransformationAnimationPacket pkt, FriendlyByteBuf buf) {
        buf.writeUUID(pkt.playerUUID);
        // writeByte stores the low eight bits of the value, so the byte comes back as the same
        // byte through readByte.
        buf.writeByte(pkt.eventId);
    }

    public static S2CPlayTransformationAnimationPacket decode(FriendlyByteBuf buf) {
        UUID uuid = buf.readUUID();
        byte eventId = buf.readByte();
        return new S2CPlayTransformationAnimationPacket(uuid, eventId);
    }

    /**
     * This is a no-op until setClientHandler installs a consumer.
     */
    private static Consumer<S2CPlayTransformationAnimationPacket> clientHandler = pkt -> {};

    public static void setClientHandler(Consumer<S2CPlayTransformationAnimationPacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2CPlayTransformationAnimationPacket pkt) {
        clientHandler.accept(pkt);
    }

    /**
     * The accessors expose the decoded values to the installed handler, since the fields
     * themselves are private.
     */
    public UUID playerUUID() {
        return playerUUID;
    }

    public byte eventId() {
        return eventId;
    }
}
