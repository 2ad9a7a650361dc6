package net.neoforged.neoforge.common.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;

/** Stand-in for NeoForge's MobSpawnSettingsBuilder: a MobSpawnSettings builder seeded from a biome's settings, with mutable spawner lists. */
public class MobSpawnSettingsBuilder extends MobSpawnSettings.Builder {
    public MobSpawnSettingsBuilder(MobSpawnSettings orig) {
        for (MobCategory category : MobCategory.values()) {
            for (MobSpawnSettings.SpawnerData data : orig.getMobs(category)) {
                addSpawn(category, data);
            }
        }
    }

    public List<MobSpawnSettings.SpawnerData> getSpawner(MobCategory category) {
        return spawners.computeIfAbsent(category, c -> new ArrayList<>());
    }
}
