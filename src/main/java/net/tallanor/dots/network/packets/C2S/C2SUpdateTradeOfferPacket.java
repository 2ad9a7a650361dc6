/*
 * Tells the server to add or remove one summonable reference in the sender's trade offer, passing
 * the decoded ref and flag straight to TradeManager.updateOffer.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.playerdata.SummonableRef;
import net.tallanor.dots.trade.TradeManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class C2SUpdateTradeOfferPacket {
    private final SummonableRef ref;
    private final boolean add;

    public C2SUpdateTradeOfferPacket(SummonableRef ref, boolean add) {
        this.ref = ref;
        this.add = add;
    }

    public static void encode(C2SUpdateTradeOfferPacket pkt, FriendlyByteBuf buf) {
        // The wire order is the type ordinal as a byte, then the UUID, then the add flag. decode
        // reads the same order and maps the byte back through the enum's values(), so both sides
        // need the same enum declaration order.
        buf.writeByte(pkt.ref.type().ordinal());
        buf.writeUUID(pkt.ref.refId());
        buf.writeBoolean(pkt.add);
    }

    public static C2SUpdateTradeOfferPacket decode(FriendlyByteBuf buf) {
        SummonableRef.Type type = SummonableRef.Type.values()[buf.readByte()];
        SummonableRef ref = new SummonableRef(type, buf.readUUID());
        boolean add = buf.readBoolean();
        return new C2SUpdateTradeOfferPacket(ref, add);
    }

    public static void handle(C2SUpdateTradeOfferPacket pkt, ServerPlayer sender) {
        TradeManager.updateOffer(sender, pkt.ref, pkt.add);
    }
}
