/*
 * A payload-free request from a client for its soul core look data. Encode and decode carry no
 * fields, and the server answers by calling SoulSeaHelper.sendLookSync for the sender.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.helpers.SoulSeaHelper;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class C2SRequestSoulCoreLookPacket {
    public static void encode(C2SRequestSoulCoreLookPacket pkt, FriendlyByteBuf buf) {
        // No data needed
    }

    public static C2SRequestSoulCoreLookPacket decode(FriendlyByteBuf buf) {
        return new C2SRequestSoulCoreLookPacket();
    }

    public static void handle(C2SRequestSoulCoreLookPacket pkt, ServerPlayer sender) {
        SoulSeaHelper.sendLookSync(sender);
    }
}
