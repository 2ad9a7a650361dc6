/*
 * Sends the client a list of entity UUIDs that should glow for the receiving player, written as an
 * int count followed by that many UUIDs. Decode rebuilds a fresh ArrayList in the same order, and
 * handle passes the packet to a static consumer set through setClientHandler, which does nothing
 * by default.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Contains UUIDs of entities that should glow for the receiving player.
 */
public class S2CSyncGlowingEntitiesPacket {
    public final List<UUID> glowingEntityUUIDs;

    public S2CSyncGlowingEntitiesPacket(List<UUID> glowingEntityUUIDs) {
        this.glowingEntityUUIDs = glowingEntityUUIDs;
    }

    // Encode
    public static void encode(S2CSyncGlowingEntitiesPacket pkt, FriendlyByteBuf buf) {
        // Each UUID takes 16 bytes, so three entities cost 4 + 48 = 52 bytes.
        buf.writeInt(pkt.glowingEntityUUIDs.size());
        for (UUID uuid : pkt.glowingEntityUUIDs) {
            buf.writeUUID(uuid);
        }
    }

    // Decode
    public static S2CSyncGlowingEntitiesPacket decode(FriendlyByteBuf buf) {
        // A zero or negative count skips the loop and yields an empty list.
        int size = buf.readInt();
        List<UUID> uuids = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            uuids.add(buf.readUUID());
        }
        return new S2CSyncGlowingEntitiesPacket(uuids);
    }

    // Handle — client-side only
    private static java.util.function.Consumer<S2CSyncGlowingEntitiesPacket> clientHandler = pkt -> {};

    public static void setClientHandler(java.util.function.Consumer<S2CSyncGlowingEntitiesPacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2CSyncGlowingEntitiesPacket pkt) {
        clientHandler.accept(pkt);
    }
}
