/*
 * Synchronises the dream realm's per-biome time overrides to the client. ofCurrentOverrides
 * snapshots the registry into a fresh map keyed by each entry key's location. Encode writes the
 * entry count, then each biome's id, mode, period and phase offset, and decode rebuilds one
 * BiomeTimeProfile per entry in that order. The decoded map goes to whatever consumer client code
 * installed with setClientHandler.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.tallanor.dots.registry.DreamRealmBiomeTimeRegistry;
import net.tallanor.dots.registry.DreamRealmBiomeTimeRegistry.BiomeTimeProfile;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class S2CSyncBiomeTimePacket {
    public final Map<ResourceLocation, BiomeTimeProfile> overrides;

    public S2CSyncBiomeTimePacket(Map<ResourceLocation, BiomeTimeProfile> overrides) {
        // The given map is stored without copying.
        this.overrides = overrides;
    }

    public static S2CSyncBiomeTimePacket ofCurrentOverrides() {
        Map<ResourceLocation, BiomeTimeProfile> data = new HashMap<>();
        // Copying into a new HashMap keeps later registry changes out of this packet's map, though
        // the profile objects themselves are shared.
        DreamRealmBiomeTimeRegistry.getOverrides().forEach((key, value) -> data.put(key.location(), value));
        return new S2CSyncBiomeTimePacket(data);
    }

    public static void encode(S2CSyncBiomeTimePacket msg, FriendlyByteBuf buf) {
        buf.writeVarInt(msg.overrides.size());
        for (Map.Entry<ResourceLocation, BiomeTimeProfile> entry : msg.overrides.entrySet()) {
            buf.writeResourceLocation(entry.getKey());
            BiomeTimeProfile profile = entry.getValue();
            // writeEnum sends the constant's ordinal, so the Mode enum must declare its constants
            // in the same order on both sides.
            buf.writeEnum(profile.mode());
            // Both longs are varlongs, which are compact for small non-negative tick counts; a
            // negative value takes ten bytes.
            buf.writeVarLong(profile.periodTicks());
            buf.writeVarLong(profile.phaseOffset());
        }
    }

    public static S2CSyncBiomeTimePacket decode(FriendlyByteBuf buf) {
        int size = buf.readVarInt();
        // Presized with the sent count; a duplicate biome id would overwrite the earlier entry.
        Map<ResourceLocation, BiomeTimeProfile> data = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            ResourceLocation biome = buf.readResourceLocation();
            DreamRealmBiomeTimeRegistry.Mode mode = buf.readEnum(DreamRealmBiomeTimeRegistry.Mode.class);
            long period = buf.readVarLong();
            long phase = buf.readVarLong();
            data.put(biome, new BiomeTimeProfile(mode, period, phase));
        }
        return new S2CSyncBiomeTimePacket(data);
    }

    private static Consumer<S2CSyncBiomeTimePacket> clientHandler = msg -> {};

    public static void setClientHandler(Consumer<S2CSyncBiomeTimePacket> handler) {
        clientHandler = handler;
    }

    public static void handle(S2CSyncBiomeTimePacket msg) {
        clientHandler.accept(msg);
    }
}
