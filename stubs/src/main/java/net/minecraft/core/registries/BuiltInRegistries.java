package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.minecraft.world.level.material.Fluid;

/** Stand-in for Minecraft's BuiltInRegistries: the static registries, empty until content registers into them. */
public class BuiltInRegistries {
    private static final MappedRegistry<Registry<?>> WRITABLE_REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
    public static final Registry<? extends Registry<?>> REGISTRY = WRITABLE_REGISTRY;
    private static final List<Supplier<?>> LOADERS = new ArrayList<>();

    public static final Registry<SoundEvent> SOUND_EVENT = simple(Registries.SOUND_EVENT);
    public static final DefaultedRegistry<Fluid> FLUID = defaulted(Registries.FLUID, "empty");
    public static final Registry<MobEffect> MOB_EFFECT = simple(Registries.MOB_EFFECT);
    public static final DefaultedRegistry<Block> BLOCK = defaulted(Registries.BLOCK, "air");
    public static final DefaultedRegistry<EntityType<?>> ENTITY_TYPE = defaulted(Registries.ENTITY_TYPE, "pig");
    public static final Registry<Attribute> ATTRIBUTE = simple(Registries.ATTRIBUTE);
    public static final DefaultedRegistry<Item> ITEM = defaulted(Registries.ITEM, "air");
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = simple(Registries.CREATIVE_MODE_TAB);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = simple(Registries.PARTICLE_TYPE);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = simple(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<MenuType<?>> MENU = simple(Registries.MENU);
    public static final Registry<PoiType> POINT_OF_INTEREST_TYPE = simple(Registries.POINT_OF_INTEREST_TYPE);
    public static final Registry<Feature<?>> FEATURE = simple(Registries.FEATURE);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = simple(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<MapCodec<? extends BiomeSource>> BIOME_SOURCE = simple(Registries.BIOME_SOURCE);
    public static final Registry<StructurePieceType> STRUCTURE_PIECE = simple(Registries.STRUCTURE_PIECE);
    public static final Registry<StructurePlacementType<?>> STRUCTURE_PLACEMENT = simple(Registries.STRUCTURE_PLACEMENT, () -> StructurePlacementType.RANDOM_SPREAD);
    public static final Registry<StructureType<?>> STRUCTURE_TYPE = simple(Registries.STRUCTURE_TYPE);

    // The game's bootstrap: once every registry exists, each loader creates the vanilla entries of its registry.
    static {
        // Only the structure placement registry gets a loader, and that loader only reads
        // StructurePlacementType.RANDOM_SPREAD, so the other registries here stay empty until
        // other code registers into them, unlike the game, whose bootstrap fills them with their
        // vanilla entries.
        LOADERS.forEach(Supplier::get);
    }

    private static <T> Registry<T> simple(ResourceKey<? extends Registry<T>> key) {
        return add(new MappedRegistry<>(key));
    }

    private static <T> Registry<T> simple(ResourceKey<? extends Registry<T>> key, Supplier<?> loader) {
        LOADERS.add(loader);
        return simple(key);
    }

    private static <T> DefaultedRegistry<T> defaulted(ResourceKey<? extends Registry<T>> key, String defaultKey) {
        return add(new DefaultedMappedRegistry<>(defaultKey, key));
    }

    @SuppressWarnings("unchecked")
    private static <R extends Registry<?>> R add(R registry) {
        WRITABLE_REGISTRY.register((ResourceKey<Registry<?>>) (ResourceKey<?>) registry.key(), registry);
        return registry;
    }
}
