/*
 * Carries one player's UUID and true name to the client, where handle passes them straight to
 * TrueNameDisplayHandler.setTrueName.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.UUID;

import net.tallanor.dots.handlers.TrueNameDisplayHandler;
import net.minecraft.network.FriendlyByteBuf;

public class S2CSyncTrueNamePacket {

    private final UUID playerUUID;
    private final String trueName;

    public S2CSyncTrueNamePacket(UUID playerUUID, String trueName) {
        this.playerUUID = playerUUID;
        // A null name becomes the empty string, so encode always has a string to give writeUtf.
        this.trueName = trueName != null ? trueName : "";
    }

    public static void encode(S2CSyncTrueNamePacket pkt, FriendlyByteBuf buf) {
        buf.writeUUID(pkt.playerUUID);
        buf.writeUtf(pkt.trueName);
    }

    public static S2CSyncTrueNamePacket decode(FriendlyByteBuf buf) {
        UUID uuid = buf.readUUID();
        String trueName = buf.readUtf();
        return new S2CSyncTrueNamePacket(uuid, trueName);
    }

    /**
     * Unlike the sibling packets, this one has no replaceable consumer; it always calls the
     * display handler directly.
     */
    public static void handle(S2CSyncTrueNamePacket pkt) {
        TrueNameDisplayHandler.setTrueName(pkt.playerUUID, pkt.trueName);
    }

}
