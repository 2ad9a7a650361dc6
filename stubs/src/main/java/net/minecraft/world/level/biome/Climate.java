package net.minecraft.world.level.biome;

/** Stand-in for Minecraft's Climate: the climate parameters a biome source reads at a position. */
public class Climate {
    public record TargetPoint(long temperature, long humidity, long continentalness, long weirdness) {
    }

    // The game samples density functions; the stand-in derives each parameter from the world seed and position.
    public record Sampler(long seed) {
        public TargetPoint sample(int x, int y, int z) {
            return new TargetPoint(parameter(0, x, y, z), parameter(1, x, y, z), parameter(2, x, y, z), parameter(3, x, y, z));
        }

        private long parameter(int salt, int x, int y, int z) {
            long h = seed ^ (salt * 0x9E3779B97F4A7C15L) ^ (x * 0xC2B2AE3D27D4EB4FL) ^ (y * 0x165667B19E3779F9L) ^ (z * 0x27D4EB2F165667C5L);
            h = (h ^ (h >>> 33)) * 0xFF51AFD7ED558CCDL;
            h = (h ^ (h >>> 33)) * 0xC4CEB9FE1A85EC53L;
            h ^= h >>> 33;
            return Math.floorMod(h, 20001L) - 10000L;
        }
    }
}
