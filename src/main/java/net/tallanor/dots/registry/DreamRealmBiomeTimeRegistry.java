/*
 * Maps each biome key to a time-of-day profile: fixed day, fixed night, or a cycle with a period
 * and phase offset in ticks. Lookups check a mutable override map first, then the profiles set in
 * the static block, then a 24000-tick cycle with no offset. Both maps are static HashMaps shared
 * by all callers, and the override map can be edited one key at a time or swapped whole.
 */
package net.tallanor.dots.registry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

public final class DreamRealmBiomeTimeRegistry {
    public enum Mode {
        ALWAYS_DAY,
        ALWAYS_NIGHT,
        CYCLING
    }

    /**
     * For ALWAYS_DAY and ALWAYS_NIGHT, the factory methods store 0 for both the period and the
     * offset.
     */
    public record BiomeTimeProfile(Mode mode, long periodTicks, long phaseOffset) {
        public static BiomeTimeProfile alwaysDay() {
            return new BiomeTimeProfile(Mode.ALWAYS_DAY, 0L, 0L);
        }

        public static BiomeTimeProfile alwaysNight() {
            return new BiomeTimeProfile(Mode.ALWAYS_NIGHT, 0L, 0L);
        }

        public static BiomeTimeProfile cycling(long periodTicks, long phaseOffset) {
            return new BiomeTimeProfile(Mode.CYCLING, periodTicks, phaseOffset);
        }
    }

    private static final BiomeTimeProfile DEFAULT_PROFILE = BiomeTimeProfile.cycling(24_000L, 0L);
    private static final Map<ResourceKey<Biome>, BiomeTimeProfile> PROFILES = new HashMap<>();
    private static final Map<ResourceKey<Biome>, BiomeTimeProfile> OVERRIDES = new HashMap<>();

    static {
        register(DreamRealmBiomeKeys.FORGOTTEN_SHORE, BiomeTimeProfile.cycling(24_000L, 0L));
        // This uses the same 24000-tick period as FORGOTTEN_SHORE but an offset of 12000, which is
        // half the period, so the two cycles run half a period apart.
        register(DreamRealmBiomeKeys.CHAINED_ISLES, BiomeTimeProfile.cycling(24_000L, 12_000L));
        register(DreamRealmBiomeKeys.STORM_SEA, BiomeTimeProfile.alwaysNight());
    }

    private static void register(ResourceKey<Biome> biome, BiomeTimeProfile profile) {
        PROFILES.put(biome, profile);
    }

    /**
     * For example, STORM_SEA with no override returns the always-night profile, and a biome in
     * neither map returns DEFAULT_PROFILE.
     */
    public static BiomeTimeProfile get(ResourceKey<Biome> biome) {
        BiomeTimeProfile override = OVERRIDES.get(biome);
        if (override != null) return override;
        return PROFILES.getOrDefault(biome, DEFAULT_PROFILE);
    }

    public static void setOverride(ResourceKey<Biome> biome, BiomeTimeProfile profile) {
        OVERRIDES.put(biome, profile);
    }

    public static void clearOverride(ResourceKey<Biome> biome) {
        OVERRIDES.remove(biome);
    }

    public static Map<ResourceKey<Biome>, BiomeTimeProfile> getOverrides() {
        return Map.copyOf(OVERRIDES);
    }

    /**
     * The map is cleared first, so keys missing from the given map lose their override, and
     * passing an empty map removes all overrides.
     */
    public static void replaceOverrides(Map<ResourceKey<Biome>, BiomeTimeProfile> overrides) {
        OVERRIDES.clear();
        OVERRIDES.putAll(overrides);
    }

    private DreamRealmBiomeTimeRegistry() {
    }
}
