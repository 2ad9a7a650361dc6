/*
 * Tells the client whether a given player is concealed. Encode writes the player's UUID and a
 * boolean, decode reads them in the same order, and handle passes both straight to
 * ConcealingHandler.setConcealed rather than through an injected consumer as the other sync
 * packets do.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.UUID;

import net.tallanor.dots.handlers.ConcealingHandler;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Server ➜ Client, syncs a player's concealing state.
 */
public class S2CSyncConcealingPacket {
    private final UUID playerUUID;
    private final boolean active;

    public S2CSyncConcealingPacket(UUID playerUUID, boolean active) {
        this.playerUUID = playerUUID;
        this.active = active;
    }

    /* ===== Codec ===== */

    public static void encode(S2CSyncConcealingPacket pkt, FriendlyByteBuf buf) {
        buf.writeUUID(pkt.playerUUID);
        // The UUID's sixteen bytes come first, then the boolean, and decode must read them in that
        // order.
        buf.writeBoolean(pkt.active);
    }

    public static S2CSyncConcealingPacket decode(FriendlyByteBuf buf) {
        UUID uuid = buf.readUUID();
        boolean active = buf.readBoolean();
        return new S2CSyncConcealingPacket(uuid, active);
    }

    /* ===== Handler ===== */

    public static void handle(S2CSyncConcealingPacket pkt) {
        ConcealingHandler.setConcealed(pkt.playerUUID, pkt.active);
    }
}
