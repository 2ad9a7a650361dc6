/*
 * Carries the sender's ready flag for the current trade as a single boolean. The server passes it
 * to TradeManager.setReady, which decides what the flag does to the trade.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.trade.TradeManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class C2SSetTradeReadyPacket {
    private final boolean ready;

    public C2SSetTradeReadyPacket(boolean ready) {
        this.ready = ready;
    }

    public static void encode(C2SSetTradeReadyPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.ready);
    }

    public static C2SSetTradeReadyPacket decode(FriendlyByteBuf buf) {
        return new C2SSetTradeReadyPacket(buf.readBoolean());
    }

    public static void handle(C2SSetTradeReadyPacket pkt, ServerPlayer sender) {
        TradeManager.setReady(sender, pkt.ready);
    }
}
