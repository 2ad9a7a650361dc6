/*
 * Synchronises the dream realm's per-biome weather overrides to the client, in the same shape as
 * the time overrides. ofCurrentOverrides copies the registry into a map keyed by location. Encode
 * sends the count and then each biome id with its mode, and decode builds a new
 * BiomeWeatherProfile from that mode alone. A consumer installed through setClientHandler receives
 * the decoded packet.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.tallanor.dots.registry.DreamRealmBiomeWeatherRegistry;
import net.tallanor.dots.registry.DreamRealmBiomeWeatherRegistry.BiomeWeatherProfile;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class S2CSyncBiomeWeatherPacket {
    public final Map<ResourceLocation, BiomeWeatherProfile> overrides;

    public S2CSyncBiomeWeatherPacket(Map<ResourceLocation, BiomeWeatherProfile> overrides) {
        this.overrides = overrides;
    }

    public static S2CSyncBiomeWeatherPacket ofCurrentOverrides() {
        Map<ResourceLocation, BiomeWeatherProfile> data = new HashMap<>();
        // The new map keeps the packet apart from later registry edits, but the profile objects
        // are the same instances.
        DreamRealmBiomeWeatherRegistry.getOverrides().forEach((key, value) -> data.put(key.location(), value));
        return new S2CSyncBiomeWeatherPacket(data);
    }

    public static void encode(S2CSyncBiomeWeatherPacket msg, FriendlyByteBuf buf) {
        buf.writeVarInt(msg.overrides.size());
        for (Map.Entry<ResourceLocation, BiomeWeatherProfile> entry : msg.overrides.entrySet()) {
            buf.writeResourceLocation(entry.getKey());
            BiomeWeatherProfile profile = entry.getValue();
            // Only the mode is written, as its enum ordinal, so the Mode constants must keep the
            // same order on server and client.
            buf.writeEnum(profile.mode());
        }
    }

    public static S2CSyncBiomeWeatherPacket decode(FriendlyByteBuf buf) {
        int size = buf.readVarInt();
        Map<ResourceLocation, BiomeWeatherProfile> data = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            ResourceLocation biome = buf.readResourceLocation();
            DreamRealmBiomeWeatherRegistry.Mode mode = buf.readEnum(DreamRealmBiomeWeatherRegistry.Mode.class);
            // Each profile is rebuilt from the mode only, since the mode is all the buffer carries
            // for each biome.
            data.put(biome, new BiomeWeatherProfile(mode));
        }
        return new S2CSyncBiomeWeatherPacket(data);
    }

    private static Consumer<S2CSyncBiomeWeatherPacket> clientHandler = msg -> {};

    public static void setClientHandler(Consumer<S2CSyncBiomeWeatherPacket> handler) {
        // Until it is replaced here, the default consumer ignores packets.
        clientHandler = handler;
    }

    public static void handle(S2CSyncBiomeWeatherPacket msg) {
        clientHandler.accept(msg);
    }
}
