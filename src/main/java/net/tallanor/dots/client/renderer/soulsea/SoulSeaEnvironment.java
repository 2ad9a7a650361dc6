package net.tallanor.dots.client.renderer.soulsea;

import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/**
 * Client-side holder for the Soul Sea's atmosphere and dome bounds, read by the
 * sky, fog and deck renderers.
 */
public final class SoulSeaEnvironment {

    private static volatile SoulSeaAtmosphere atmosphere;
    private static volatile Dome dome;

    /** The dome's centre on the horizontal plane, its floor height and its radius. */
    public record Dome(double centreX, double centreZ, double floorY, float radius) {

        /** Horizontal distance from the dome's centre. */
        public double distanceToCentre(double x, double z) {
            double dx = x - centreX;
            double dz = z - centreZ;
            return Math.sqrt(dx * dx + dz * dz);
        }
    }

    private SoulSeaEnvironment() {}

    /**
     * Either argument may be null; readers null-check dome.
     */
    public static void set(SoulSeaAtmosphere value, Dome bounds) {
        atmosphere = value;
        dome = bounds;
    }

    public static void clear() {
        atmosphere = null;
        dome = null;
    }

    public static SoulSeaAtmosphere atmosphere() {
        return atmosphere;
    }

    public static Dome dome() {
        return dome;
    }

    /** The atmosphere, or {@code null} when the client is not in the Soul Sea. */
    public static SoulSeaAtmosphere active() {
        // Returns null outside the Soul Sea even while a stale atmosphere is still set.
        return inSoulSea() ? atmosphere : null;
    }

    /**
     * Whether the client level is the Soul Sea dimension. Read off the level
     * rather than off whether {@link #atmosphere()} happens to be set.
     */
    public static boolean inSoulSea() {
        ClientLevel level = Minecraft.getInstance().level;
        return level != null && level.dimension().equals(DawnDimensionRegistry.SOUL_SEA_KEY);
    }
}
