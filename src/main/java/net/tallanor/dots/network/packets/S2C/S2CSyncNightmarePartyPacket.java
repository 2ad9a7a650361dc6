/*
 * Sends the current Nightmare party member names to the client as an int count followed by each
 * name as a UTF string, preserving list order. Decode builds a new ArrayList of the names, and
 * handle passes the packet to a replaceable static consumer that defaults to a no-op.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Sent from server to client with the current party member names.
 */
public class S2CSyncNightmarePartyPacket {
    public final List<String> memberNames;

    public S2CSyncNightmarePartyPacket(List<String> memberNames) {
        this.memberNames = memberNames;
    }

    public static void encode(S2CSyncNightmarePartyPacket msg, FriendlyByteBuf buf) {
        // The count must come before the names because decode uses it to know how many strings to
        // read.
        buf.writeInt(msg.memberNames.size());
        for (String name : msg.memberNames) buf.writeUtf(name);
    }

    public static S2CSyncNightmarePartyPacket decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < size; i++) names.add(buf.readUtf());
        return new S2CSyncNightmarePartyPacket(names);
    }

    private static java.util.function.Consumer<S2CSyncNightmarePartyPacket> clientHandler = m -> {};
    public static void setClientHandler(java.util.function.Consumer<S2CSyncNightmarePartyPacket> handler) {
        clientHandler = handler;
    }
    public static void handle(S2CSyncNightmarePartyPacket msg) { clientHandler.accept(msg); }
}
