/*
 * Carries a current and a maximum sleep value from server to client as two doubles, in that order.
 * Nothing here checks that the current value stays within the maximum; both reach the client as
 * sent. Handle forwards the packet to a static consumer installed with setClientHandler, which
 * ignores packets until one is set.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;

public class S2CSyncSleepPacket {
    public final double sleepValue;
    public final double maxSleepValue;

    public S2CSyncSleepPacket(double sleepValue, double maxSleepValue) {
        this.sleepValue = sleepValue;
        this.maxSleepValue = maxSleepValue;
    }

    // Encode
    public static void encode(S2CSyncSleepPacket msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.sleepValue);
        buf.writeDouble(msg.maxSleepValue);
    }

    // Decode
    public static S2CSyncSleepPacket decode(FriendlyByteBuf buf) {
        double sleepValue = buf.readDouble();
        double maxSleepValue = buf.readDouble();
        return new S2CSyncSleepPacket(sleepValue, maxSleepValue);
    }

    // Handle — client-only side effect
    private static java.util.function.Consumer<S2CSyncSleepPacket> clientHandler = msg -> {};

    public static void setClientHandler(java.util.function.Consumer<S2CSyncSleepPacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2CSyncSleepPacket msg) {
        clientHandler.accept(msg);
    }
}
