/*
 * Computes rain and thunder strength per position in the dimensions that DreamRealmTimeHelper
 * marks as special, using the weather mode the registry holds for the biome there, and falls back
 * to the level's own weather everywhere else. Each position overload resolves the biome key and
 * hands off to the key overload. The boolean checks apply thresholds to those levels, and
 * isRainingAt then adds sky, heightmap and precipitation checks.
 */
package net.tallanor.dots.helpers;

import net.tallanor.dots.registry.DreamRealmBiomeWeatherRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Per-biome virtual weather for Dream Realm dimensions. Consults
 * {@link DreamRealmBiomeWeatherRegistry} so each biome can opt in or out of
 * rain/thunder independently of vanilla's global weather.
 */
public final class DreamRealmWeatherHelper {

    private DreamRealmWeatherHelper() {}

    // ── Virtual weather level ──────────────────────────────────────

    public static float getVirtualRainLevel(Level level, BlockPos pos) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) return level.getRainLevel(1.0f);
        // A biome holder with no key passes null on to the registry lookup.
        return getVirtualRainLevel(level, level.getBiome(pos).unwrapKey().orElse(null));
    }

    public static float getVirtualRainLevel(Level level, ResourceKey<Biome> key) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) return level.getRainLevel(1.0f);
        return switch (DreamRealmBiomeWeatherRegistry.get(key).mode()) {
            // The mode fixes the level regardless of vanilla weather, so NEVER stays dry even
            // during a global storm.
            case NEVER -> 0.0f;
            case ALWAYS_RAIN, ALWAYS_THUNDER -> 1.0f;
            case VANILLA -> level.getRainLevel(1.0f);
        };
    }

    public static float getVirtualThunderLevel(Level level, BlockPos pos) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) return level.getThunderLevel(1.0f);
        return getVirtualThunderLevel(level, level.getBiome(pos).unwrapKey().orElse(null));
    }

    public static float getVirtualThunderLevel(Level level, ResourceKey<Biome> key) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) return level.getThunderLevel(1.0f);
        return switch (DreamRealmBiomeWeatherRegistry.get(key).mode()) {
            case NEVER, ALWAYS_RAIN -> 0.0f;
            // Reuses the rain level, which is 1.0 for this mode, so an ALWAYS_THUNDER biome
            // reports full thunder.
            case ALWAYS_THUNDER -> getVirtualRainLevel(level, key);
            case VANILLA -> level.getThunderLevel(1.0f);
        };
    }

    // ── Sky-check helpers ──────────────────────────────────────────
    // Same raining-detection sequence as Level.isRainingAt but with
    // virtual weather per biome.

    public static boolean isRaining(Level level, BlockPos pos) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) return level.isRaining();
        // Example: VANILLA with a level rain of 0.15 gives false, and ALWAYS_RAIN's 1.0 gives
        // true.
        return getVirtualRainLevel(level, pos) > 0.2f;
    }

    public static boolean isThundering(Level level, BlockPos pos) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) return level.isThundering();
        // Dimensions without skylight or with a ceiling never thunder, and this is decided before
        // the biome mode is read.
        if (!level.dimensionType().hasSkyLight() || level.dimensionType().hasCeiling()) return false;
        return getVirtualThunderLevel(level, pos) > 0.9f;
    }

    public static boolean isRainingAt(Level level, BlockPos pos) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) return level.isRainingAt(pos);
        if (!isRaining(level, pos)) return false;
        if (!level.canSeeSky(pos)) return false;
        // A motion-blocking block above pos shelters it from rain.
        if (level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, pos).getY() > pos.getY()) return false;
        Biome biome = level.getBiome(pos).value();
        // Biomes whose precipitation here is snow or none give false even when their mode forces
        // rain.
        return biome.getPrecipitationAt(pos) == Biome.Precipitation.RAIN;
    }
}
