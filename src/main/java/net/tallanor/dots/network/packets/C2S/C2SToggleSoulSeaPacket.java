/*
 * Nothing is written, so the packet's arrival alone is the request; handle passes only the sending
 * player on, and the resulting state depends entirely on the helper.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.helpers.SoulSeaHelper;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/** Empty payload: toggles the sender's Soul Sea via {@link SoulSeaHelper}. */
public class C2SToggleSoulSeaPacket {

    public static void encode(C2SToggleSoulSeaPacket pkt, FriendlyByteBuf buf) {}

    public static C2SToggleSoulSeaPacket decode(FriendlyByteBuf buf) {
        return new C2SToggleSoulSeaPacket();
    }

    public static void handle(C2SToggleSoulSeaPacket pkt, ServerPlayer sender) {
        SoulSeaHelper.toggle(sender);
    }
}
