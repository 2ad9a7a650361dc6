package net.tallanor.dots.gateway;

/** A gateway capability whose reach can be configured between a min and max. */
public interface RangeConfigurable {

    int getRange();

    void setRange(int range);

    int getMinRange();
    int getMaxRange();

    /** Clamps {@code range} into {@link #getMinRange()}..{@link #getMaxRange()}. */
    default int clampRange(int range) {
        // Example: with a range of 0..600, a request of 700 gives 600 and -5 gives 0.
        return Math.max(getMinRange(), Math.min(getMaxRange(), range));
    }
}
