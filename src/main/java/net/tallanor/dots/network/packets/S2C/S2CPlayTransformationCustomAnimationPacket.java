/*
 * Sends a player UUID and an int id to the client. Unlike a replaceable consumer, handle calls
 * TransformationAnimations.dispatchCustom directly with both values, so no setup call is needed
 * before packets can be processed.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.UUID;

import net.tallanor.dots.transformation.TransformationAnimations;
import net.minecraft.network.FriendlyByteBuf;

public class S2CPlayTransformationCustomAnimationPacket {

    private final UUID playerUUID;
    private final int customId;

    public S2CPlayTransformationCustomAnimationPacket(UUID playerUUID, int customId) {
        this.playerUUID = playerUUID;
        this.customId = customId;
    }

    public static void encode(S2CPlayTransformationCustomAnimationPacket pkt, FriendlyByteBuf buf) {
        buf.writeUUID(pkt.playerUUID);
        // As a VarInt, small non-negative ids are compact: 5 takes one byte and 300 takes two. A
        // negative id takes five bytes but still round-trips through readVarInt.
        buf.writeVarInt(pkt.customId);
    }

    public static S2CPlayTransformationCustomAnimationPacket decode(FriendlyByteBuf buf) {
        UUID uuid = buf.readUUID();
        int customId = buf.readVarInt();
        return new S2CPlayTransformationCustomAnimationPacket(uuid, customId);
    }

    /**
     * Dispatch happens straight from this method, so no handler slot has to be filled first.
     */
    public static void handle(S2CPlayTransformationCustomAnimationPacket pkt) {
        TransformationAnimations.dispatchCustom(pkt.playerUUID, pkt.customId);
    }
}
