package net.tallanor.dots.worldgen.biomemodifier;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.tallanor.dots.helpers.MiscHelper;
import net.tallanor.dots.registry.DawnBiomeModifierRegistry;
import net.tallanor.dots.registry.DawnEntityRegistry;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.MobSpawnSettingsBuilder;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

/**
 * Replaces the MONSTER spawn list of a set of biomes with every registered monster, weighted by
 * corruption rank and creature class. Creatures in {@code excludeTag}, or in the biome's own
 * {@code spawn_excluded/<biome>} tag, are skipped.
 */
public record AllMobsBiomeModifier(
        HolderSet<Biome> biomes,
        TagKey<EntityType<?>> excludeTag,
        int boostMultiplier) implements BiomeModifier {

    /**
     * boost_multiplier is optional and defaults to 5. Values outside 1 to 1000 fail to decode, so
     * a boosted weight stays at most 500 * 1000 and fits in an int.
     */
    public static final MapCodec<AllMobsBiomeModifier> CODEC =
            RecordCodecBuilder.mapCodec(inst -> inst.group(
                    Biome.LIST_CODEC.fieldOf("biomes").forGetter(AllMobsBiomeModifier::biomes),
                    TagKey.codec(Registries.ENTITY_TYPE).fieldOf("exclude_tag").forGetter(AllMobsBiomeModifier::excludeTag),
                    Codec.intRange(1, 1000).optionalFieldOf("boost_multiplier", 5).forGetter(AllMobsBiomeModifier::boostMultiplier)
            ).apply(inst, AllMobsBiomeModifier::new));

    /**
     * Per-rank spawn weight, indexed by {@link CorruptionRank#ordinal()}.
     */
    private static final int[] RANK_WEIGHTS = {500, 220, 90, 35, 12, 1, 1};

    /**
     * Per-class spawn weight, indexed by {@link CreatureClass#ordinal()}, combined with the
     * {@link #RANK_WEIGHTS} as a multiplier.
     */
    private static final int[] CLASS_WEIGHTS = {500, 220, 90, 35, 12, 3, 1};
    private static final int WEIGHT_NORMALIZER = 500;

    public static int rankWeight(CorruptionRank rank) {
        // This throws ArrayIndexOutOfBoundsException if CorruptionRank has more than seven
        // constants. The same holds for CreatureClass and CLASS_WEIGHTS.
        return RANK_WEIGHTS[rank.ordinal()];
    }

    /** Product of rank and class weight scaled back to the 500 baseline, never below 1. */
    private static int computeSpawnWeight(CorruptionRank rank, CreatureClass creatureClass) {
        int rankWeight = rankWeight(rank);
        int classWeight = CLASS_WEIGHTS[creatureClass.ordinal()];
        // The float cast keeps the fraction before rounding. 220 * 90 / 500 = 39.6 gives 40, while
        // 12 * 3 / 500 = 0.072 rounds to 0 and is raised to 1, so no monster gets weight zero.
        return Math.max(1, Math.round((rankWeight * classWeight) / (float) WEIGHT_NORMALIZER));
    }

    private static TagKey<EntityType<?>> entityTag(String path) {
        return TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("dots", path));
    }

    @Override
    public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        // Because this runs only in the last phase, the clear below also drops monster spawns that
        // other modifiers added in earlier phases.
        if (phase != Phase.AFTER_EVERYTHING || !biomes.contains(biome)) {
            return;
        }
        MobSpawnSettingsBuilder spawnSettings = builder.getMobSpawnSettings();
        spawnSettings.getSpawner(MobCategory.MONSTER).clear();

        // Per-biome spawn filter: a datapack can tag entities out of a specific biome. The tags
        // are keyed by the biome's path.
        String biomePath = biome.unwrapKey().map(k -> k.location().getPath()).orElse(null);
        // A biome holder without a registry key gets neither per-biome tag, and only excludeTag
        // filters it.
        TagKey<EntityType<?>> biomeExcludeTag = biomePath == null ? null : entityTag("spawn_excluded/" + biomePath);
        TagKey<EntityType<?>> biomeBoostTag = biomePath == null ? null : entityTag("spawn_boosted/" + biomePath);

        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            if (type.getCategory() != MobCategory.MONSTER) continue;
            if (type.is(excludeTag) || (biomeExcludeTag != null && type.is(biomeExcludeTag))) continue;

            boolean herald = type == DawnEntityRegistry.CURSED_HERALD.get();
            // The Cursed Herald spawns in groups of three; everything else in ones or twos.
            int groupMin = herald ? 3 : 1;
            int groupMax = herald ? 3 : 2;

            int weight = computeSpawnWeight(MiscHelper.getEntityRank(type), MiscHelper.getEntityClass(type));
            // The boost applies after the minimum of 1, so a boosted creature always has a weight
            // of at least boostMultiplier.
            if (biomeBoostTag != null && type.is(biomeBoostTag)) weight *= boostMultiplier;

            spawnSettings.addSpawn(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(type, weight, groupMin, groupMax));
        }
    }

    @Override
    public MapCodec<? extends BiomeModifier> codec() {
        return DawnBiomeModifierRegistry.ALL_MOBS.get();
    }
}
