/*
 * Sends an entity id and two strings, named for a controller and an animation, to the client.
 * encode writes the int first and then both strings. decode reads them in that order, and handle
 * passes the result to the consumer installed by setClientHandler.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;

public class S2CPlayEntityAnimationPacket {

    public final int entityId;

    public final String controllerName;

    public final String animationName;

    public S2CPlayEntityAnimationPacket(int entityId, String controllerName, String animationName) {
        this.entityId = entityId;
        this.controllerName = controllerName;
        this.animationName = animationName;
    }

    public static void encode(S2CPlayEntityAnimationPacket pkt, FriendlyByteBuf buf) {
        // The fixed four-byte int comes before the two strings, and decode relies on this order.
        // Swapping the two strings would not break decoding, but it would silently exchange their
        // values.
        buf.writeInt(pkt.entityId);
        buf.writeUtf(pkt.controllerName);
        buf.writeUtf(pkt.animationName);
    }

    public static S2CPlayEntityAnimationPacket decode(FriendlyByteBuf buf) {
        int entityId = buf.readInt();
        String controllerName = buf.readUtf();
        String animationName = buf.readUtf();
        return new S2CPlayEntityAnimationPacket(entityId, controllerName, animationName);
    }

    /**
     * This is a no-op until a handler is set, so earlier packets are dropped.
     */
    private static Consumer<S2CPlayEntityAnimationPacket> clientHandler = pkt -> {};

    public static void setClientHandler(Consumer<S2CPlayEntityAnimationPacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2CPlayEntityAnimationPacket pkt) {
        clientHandler.accept(pkt);
    }
}
