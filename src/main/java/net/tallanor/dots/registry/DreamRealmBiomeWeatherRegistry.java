/*
 * Holds per-biome weather profiles with the same lookup order as the time registry: the override
 * map, then the profiles from the static block, then a VANILLA default. Only STORM_SEA gets a
 * fixed profile, always thunder, so the other biome keys fall through to VANILLA unless they are
 * overridden.
 */
package net.tallanor.dots.registry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

public final class DreamRealmBiomeWeatherRegistry {

    public enum Mode {
        NEVER,
        ALWAYS_RAIN,
        ALWAYS_THUNDER,
        VANILLA
    }

    /**
     * The record holds only the mode, so two profiles with the same mode compare equal.
     */
    public record BiomeWeatherProfile(Mode mode) {
        public static BiomeWeatherProfile never() {
            return new BiomeWeatherProfile(Mode.NEVER);
        }

        public static BiomeWeatherProfile alwaysRain() {
            return new BiomeWeatherProfile(Mode.ALWAYS_RAIN);
        }

        public static BiomeWeatherProfile alwaysThunder() {
            return new BiomeWeatherProfile(Mode.ALWAYS_THUNDER);
        }

        public static BiomeWeatherProfile vanilla() {
            return new BiomeWeatherProfile(Mode.VANILLA);
        }
    }

    private static final BiomeWeatherProfile DEFAULT_PROFILE = BiomeWeatherProfile.vanilla();
    private static final Map<ResourceKey<Biome>, BiomeWeatherProfile> PROFILES = new HashMap<>();
    private static final Map<ResourceKey<Biome>, BiomeWeatherProfile> OVERRIDES = new HashMap<>();

    static {
        register(DreamRealmBiomeKeys.STORM_SEA, BiomeWeatherProfile.alwaysThunder());
    }

    private static void register(ResourceKey<Biome> biome, BiomeWeatherProfile profile) {
        PROFILES.put(biome, profile);
    }

    /**
     * For example, STORM_SEA returns always-thunder until setOverride gives it another profile,
     * and clearOverride brings the thunder back.
     */
    public static BiomeWeatherProfile get(ResourceKey<Biome> biome) {
        BiomeWeatherProfile override = OVERRIDES.get(biome);
        if (override != null) return override;
        return PROFILES.getOrDefault(biome, DEFAULT_PROFILE);
    }

    public static void setOverride(ResourceKey<Biome> biome, BiomeWeatherProfile profile) {
        OVERRIDES.put(biome, profile);
    }

    public static void clearOverride(ResourceKey<Biome> biome) {
        OVERRIDES.remove(biome);
    }

    /**
     * Map.copyOf returns an unmodifiable snapshot, so overrides set later do not appear in it and
     * callers cannot edit the live map through it.
     */
    public static Map<ResourceKey<Biome>, BiomeWeatherProfile> getOverrides() {
        return Map.copyOf(OVERRIDES);
    }

    public static void replaceOverrides(Map<ResourceKey<Biome>, BiomeWeatherProfile> overrides) {
        OVERRIDES.clear();
        OVERRIDES.putAll(overrides);
    }

    private DreamRealmBiomeWeatherRegistry() {
    }
}
