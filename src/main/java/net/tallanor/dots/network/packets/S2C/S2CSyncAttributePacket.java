/*
 * Sends a list of attribute ids, an iron amount and a dice key with its type from server to
 * client. The constructor copies the list and turns null strings into empty ones. Encode writes a
 * fixed-width int count, the ids as strings, then the float and the two strings. Decode reads them
 * back in that order before a client-installed consumer receives the packet.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class S2CSyncAttributePacket {
    public final List<ResourceLocation> attributes;
    public final float ironConsumed;
    public final String diceKey;
    public final String diceKeyType;

    public S2CSyncAttributePacket(List<ResourceLocation> attributes, float ironConsumed, String diceKey, String diceKeyType) {
        // Copies the list so later changes to the caller's list do not alter the packet.
        this.attributes = new ArrayList<>(attributes);
        this.ironConsumed = ironConsumed;
        this.diceKey = diceKey != null ? diceKey : "";
        this.diceKeyType = diceKeyType != null ? diceKeyType : "";
    }

    /**
     * Encodes the packet data into the buffer for transmission.
     */
    public static void encode(S2CSyncAttributePacket msg, FriendlyByteBuf buf) {
        // The count uses writeInt, a fixed four bytes, so decode must use readInt rather than
        // readVarInt.
        buf.writeInt(msg.attributes.size());
        for (ResourceLocation attr : msg.attributes) {
            buf.writeUtf(attr.toString());
        }
        buf.writeFloat(msg.ironConsumed);
        buf.writeUtf(msg.diceKey);
        buf.writeUtf(msg.diceKeyType);
    }

    /**
     * Decodes the packet data from the buffer after receiving.
     */
    public static S2CSyncAttributePacket decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        List<ResourceLocation> attrs = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Ids are sent in their string form and rebuilt with tryParse.
            attrs.add(ResourceLocation.tryParse(buf.readUtf()));
        }
        float iron = buf.readFloat();
        String key = buf.readUtf();
        String keyType = buf.readUtf();
        return new S2CSyncAttributePacket(attrs, iron, key, keyType);
    }

    /**
     * Client-side handler, injected from outside.
     */
    private static Consumer<S2CSyncAttributePacket> clientHandler = msg -> {};

    /**
     * The default consumer does nothing until client code replaces it here.
     */
    public static void setClientHandler(Consumer<S2CSyncAttributePacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2CSyncAttributePacket msg) {
        clientHandler.accept(msg);
    }
}
