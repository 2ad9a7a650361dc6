/*
 * Keeps static, process-wide lookup tables about entity types for transformations. These are
 * hand-picked trait sets (flight, water breathing, fire immunity, wall climbing), a per-type list
 * of abilities, and a lazily built, sorted list of every entity type allowed as a transformation.
 * init must run before the first getAllTransformationTypes call, because that call reads the
 * exclusion set init fills, and the cached list is never rebuilt. The sets are plain HashSets
 * shared by every caller, with no synchronization.
 */
package net.tallanor.dots.registry;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.tallanor.dots.transformation.TransformationAbility;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

public class TransformationRegistry {

    /**
     * Types that are never valid, whatever attributes they have; this set is checked before the
     * attribute test.
     */
    private static final Set<EntityType<?>> HARD_EXCLUDED = new HashSet<>();

    public static final Set<EntityType<?>> FLIGHT_CAPABLE     = new HashSet<>();
    public static final Set<EntityType<?>> AQUATIC_BREATHING  = new HashSet<>();
    public static final Set<EntityType<?>> FIRE_IMMUNE        = new HashSet<>();
    public static final Set<EntityType<?>> WALL_CLIMB         = new HashSet<>();

    /**
     * Each entry is an immutable list from List.of, so registering again for a type replaces its
     * list instead of appending to it.
     */
    private static final Map<EntityType<?>, List<TransformationAbility>> ABILITIES =
            new HashMap<>();

    /**
     * Null until the first getAllTransformationTypes call fills it.
     */
    @Nullable
    private static List<EntityType<?>> cachedTransformationTypes = null;

    public static void init() {
        HARD_EXCLUDED.add(EntityType.ARMOR_STAND);
        HARD_EXCLUDED.add(EntityType.PLAYER);

        FLIGHT_CAPABLE.addAll(List.of(
                EntityType.BAT, EntityType.BEE, EntityType.PARROT,
                EntityType.VEX, EntityType.PHANTOM, EntityType.GHAST,
                EntityType.BLAZE, EntityType.WITHER, EntityType.ENDER_DRAGON,
                EntityType.ALLAY));

        AQUATIC_BREATHING.addAll(List.of(
                EntityType.DOLPHIN, EntityType.GUARDIAN, EntityType.ELDER_GUARDIAN,
                EntityType.SQUID, EntityType.GLOW_SQUID, EntityType.COD,
                EntityType.SALMON, EntityType.PUFFERFISH, EntityType.TROPICAL_FISH,
                EntityType.AXOLOTL, EntityType.TURTLE, EntityType.DROWNED,
                EntityType.TADPOLE));

        FIRE_IMMUNE.addAll(List.of(
                EntityType.BLAZE, EntityType.MAGMA_CUBE, EntityType.WITHER,
                EntityType.WITHER_SKELETON, EntityType.STRIDER, EntityType.GHAST));

        WALL_CLIMB.addAll(List.of(
                EntityType.SPIDER, EntityType.CAVE_SPIDER));
    }

    /**
     * Gives every listed type a one-element list holding the same ability object; with no types
     * passed, the call does nothing.
     */
    public static void registerAbility(TransformationAbility ability, EntityType<?>... types) {
        for (EntityType<?> type : types)
            ABILITIES.put(type, List.of(ability));
    }

    public static void registerAbilities(EntityType<?> type, TransformationAbility... abilities) {
        ABILITIES.put(type, List.of(abilities));
    }

    public static List<TransformationAbility> getAbilities(EntityType<?> type) {
        return ABILITIES.getOrDefault(type, List.of());
    }

    public static boolean isValidTransformation(@Nullable EntityType<?> type) {
        if (type == null) return false;
        if (HARD_EXCLUDED.contains(type)) return false;

        // Only types that have a default attribute supplier registered pass this test.
        return DefaultAttributes.hasSupplier(type);
    }

    public static List<EntityType<?>> getAllTransformationTypes() {
        if (cachedTransformationTypes == null) {
            // Sorting by the full registry key string gives a stable order across runs, e.g.
            // minecraft:bat before minecraft:bee; the collected list is unmodifiable.
            cachedTransformationTypes = BuiltInRegistries.ENTITY_TYPE.stream()
                    .filter(TransformationRegistry::isValidTransformation)
                    .sorted(Comparator.comparing(t -> EntityType.getKey(t).toString()))
                    .collect(Collectors.toUnmodifiableList());
        }

        return cachedTransformationTypes;
    }
}
