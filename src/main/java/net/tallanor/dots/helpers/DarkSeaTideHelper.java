/*
 * Computes a tide height for the dark sea fluid from the virtual time of the Forgotten Shore
 * biome, and answers whether a height, block or entity lies below the resulting waterline.
 * getTideY is the single source of the height. Outside the dream realm and nightmare dimensions it
 * returns HIGH_TIDE_Y; otherwise it reuses a one-entry cache keyed by level and game tick. The
 * waterline rounds the tide down to even steps, and every isWet overload compares strictly below
 * it.
 */
package net.tallanor.dots.helpers;

import java.lang.ref.WeakReference;

import net.tallanor.dots.registry.DawnFluidRegistry;
import net.tallanor.dots.registry.DreamRealmBiomeKeys;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public final class DarkSeaTideHelper {
    public static final int HIGH_TIDE_Y = 120;

    public static final int LOW_TIDE_Y = 0;

    public static final int TIDE_STEP = 2;

    private record CachedTide(WeakReference<Level> level, long gameTime, float tideY) {}
    /**
     * Starts with a null level and Long.MIN_VALUE, so the first call always misses. The weak
     * reference lets an unloaded level be collected, and volatile publishes each new record whole
     * to other threads.
     */
    private static volatile CachedTide cache = new CachedTide(new WeakReference<>(null), Long.MIN_VALUE, HIGH_TIDE_Y);

    private static final long SUNSET = 12000L;
    private static final long RUSH_IN_TICKS = 900L;
    private static final long SUNRISE = 22200L;
    private static final long DRAIN_OUT_TICKS = 1200L;

    private DarkSeaTideHelper() {}

    public static boolean isDarkSea(FluidState state) {
        Fluid fluid = state.getType();
        return fluid == DawnFluidRegistry.DARK_SEA.get()
                || fluid == DawnFluidRegistry.FLOWING_DARK_SEA.get();
    }

    public static float getTideY(Level level) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) return HIGH_TIDE_Y;

        long gameTime = level.getGameTime();
        CachedTide cached = cache;
        if (cached.gameTime() == gameTime && cached.level().get() == level) return cached.tideY();

        float tideY = computeTideY(level);
        cache = new CachedTide(new WeakReference<>(level), gameTime, tideY);
        return tideY;
    }

    private static float computeTideY(Level level) {
        long dayTime = DreamRealmTimeHelper.getVirtualDayTime(level, DreamRealmBiomeKeys.FORGOTTEN_SHORE);
        return Mth.lerp(tideFraction(dayTime), LOW_TIDE_Y, HIGH_TIDE_Y);
    }

    /**
     * Low tide all day, rising over 900 ticks after sunset, high through the night, then draining
     * over 1200 ticks after sunrise. At day time 12450 the fraction is 450/900 = 0.5, giving a
     * tide Y of 60.
     */
    private static float tideFraction(long dayTime) {
        if (dayTime < SUNSET) return 0.0f;
        if (dayTime < SUNSET + RUSH_IN_TICKS) return (dayTime - SUNSET) / (float) RUSH_IN_TICKS;
        if (dayTime < SUNRISE) return 1.0f;
        if (dayTime < SUNRISE + DRAIN_OUT_TICKS) return 1.0f - (dayTime - SUNRISE) / (float) DRAIN_OUT_TICKS;
        return 0.0f;
    }

    public static int getWaterlineY(Level level) {
        int y = Mth.floor(getTideY(level));
        if (y >= HIGH_TIDE_Y) return HIGH_TIDE_Y;
        // Heights snap down to multiples of TIDE_STEP: a tide of 61.7 floors to 61 and becomes 60.
        return Math.floorDiv(y, TIDE_STEP) * TIDE_STEP;
    }

    public static boolean isWet(Level level, double y) {
        return y < getWaterlineY(level);
    }

    public static boolean isWet(Level level, BlockPos pos) {
        return pos.getY() < getWaterlineY(level);
    }

    public static boolean isWet(Entity entity) {
        return isWet(entity.level(), entity.getY());
    }
}
