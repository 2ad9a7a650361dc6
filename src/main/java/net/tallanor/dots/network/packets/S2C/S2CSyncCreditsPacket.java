/*
 * Sends one credit balance from server to client as a varlong and hands the decoded value to a
 * consumer that client code registers with setClientHandler; the default consumer does nothing.
 */
package net.tallanor.dots.network.packets.S2C;

import net.minecraft.network.FriendlyByteBuf;

public class S2CSyncCreditsPacket {
    public final long balance;

    public S2CSyncCreditsPacket(long balance) { this.balance = balance; }

    public static void encode(S2CSyncCreditsPacket msg, FriendlyByteBuf buf) {
        // A varlong keeps small non-negative balances short, but a negative balance takes the full
        // ten bytes.
        buf.writeVarLong(msg.balance);
    }

    public static S2CSyncCreditsPacket decode(FriendlyByteBuf buf) {
        return new S2CSyncCreditsPacket(buf.readVarLong());
    }

    private static java.util.function.Consumer<S2CSyncCreditsPacket> clientHandler = msg -> {};
    public static void setClientHandler(java.util.function.Consumer<S2CSyncCreditsPacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2CSyncCreditsPacket msg) {
        clientHandler.accept(msg);
    }
}
