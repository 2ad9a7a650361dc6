/*
 * Sends the client the list of discovered enchantment ids as plain strings, prefixed by an int
 * count. Decode reads the same count and rebuilds the list in order, and handle hands the packet
 * to a static consumer set through setClientHandler, whose default does nothing.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;

public class S2CSyncSorceryPacket {
    public final List<String> discoveredEnchantmentIds;

    public S2CSyncSorceryPacket(List<String> discoveredEnchantmentIds) {
        this.discoveredEnchantmentIds = discoveredEnchantmentIds;
    }

    public static void encode(S2CSyncSorceryPacket packet, FriendlyByteBuf buf) {
        // For two ids the buffer holds the int 2 and then each string; decode stops after exactly
        // that many.
        buf.writeInt(packet.discoveredEnchantmentIds.size());
        for (String id : packet.discoveredEnchantmentIds) {
            buf.writeUtf(id);
        }
    }

    public static S2CSyncSorceryPacket decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        List<String> enchantmentIds = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            enchantmentIds.add(buf.readUtf());
        }
        return new S2CSyncSorceryPacket(enchantmentIds);
    }

    private static java.util.function.Consumer<S2CSyncSorceryPacket> clientHandler = p -> {};

    public static void setClientHandler(java.util.function.Consumer<S2CSyncSorceryPacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2CSyncSorceryPacket packet) {
        clientHandler.accept(packet);
    }
}
