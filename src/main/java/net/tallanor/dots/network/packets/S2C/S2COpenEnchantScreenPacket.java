/*
 * A packet with no fields whose only content is that it arrived. encode writes nothing, decode
 * returns a new instance, and handle hands it to the consumer set through setClientHandler.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;

public class S2COpenEnchantScreenPacket {
    public static void encode(S2COpenEnchantScreenPacket msg, FriendlyByteBuf buf) {
    }

    public static S2COpenEnchantScreenPacket decode(FriendlyByteBuf buf) {
        return new S2COpenEnchantScreenPacket();
    }

    /**
     * This is a no-op until setClientHandler replaces it, so earlier packets have no effect.
     */
    private static Consumer<S2COpenEnchantScreenPacket> clientHandler = msg -> {};

    public static void setClientHandler(Consumer<S2COpenEnchantScreenPacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2COpenEnchantScreenPacket msg) {
        clientHandler.accept(msg);
    }
}
