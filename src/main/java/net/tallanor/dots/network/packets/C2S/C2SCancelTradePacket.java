/*
 * Request with no fields asking the server to cancel the sender's trade through
 * TradeManager.cancelTrade.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.trade.TradeManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class C2SCancelTradePacket {
    public C2SCancelTradePacket() {}

    /**
     * Writes zero bytes, and decode reads none, so the stream stays aligned.
     */
    public static void encode(C2SCancelTradePacket pkt, FriendlyByteBuf buf) {}

    public static C2SCancelTradePacket decode(FriendlyByteBuf buf) {
        return new C2SCancelTradePacket();
    }

    public static void handle(C2SCancelTradePacket pkt, ServerPlayer sender) {
        TradeManager.cancelTrade(sender, null);
    }
}
