package net.neoforged.neoforge.common.world;

import net.minecraft.world.level.biome.MobSpawnSettings;

/** Stand-in for NeoForge's ModifiableBiomeInfo: the parts of a biome that biome modifiers may change. */
public class ModifiableBiomeInfo {
    /**
     * Only mob spawn settings are held, while NeoForge's BiomeInfo also carries climate, effects
     * and generation settings.
     */
    public record BiomeInfo(MobSpawnSettings mobSpawnSettings) {
        public static class Builder {
            private final MobSpawnSettingsBuilder mobSpawnSettings;

            private Builder(MobSpawnSettingsBuilder mobSpawnSettings) {
                this.mobSpawnSettings = mobSpawnSettings;
            }

            public static Builder copyOf(BiomeInfo original) {
                return new Builder(new MobSpawnSettingsBuilder(original.mobSpawnSettings()));
            }

            public BiomeInfo build() {
                return new BiomeInfo(mobSpawnSettings.build());
            }

            public MobSpawnSettingsBuilder getMobSpawnSettings() {
                return mobSpawnSettings;
            }
        }
    }
}
