/*
 * Names three dimensions, each as a pair of keys sharing one path under the "dots" namespace: one
 * key in the dimension registry for the level and one in the dimension type registry for its type.
 * Creating a key registers nothing; it only identifies an entry for lookups.
 */
package net.tallanor.dots.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public class DawnDimensionRegistry {

    public static final ResourceKey<Level> DREAM_REALM_KEY = ResourceKey.create(Registries.DIMENSION,
            id("dream_realm"));
    public static final ResourceKey<DimensionType> DREAM_REALM_TYPE = ResourceKey.create(
            Registries.DIMENSION_TYPE, id("dream_realm"));

    public static final ResourceKey<Level> NIGHTMARE_KEY = ResourceKey.create(Registries.DIMENSION,
            id("nightmare"));
    public static final ResourceKey<DimensionType> NIGHTMARE_TYPE = ResourceKey.create(
            Registries.DIMENSION_TYPE, id("nightmare"));

    public static final ResourceKey<Level> SOUL_SEA_KEY = ResourceKey.create(Registries.DIMENSION,
            id("soul_sea"));
    public static final ResourceKey<DimensionType> SOUL_SEA_TYPE = ResourceKey.create(
            Registries.DIMENSION_TYPE, id("soul_sea"));

    /**
     * Builds dots:<path>; for example, id("soul_sea") gives dots:soul_sea. The path must be a
     * valid resource path, or fromNamespaceAndPath throws.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("dots", path);
    }
}
