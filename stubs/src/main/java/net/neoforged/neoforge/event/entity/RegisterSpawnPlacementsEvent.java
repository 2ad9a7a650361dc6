package net.neoforged.neoforge.event.entity;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Stand-in for NeoForge's RegisterSpawnPlacementsEvent: mods set the spawn placement, heightmap and spawn rule of entity types into the host's map. */
public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
    private final Map<EntityType<?>, MergedSpawnPredicate<?>> map;

    public RegisterSpawnPlacementsEvent(Map<EntityType<?>, MergedSpawnPredicate<?>> map) {
        this.map = map;
    }

    public <T extends Entity> void register(EntityType<T> entityType, @Nullable SpawnPlacementType placementType,
            @Nullable Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        // The operation argument is ignored and any earlier entry is always replaced, whereas
        // NeoForge also offers AND and OR, which merge with the existing predicate.
        map.put(entityType, new MergedSpawnPredicate<>(predicate, placementType, heightmap));
    }

    public enum Operation {
        REPLACE
    }

    public record MergedSpawnPredicate<T extends Entity>(SpawnPlacements.SpawnPredicate<T> predicate,
            @Nullable SpawnPlacementType spawnType, @Nullable Heightmap.Types heightmapType) {
    }
}
