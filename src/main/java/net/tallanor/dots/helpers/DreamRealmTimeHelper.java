/*
 * Gives the dream realm and nightmare dimensions a per-biome virtual clock in place of the level's
 * own, and derives time of day, sun angle, moon phase, sky darkness and day or night from it.
 * Every public method hands back the level's own value outside those two dimensions. Day time
 * comes from the biome's profile in DreamRealmBiomeTimeRegistry, and the time-of-day, sun-angle
 * and sky-darken methods build on it in that order. isDay and isNight test the sky darkness, which
 * also depends on DreamRealmWeatherHelper's virtual rain and thunder levels.
 */
package net.tallanor.dots.helpers;

import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.tallanor.dots.registry.DreamRealmBiomeKeys;
import net.tallanor.dots.registry.DreamRealmBiomeTimeRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public final class DreamRealmTimeHelper {
    private DreamRealmTimeHelper() {}

    public static boolean isSpecialDimension(Level level) {
        ResourceKey<Level> dim = level.dimension();
        return dim.equals(DawnDimensionRegistry.DREAM_REALM_KEY) || dim.equals(DawnDimensionRegistry.NIGHTMARE_KEY);
    }

    public static long getVirtualDayTime(Level level, BlockPos pos) {
        if (!isSpecialDimension(level)) return level.getDayTime();
        // A biome holder without a key passes null to the registry lookup.
        return getVirtualDayTime(level, level.getBiome(pos).unwrapKey().orElse(null));
    }

    public static long getVirtualDayTime(Level level, ResourceKey<Biome> biome) {
        if (!isSpecialDimension(level)) return level.getDayTime();
        // The Forgotten Shore in the nightmare dimension is pinned at 6000 whatever its profile
        // says.
        if (level.dimension().equals(DawnDimensionRegistry.NIGHTMARE_KEY)
                && biome == DreamRealmBiomeKeys.FORGOTTEN_SHORE) return 6000L;

        var profile = DreamRealmBiomeTimeRegistry.get(biome);
        return switch (profile.mode()) {
            case ALWAYS_DAY -> 6000L;
            case ALWAYS_NIGHT -> 18000L;
            // Maps the position within the biome's period onto a 24000-tick day. With a period of
            // 12000, a game time of 3000 and no offset, the phase is 3000 and the result 6000. A
            // period of zero or less counts as 24000.
            case CYCLING -> {
                long period = profile.periodTicks() <= 0L ? 24000L : profile.periodTicks();
                long phase = Math.floorMod(level.getGameTime() + profile.phaseOffset(), period);
                yield phase * 24000L / period;
            }
        };
    }

    public static float getVirtualTimeOfDay(Level level, BlockPos pos) {
        if (!isSpecialDimension(level)) return level.getTimeOfDay(1.0F);
        return timeOfDayFraction(getVirtualDayTime(level, pos));
    }

    public static float getVirtualTimeOfDay(Level level, ResourceKey<Biome> biome) {
        if (!isSpecialDimension(level)) return level.getTimeOfDay(1.0F);
        return timeOfDayFraction(getVirtualDayTime(level, biome));
    }

    private static float timeOfDayFraction(long dayTime) {
        // Shifts by a quarter day and blends the linear fraction with a cosine curve. Day time
        // 6000 gives 0, and 18000 gives (1 + 0.5) / 3 = 0.5.
        double time = Mth.frac(dayTime / 24000.0 - 0.25);
        double angle = 0.5 - Math.cos(time * Math.PI) / 2.0;
        return (float) ((time * 2.0 + angle) / 3.0);
    }

    public static float getVirtualSunAngle(Level level, BlockPos pos) {
        if (!isSpecialDimension(level)) return level.getSunAngle(1.0F);
        return getVirtualTimeOfDay(level, pos) * (float) Math.PI * 2.0F;
    }

    public static float getVirtualSunAngle(Level level, ResourceKey<Biome> biome) {
        if (!isSpecialDimension(level)) return level.getSunAngle(1.0F);
        return getVirtualTimeOfDay(level, biome) * (float) Math.PI * 2.0F;
    }

    public static int getVirtualMoonPhase(Level level, BlockPos pos) {
        if (!isSpecialDimension(level)) return level.getMoonPhase();
        var profile = DreamRealmBiomeTimeRegistry.get(level.getBiome(pos).unwrapKey().orElse(null));
        long period = profile.periodTicks() <= 0L ? 24000L : profile.periodTicks();
        // Counts whole periods, so each period advances the moon by one of eight phases.
        long days = Math.floorDiv(level.getGameTime() + profile.phaseOffset(), period);
        return (int) Math.floorMod(days, 8L);
    }

    public static boolean isDay(Entity entity) {
        Level level = entity.level();
        if (!isSpecialDimension(level)) return level.isDay();
        // A darkness below 4 counts as day. Under a clear noon sky it is 0, with a rain level of 1
        // it is 3, and with rain and thunder both at 1 it is 5.
        return getVirtualSkyDarken(level, entity.blockPosition()) < 4;
    }

    public static boolean isNight(Entity entity) {
        Level level = entity.level();
        if (!isSpecialDimension(level)) return level.isNight();
        return !isDay(entity);
    }

    public static int getVirtualSkyDarken(Level level, BlockPos pos) {
        if (!isSpecialDimension(level)) return level.getSkyDarken();
        double rainDarken = 1.0 - DreamRealmWeatherHelper.getVirtualRainLevel(level, pos) * 5.0 / 16.0;
        double thunderDarken = 1.0 - DreamRealmWeatherHelper.getVirtualThunderLevel(level, pos) * 5.0 / 16.0;
        float sunAngle = getVirtualSunAngle(level, pos);
        // The cosine is clamped to plus or minus 0.25, so brightness runs from 0 at midnight to 1
        // at noon and darkness from 11 down to 0.
        double skyBrightness = 0.5 + 2.0 * Mth.clamp(Math.cos(sunAngle), -0.25, 0.25);
        return (int) ((1.0 - skyBrightness * rainDarken * thunderDarken) * 11.0);
    }
}
