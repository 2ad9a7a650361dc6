/*
 * A payload-free request to leave the sender's nightmare party. Encode writes nothing, decode
 * creates an empty instance, and handle hands the sending player to NightmarePartyManager.leave.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.handlers.NightmarePartyManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class C2SLeaveNightmarePartyPacket {
    public static void encode(C2SLeaveNightmarePartyPacket msg, FriendlyByteBuf buf) {}

    public static C2SLeaveNightmarePartyPacket decode(FriendlyByteBuf buf) {
        return new C2SLeaveNightmarePartyPacket();
    }

    public static void handle(C2SLeaveNightmarePartyPacket msg, ServerPlayer sender) {
        NightmarePartyManager.leave(sender);
    }
}
