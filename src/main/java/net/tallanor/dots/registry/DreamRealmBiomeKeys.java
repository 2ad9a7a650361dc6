/*
 * Defines resource keys for three biomes in the "dots" namespace, plus an unmodifiable list of
 * them. A key only names a registry entry and resolves to a Biome only where a biome with that id
 * exists.
 */
package net.tallanor.dots.registry;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class DreamRealmBiomeKeys {
    public static final ResourceKey<Biome> FORGOTTEN_SHORE = ResourceKey.create(Registries.BIOME,
            id("forgotten_shore"));
    public static final ResourceKey<Biome> CHAINED_ISLES = ResourceKey.create(Registries.BIOME,
            id("chained_isles"));
    public static final ResourceKey<Biome> STORM_SEA = ResourceKey.create(Registries.BIOME,
            id("storm_sea"));

    /**
     * List.of keeps declaration order and cannot be modified, so a newly added key must also be
     * listed here to appear in ALL.
     */
    public static final List<ResourceKey<Biome>> ALL = List.of(
            FORGOTTEN_SHORE,
            CHAINED_ISLES,
            STORM_SEA
    );

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("dots", path);
    }

    private DreamRealmBiomeKeys() {
    }
}
