/*
 * Maps entity type ids to a pair of corruption rank and creature class. A static block seeds the
 * map with a few vanilla mobs, and register() adds more. Both register overloads and both lookups
 * key on the type's registry id, so an EntityType and its ResourceLocation reach the same entry.
 * Registering an id again replaces its pair.
 */
package net.tallanor.dots.registry;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class EntityRankClassRegistry {
    public record Entry(CorruptionRank rank, CreatureClass creatureClass) {}

    private static final Map<ResourceLocation, Entry> ENTRIES = new HashMap<>();

    static {
        // Runs once, when the class is first initialized, so these entries exist before any get()
        // call can read the map.
        register(EntityType.ILLUSIONER, CorruptionRank.AWAKENED, CreatureClass.DEMON);

        register(EntityType.WITCH, CorruptionRank.AWAKENED, CreatureClass.DEVIL);
        register(EntityType.WITHER_SKELETON, CorruptionRank.AWAKENED, CreatureClass.DEVIL);
        register(EntityType.VEX, CorruptionRank.FALLEN, CreatureClass.DEVIL);

        register(EntityType.EVOKER, CorruptionRank.AWAKENED, CreatureClass.TERROR);

        register(EntityType.ENDERMAN, CorruptionRank.FALLEN, CreatureClass.DEVIL);

        register(EntityType.CAVE_SPIDER, CorruptionRank.DORMANT, CreatureClass.DEVIL);

        register(EntityType.SHULKER, CorruptionRank.AWAKENED, CreatureClass.DEVIL);
    }

    private EntityRankClassRegistry() {
    }

    public static void register(EntityType<?> type, CorruptionRank rank, CreatureClass creatureClass) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        // When no key is found, the type is skipped silently instead of being stored under a null
        // key.
        if (id == null) {
            return;
        }
        ENTRIES.put(id, new Entry(rank, creatureClass));
    }

    public static void register(ResourceLocation typeId, CorruptionRank rank, CreatureClass creatureClass) {
        ENTRIES.put(typeId, new Entry(rank, creatureClass));
    }

    public static Optional<Entry> get(EntityType<?> type) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        // Gives empty when the type has no key or no entry, so an unknown mob yields an empty
        // Optional and never throws.
        return id == null ? Optional.empty() : Optional.ofNullable(ENTRIES.get(id));
    }

    public static Optional<Entry> get(ResourceLocation typeId) {
        return Optional.ofNullable(ENTRIES.get(typeId));
    }
}
