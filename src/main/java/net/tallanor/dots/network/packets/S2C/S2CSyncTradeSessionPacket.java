/*
 * Syncs the state of a two-sided trade: two offer lists and two ready flags. encode writes the
 * first list, the second list, then both flags, and decode reads them in that order. Each offer
 * entry is a type ordinal byte, a UUID, an item stack for display and a text label. The buffer is
 * a RegistryFriendlyByteBuf because the item stack codec needs registry access. Received messages
 * go to a static consumer set through setClientHandler.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.List;

import net.tallanor.dots.playerdata.SummonableRef;
import net.tallanor.dots.trade.TradeOfferEntry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

public class S2CSyncTradeSessionPacket {

    public final List<TradeOfferEntry> myOffer;
    public final List<TradeOfferEntry> theirOffer;
    public final boolean myReady;
    public final boolean theirReady;

    public S2CSyncTradeSessionPacket(List<TradeOfferEntry> myOffer, List<TradeOfferEntry> theirOffer,
                                     boolean myReady, boolean theirReady) {
        // The lists are kept by reference, not copied. Any change made to them before encode runs
        // is what gets written.
        this.myOffer = myOffer;
        this.theirOffer = theirOffer;
        this.myReady = myReady;
        this.theirReady = theirReady;
    }

    // ==========================================================
    //  ENCODE
    // ==========================================================
    public static void encode(S2CSyncTradeSessionPacket msg, RegistryFriendlyByteBuf buf) {
        // The order here must match decode: the first list, then the second, then myReady, then
        // theirReady.
        writeEntries(buf, msg.myOffer);
        writeEntries(buf, msg.theirOffer);
        buf.writeBoolean(msg.myReady);
        buf.writeBoolean(msg.theirReady);
    }

    // ==========================================================
    //  DECODE
    // ==========================================================
    public static S2CSyncTradeSessionPacket decode(RegistryFriendlyByteBuf buf) {
        List<TradeOfferEntry> myOffer    = readEntries(buf);
        List<TradeOfferEntry> theirOffer = readEntries(buf);
        boolean myReady    = buf.readBoolean();
        boolean theirReady = buf.readBoolean();
        return new S2CSyncTradeSessionPacket(myOffer, theirOffer, myReady, theirReady);
    }

    // ==========================================================
    //  HELPERS
    // ==========================================================
    private static void writeEntries(RegistryFriendlyByteBuf buf, List<TradeOfferEntry> entries) {
        // The count is a fixed 4-byte int. An empty list writes only those four zero bytes, and
        // readEntries then returns an empty list.
        buf.writeInt(entries.size());
        for (TradeOfferEntry entry : entries) {
            buf.writeByte(entry.ref().type().ordinal());
            buf.writeUUID(entry.ref().refId());
            // OPTIONAL_STREAM_CODEC accepts ItemStack.EMPTY, so an entry may have no display item.
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, entry.displayStack());
            buf.writeUtf(entry.label());
        }
    }

    private static List<TradeOfferEntry> readEntries(RegistryFriendlyByteBuf buf) {
        int size = buf.readInt();
        // ArrayList keeps entries in the order they were sent.
        List<TradeOfferEntry> entries = new java.util.ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Depends on SummonableRef.Type having the same constant order on both sides, as in
            // the loadout packet.
            SummonableRef.Type type = SummonableRef.Type.values()[buf.readByte()];
            SummonableRef ref = new SummonableRef(type, buf.readUUID());
            ItemStack display = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
            String label = buf.readUtf();
            entries.add(new TradeOfferEntry(ref, display, label));
        }
        return entries;
    }

    // ==========================================================
    //  HANDLE (CLIENT)
    // ==========================================================
    private static java.util.function.Consumer<S2CSyncTradeSessionPacket> CLIENT_HANDLER = msg -> {};

    public static void setClientHandler(java.util.function.Consumer<S2CSyncTradeSessionPacket> handler) {
        CLIENT_HANDLER = handler;
    }

    public static void handle(S2CSyncTradeSessionPacket msg) {
        CLIENT_HANDLER.accept(msg);
    }

}
