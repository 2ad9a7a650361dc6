package net.tallanor.dots.client.screen;

/**
 * Layout arithmetic shared by the mod's screens: keeps a panel, a ring radius or a radial web
 * inside the GUI with a margin, whatever the window size and GUI scale.
 */
public final class ScreenLayout {

    /** Smallest factor {@link #radialScale} shrinks a web to, so nodes stay legible. */
    private static final double MIN_RADIAL_SCALE = 0.35;

    private ScreenLayout() {}

    /**
     * Origin (left or top edge) of a span of {@code size} pixels, moved so the span stays inside
     * {@code [margin, extent - margin]}. A span too large to fit is pinned to the near margin.
     */
    public static int clampOrigin(int origin, int size, int extent, int margin) {
        int max = extent - margin - size;
        return Math.max(margin, Math.min(origin, max));
    }

    /** {@code size}, shrunk to what fits in {@code extent} with a margin on both sides (never negative). */
    public static int clampSize(int size, int extent, int margin) {
        return Math.max(0, Math.min(size, extent - margin * 2));
    }

    /**
     * A ring radius that keeps a ring centred in a {@code width} x {@code height} screen on it,
     * with {@code margin} pixels left around the ring for its nodes.
     */
    public static int clampRadius(int radius, int width, int height, int margin) {
        int fit = Math.min(width, height) / 2 - margin;
        return Math.max(0, Math.min(radius, fit));
    }

    /**
     * Centre of a span reaching {@code halfExtent} pixels to either side, moved so the span stays
     * inside {@code [margin, limit - margin]}. A span too wide to fit is centred in the limit.
     */
    public static int clampCenter(int centre, int halfExtent, int limit, int margin) {
        int min = margin + halfExtent;
        int max = limit - margin - halfExtent;
        if (min > max) {
            return limit / 2;
        }
        return Math.max(min, Math.min(centre, max));
    }

    /**
     * Scale factor (at most 1) for a radial web of {@code radius} whose nodes reach
     * {@code nodeHalf} pixels past the ring, so the whole web fits an
     * {@code availWidth} x {@code availHeight} area with a margin. Radius and nodes shrink together.
     */
    public static double radialScale(double radius, double nodeHalf, int availWidth, int availHeight, int margin) {
        double reach = radius + nodeHalf;
        if (reach <= 0) {
            return 1.0;
        }
        double room = Math.min(availWidth, availHeight) / 2.0 - margin;
        double scale = room / reach;
        return Math.max(MIN_RADIAL_SCALE, Math.min(1.0, scale));
    }
}
