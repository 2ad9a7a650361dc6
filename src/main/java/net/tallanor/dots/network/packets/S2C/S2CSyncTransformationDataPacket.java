/*
 * Syncs a player's transformation state: an optional current transformation id, an armed ability
 * index and per-ability cooldowns. encode writes a presence flag and the id only when one is set.
 * It then writes the index, the cooldown count and each index/ticks pair, all as VarInts. decode
 * mirrors that order, and handle forwards the result to a replaceable static consumer.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class S2CSyncTransformationDataPacket {

    @Nullable
    public final ResourceLocation currentTransformation;

    /**
     * Sent as a VarInt: values 0 to 127 take one byte, and any negative value takes five.
     */
    public final int armedAbilityIndex;

    public final Map<Integer, Integer> abilityCooldowns;

    public S2CSyncTransformationDataPacket(@Nullable ResourceLocation currentTransformation,
                                            int armedAbilityIndex,
                                            Map<Integer, Integer> abilityCooldowns) {
        this.currentTransformation = currentTransformation;
        this.armedAbilityIndex = armedAbilityIndex;
        // The map is stored by reference, so encode sends its contents at the moment encode runs.
        this.abilityCooldowns = abilityCooldowns;
    }

    // ==========================================================
    //  ENCODE
    // ==========================================================
    public static void encode(S2CSyncTransformationDataPacket pkt, FriendlyByteBuf buf) {
        // Presence flag: decode reads a location only when this is true, which lets a null survive
        // the round trip.
        buf.writeBoolean(pkt.currentTransformation != null);
        if (pkt.currentTransformation != null) {
            buf.writeResourceLocation(pkt.currentTransformation);
        }
        buf.writeVarInt(pkt.armedAbilityIndex);
        buf.writeVarInt(pkt.abilityCooldowns.size());
        // Each entry is written as index then ticks. For example, {0:40, 2:100} writes count 2,
        // then 0, 40, 2, 100, which is five one-byte VarInts.
        pkt.abilityCooldowns.forEach((index, ticks) -> {
            buf.writeVarInt(index);
            buf.writeVarInt(ticks);
        });
    }

    // ==========================================================
    //  DECODE
    // ==========================================================
    public static S2CSyncTransformationDataPacket decode(FriendlyByteBuf buf) {
        ResourceLocation current = buf.readBoolean() ? buf.readResourceLocation() : null;
        int armedIndex = buf.readVarInt();
        int cooldownCount = buf.readVarInt();
        Map<Integer, Integer> cooldowns = new HashMap<>();
        for (int i = 0; i < cooldownCount; i++) {
            // Java evaluates arguments left to right, so the key is read before the value. A
            // repeated index keeps the value sent last.
            cooldowns.put(buf.readVarInt(), buf.readVarInt());
        }
        return new S2CSyncTransformationDataPacket(current, armedIndex, cooldowns);
    }

    // ==========================================================
    //  HANDLE (CLIENT)
    // ==========================================================
    private static java.util.function.Consumer<S2CSyncTransformationDataPacket> CLIENT_HANDLER = pkt -> {};

    public static void setClientHandler(java.util.function.Consumer<S2CSyncTransformationDataPacket> handler) {
        CLIENT_HANDLER = handler;
    }

    public static void handle(S2CSyncTransformationDataPacket pkt) {
        CLIENT_HANDLER.accept(pkt);
    }

}
