package net.minecraft.client;

/** Stand-in for Minecraft's DeltaTracker: the partial tick of the frame being drawn. */
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    class Timer implements DeltaTracker {
        private final float msPerTick;
        private long lastMs;
        private float deltaTickResidual;

        public Timer(float ticksPerSecond, long timeMillis) {
            this.msPerTick = 1000.0F / ticksPerSecond;
            this.lastMs = timeMillis;
        }

        // advances to the given time and returns how many whole ticks passed
        public int advanceTime(long timeMillis) {
            deltaTickResidual += (timeMillis - lastMs) / msPerTick;
            lastMs = timeMillis;
            int ticks = (int) deltaTickResidual;
            deltaTickResidual -= ticks;
            return ticks;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return deltaTickResidual;
        }
    }
}
