/*
 * Keeps only a placement type for each entity type, from twenty built-in entries and mods'
 * registrations; Minecraft also stores a heightmap and spawn predicate for each, which this stub
 * drops.
 */
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

/** Stand-in for Minecraft's SpawnPlacements: the spawn placement type registered for each entity type. */
public class SpawnPlacements {
    private static final Map<EntityType<?>, SpawnPlacementType> DATA_BY_TYPE = new HashMap<>();

    static {
        for (EntityType<?> type : new EntityType<?>[] {EntityType.AXOLOTL, EntityType.COD, EntityType.DOLPHIN, EntityType.DROWNED,
                EntityType.GLOW_SQUID, EntityType.GUARDIAN, EntityType.PUFFERFISH, EntityType.SALMON, EntityType.SQUID, EntityType.TROPICAL_FISH}) {
            DATA_BY_TYPE.put(type, SpawnPlacementTypes.IN_WATER);
        }
        for (EntityType<?> type : new EntityType<?>[] {EntityType.CAVE_SPIDER, EntityType.CREEPER, EntityType.ENDERMAN, EntityType.PIG,
                EntityType.SKELETON, EntityType.SPIDER, EntityType.WITCH, EntityType.WITHER_SKELETON, EntityType.ZOMBIE, EntityType.ZOMBIE_VILLAGER}) {
            DATA_BY_TYPE.put(type, SpawnPlacementTypes.ON_GROUND);
        }
    }

    // as NeoForge does: RegisterSpawnPlacementsEvent goes to the mods, and the placement types they set are kept
    public static void fireSpawnPlacementEvent(IEventBus modBus) {
        Map<EntityType<?>, RegisterSpawnPlacementsEvent.MergedSpawnPredicate<?>> map = new HashMap<>();
        modBus.post(new RegisterSpawnPlacementsEvent(map));
        map.forEach((type, merged) -> {
            if (merged.spawnType() != null) DATA_BY_TYPE.put(type, merged.spawnType());
        });
    }

    public static SpawnPlacementType getPlacementType(EntityType<?> entityType) {
        return DATA_BY_TYPE.getOrDefault(entityType, SpawnPlacementTypes.NO_RESTRICTIONS);
    }

    public static boolean isSpawnPositionOk(EntityType<?> entityType, LevelReader level, BlockPos pos) {
        return getPlacementType(entityType).isSpawnPositionOk(level, pos, entityType);
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> entityType, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random);
    }
}
