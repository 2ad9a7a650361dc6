/*
 * Carries an animation name, an optional hand and an int slot index from server to client. The
 * hand is preceded by a presence flag so that null can be sent. decode reads the name with an
 * explicit length cap and then mirrors encode's order. The decoded packet goes to the consumer
 * registered through setClientHandler.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;

public class S2CPlayItemAnimationPacket {

    public final String animationName;

    public final InteractionHand hand;

    public final int equipmentSlotIndex;

    public S2CPlayItemAnimationPacket(String animationName, InteractionHand hand, int equipmentSlotIndex) {
        this.animationName = animationName;
        this.hand = hand;
        this.equipmentSlotIndex = equipmentSlotIndex;
    }

    public static void encode(S2CPlayItemAnimationPacket pkt, FriendlyByteBuf buf) {
        buf.writeUtf(pkt.animationName);
        // A null hand writes only false, and decode then leaves hand null. A non-null hand writes
        // true followed by the enum.
        boolean hasHand = pkt.hand != null;
        buf.writeBoolean(hasHand);
        if (hasHand) {
            buf.writeEnum(pkt.hand);
        }
        // The slot index is written whether or not a hand is present, so it always comes last in
        // the stream.
        buf.writeInt(pkt.equipmentSlotIndex);
    }

    public static S2CPlayItemAnimationPacket decode(FriendlyByteBuf buf) {
        // The explicit cap of 32767 characters makes the read fail for a longer string.
        String animationName = buf.readUtf(32767);
        InteractionHand hand = null;
        boolean hasHand = buf.readBoolean();
        if (hasHand) {
            // readEnum reads the ordinal that writeEnum stored, so the constant order of
            // InteractionHand must match on both sides.
            hand = buf.readEnum(InteractionHand.class);
        }
        int equipmentSlotIndex = buf.readInt();
        return new S2CPlayItemAnimationPacket(animationName, hand, equipmentSlotIndex);
    }

    /**
     * This handler is a no-op until setClientHandler replaces it.
     */
    private static Consumer<S2CPlayItemAnimationPacket> clientHandler = pkt -> {};

    public static void setClientHandler(Consumer<S2CPlayItemAnimationPacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2CPlayItemAnimationPacket pkt) {
        clientHandler.accept(pkt);
    }
}
