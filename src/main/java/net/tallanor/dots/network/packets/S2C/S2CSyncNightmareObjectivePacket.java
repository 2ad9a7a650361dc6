/*
 * Pushes the Nightmare objective state to the client as an active flag plus a status string, read
 * back in the same order they are written. The packet is immutable and exposes record-style
 * accessors; handle forwards it to a static consumer installed by setClientHandler, which is a
 * no-op until then.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Server -> Client: the current Nightmare objective state.
 */
public class S2CSyncNightmareObjectivePacket {

    private final boolean active;
    private final String statusText;

    public S2CSyncNightmareObjectivePacket(boolean active, String statusText) {
        this.active = active;
        // Null becomes the empty string, so encode always has a string to write; decode also goes
        // through here.
        this.statusText = statusText != null ? statusText : "";
    }

    public static void encode(S2CSyncNightmareObjectivePacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.active);
        buf.writeUtf(pkt.statusText);
    }

    public static S2CSyncNightmareObjectivePacket decode(FriendlyByteBuf buf) {
        boolean active = buf.readBoolean();
        String statusText = buf.readUtf();
        return new S2CSyncNightmareObjectivePacket(active, statusText);
    }

    public boolean active() { return active; }
    public String statusText() { return statusText; }

    // Client handler
    private static java.util.function.Consumer<S2CSyncNightmareObjectivePacket> clientHandler = pkt -> {};

    public static void setClientHandler(java.util.function.Consumer<S2CSyncNightmareObjectivePacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2CSyncNightmareObjectivePacket pkt) {
        clientHandler.accept(pkt);
    }
}
