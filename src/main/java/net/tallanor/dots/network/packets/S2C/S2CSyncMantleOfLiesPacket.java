/*
 * Tells the client whether one player's Mantle of Lies is on, written as the player's UUID
 * followed by a boolean. There is no swappable callback here: handle writes the pair straight into
 * MantleOfLiesHandler, so that class must be loadable wherever handle runs.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.UUID;

import net.tallanor.dots.handlers.MantleOfLiesHandler;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Syncs whether a player's Mantle of Lies is active.
 */
public class S2CSyncMantleOfLiesPacket {
    private final UUID playerUUID;
    private final boolean active;

    public S2CSyncMantleOfLiesPacket(UUID playerUUID, boolean active) {
        this.playerUUID = playerUUID;
        this.active = active;
    }

    // Encode
    public static void encode(S2CSyncMantleOfLiesPacket pkt, FriendlyByteBuf buf) {
        buf.writeUUID(pkt.playerUUID);
        buf.writeBoolean(pkt.active);
    }

    // Decode
    public static S2CSyncMantleOfLiesPacket decode(FriendlyByteBuf buf) {
        UUID uuid = buf.readUUID();
        boolean active = buf.readBoolean();
        return new S2CSyncMantleOfLiesPacket(uuid, active);
    }

    // Handle (Runs on the CLIENT)
    public static void handle(S2CSyncMantleOfLiesPacket pkt) {
        // Both values go through unchanged; how they are stored is up to the handler.
        MantleOfLiesHandler.setMantled(pkt.playerUUID, pkt.active);
    }
}
