/*
 * Sends a summoning loadout, mapping slot numbers to SummonableRef values. The wire form is an int
 * entry count, then for each entry an int slot, a byte holding the type's enum ordinal, and the
 * ref UUID. decode rebuilds the map from that sequence, and handle forwards it to a replaceable
 * static consumer.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.tallanor.dots.playerdata.SummonableRef;
import net.minecraft.network.FriendlyByteBuf;

public class S2CSyncSummoningLoadoutPacket {

    public final Map<Integer, SummonableRef> slots;

    public S2CSyncSummoningLoadoutPacket(Map<Integer, SummonableRef> slots) {
        // Copies the map, so later edits to the caller's map do not change what this message
        // sends.
        this.slots = new HashMap<>(slots);
    }

    public static S2CSyncSummoningLoadoutPacket decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        Map<Integer, SummonableRef> slots = new HashMap<>();

        for (int i = 0; i < size; i++) {
            int slot = buf.readInt();
            // The ordinal is looked up in Type.values(), so both sides must share the same
            // constant order; reordering the enum remaps every stored type.
            SummonableRef.Type type = SummonableRef.Type.values()[buf.readByte()];
            UUID refId = buf.readUUID();
            slots.put(slot, new SummonableRef(type, refId));
        }

        return new S2CSyncSummoningLoadoutPacket(slots);
    }

    public static void encode(S2CSyncSummoningLoadoutPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.slots.size());

        // HashMap iteration order is unspecified, but decode puts entries back into a map keyed by
        // slot, so order does not matter.
        for (Map.Entry<Integer, SummonableRef> entry : msg.slots.entrySet()) {
            buf.writeInt(entry.getKey());
            buf.writeByte(entry.getValue().type().ordinal());
            buf.writeUUID(entry.getValue().refId());
        }
    }

    private static java.util.function.Consumer<S2CSyncSummoningLoadoutPacket> CLIENT_HANDLER = msg -> {};

    public static void setClientHandler(java.util.function.Consumer<S2CSyncSummoningLoadoutPacket> handler) {
        CLIENT_HANDLER = handler;
    }

    public static void handle(S2CSyncSummoningLoadoutPacket msg) {
        CLIENT_HANDLER.accept(msg);
    }

}
