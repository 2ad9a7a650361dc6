/*
 * A payload-free request to start a nightmare party with the sender. Encode writes nothing, decode
 * returns a new instance, and handle calls NightmarePartyManager.start for the sending player.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.handlers.NightmarePartyManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class C2SStartNightmarePartyPacket {
    public static void encode(C2SStartNightmarePartyPacket msg, FriendlyByteBuf buf) {}

    public static C2SStartNightmarePartyPacket decode(FriendlyByteBuf buf) {
        return new C2SStartNightmarePartyPacket();
    }

    public static void handle(C2SStartNightmarePartyPacket msg, ServerPlayer sender) {
        NightmarePartyManager.start(sender);
    }
}
