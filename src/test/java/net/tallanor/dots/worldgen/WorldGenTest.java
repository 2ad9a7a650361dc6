/*
 * Checks the Dream Realm dimension on a running test server: how its biome source splits the
 * world, what its features place into real columns, whether its four structures start where their
 * sets' placements pick, and how the all_mobs biome modifier rewrites spawns. biomeAt samples the
 * generator's biome source with the level's climate sampler, and find uses it to pick a column
 * well inside a biome, into which the feature test then places straight into the live level.
 * shipped reads raw JSON from the mod's data on the classpath, so the files as shipped are
 * compared with, or decoded against, what the registries hold.
 */
package net.tallanor.dots.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import host.ModHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.MobSpawnSettingsBuilder;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.registry.DawnEntityRegistry;
import net.tallanor.dots.registry.DawnFeatureRegistry;
import net.tallanor.dots.registry.DawnFluidRegistry;
import net.tallanor.dots.registry.DawnStructureRegistry;
import net.tallanor.dots.registry.DreamRealmBiomeKeys;
import net.tallanor.dots.worldgen.biome.RegionBiomeSource;
import net.tallanor.dots.worldgen.feature.StormSeaDeepenFeature;
import net.tallanor.dots.worldgen.structure.LargeTemplatePiece;
import net.tallanor.dots.worldgen.structure.SunFloor;
import org.junit.jupiter.api.Test;

/** Job 24: the Dream Realm biome source, its features placed into the level, the four structures generating where their structure sets place them, the all_mobs biome modifier. */
class WorldGenTest {
    private final ModHost host = TestGame.host();
    /**
     * The level is looked up by the dots:dream_realm dimension key; every helper and test works on
     * it.
     */
    private final ServerLevel realm = host.server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("dots", "dream_realm")));
    /**
     * Registry-aware JSON ops, so codecs decoding the shipped files can resolve references to
     * registered entries.
     */
    private final RegistryOps<com.google.gson.JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, host.server.registryAccess());

    private Holder<Biome> biomeAt(int x, int y, int z) {
        // Noise biomes are indexed by quart coordinates, a quarter of block coordinates, so block
        // x 1000 becomes 250 before the lookup.
        Climate.Sampler sampler = realm.getChunkSource().randomState().sampler();
        return realm.getChunkSource().getGenerator().getBiomeSource().getNoiseBiome(QuartPos.fromBlock(x), QuartPos.fromBlock(y), QuartPos.fromBlock(z), sampler);
    }

    // a column deep in a region of the biome: its chunk's corners share the biome
    private BlockPos find(ResourceKey<Biome> biome) {
        // Scans an 80 by 80 grid from -40000 to 39000 in steps of 1000, x outermost, and returns
        // the first column where it and the two points 200 blocks off along its diagonal all give
        // the biome at y 64. That margin also spans the 176-block offsets the chained isle search
        // below tries.
        for (int x = -40000; x < 40000; x += 1000) {
            for (int z = -40000; z < 40000; z += 1000) {
                if (biomeAt(x, 64, z).is(biome) && biomeAt(x + 200, 64, z + 200).is(biome) && biomeAt(x - 200, 64, z - 200).is(biome)) {
                    return new BlockPos(x, 64, z);
                }
            }
        }
        // Fails the test when the scan finds no such column.
        throw new AssertionError("no " + biome.location() + " region found");
    }

    private static BlockPos at(BlockPos column, int y) {
        return new BlockPos(column.getX(), y, column.getZ());
    }

    private static JsonObject shipped(String path) throws Exception {
        // Reads the file from the classpath, that is the mod's data as shipped rather than what
        // the registries decoded; a missing file gives a null stream and the reader's constructor
        // throws.
        try (var in = WorldGenTest.class.getResourceAsStream("/data/dots/worldgen/" + path + ".json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    void theDreamRealmIsCutIntoRegionsOfItsThreeBiomes() {
        assertInstanceOf(RegionBiomeSource.class, realm.getChunkSource().getGenerator().getBiomeSource(), "decoded from dimension/dream_realm.json");
        Set<ResourceKey<Biome>> seen = new HashSet<>();
        // Samples a 21 by 21 grid from -30000 to 30000 in steps of 3000; each column must give the
        // same holder at y 64 and y -300, and the keys seen must be exactly the three realm
        // biomes.
        for (int x = -30000; x <= 30000; x += 3000) {
            for (int z = -30000; z <= 30000; z += 3000) {
                Holder<Biome> biome = biomeAt(x, 64, z);
                assertSame(biome, biomeAt(x, -300, z), "biomes do not change with height");
                seen.add(biome.unwrapKey().orElseThrow());
            }
        }
        assertEquals(Set.of(DreamRealmBiomeKeys.FORGOTTEN_SHORE, DreamRealmBiomeKeys.CHAINED_ISLES, DreamRealmBiomeKeys.STORM_SEA), seen);
        // Each entry is read as an x, z block pair, and every active chained centre in the box
        // must lie in the chained isles; the emptiness check keeps the loop from passing with
        // nothing to check.
        List<int[]> centres = RegionBiomeSource.activeChainedCentersIn(-30000, -30000, 30000, 30000);
        assertFalse(centres.isEmpty());
        for (int[] centre : centres) assertTrue(biomeAt(centre[0], 64, centre[1]).is(DreamRealmBiomeKeys.CHAINED_ISLES));
    }

    @Test
    void theFeaturesShapeTheirBiomesColumns() {
        BlockPos storm = find(DreamRealmBiomeKeys.STORM_SEA);
        // Placing the deepen feature at the storm column must report success and leave bedrock at
        // the world's minimum height and water just below the feature's sea level.
        assertTrue(DawnFeatureRegistry.STORM_SEA_DEEPEN.get().place(new FeaturePlaceContext<>(realm, storm)));
        assertSame(Blocks.BEDROCK, realm.getBlockState(at(storm, realm.getMinBuildHeight())).getBlock());
        assertSame(Blocks.WATER, realm.getBlockState(at(storm, StormSeaDeepenFeature.SEA_LEVEL - 1)).getBlock());
        assertFalse(DawnFeatureRegistry.VOID_CLEAR.get().place(new FeaturePlaceContext<>(realm, storm)), "void clear keeps to the chained isles");

        BlockPos shore = find(DreamRealmBiomeKeys.FORGOTTEN_SHORE);
        // Stone at 50 with water from 51 to 62 gives the shore feature a body of water to turn
        // into Dark Sea, checked at 55 in the middle of it.
        realm.setBlock(at(shore, 50), Blocks.STONE.defaultBlockState(), 3);
        for (int y = 51; y < 63; y++) realm.setBlock(at(shore, y), Blocks.WATER.defaultBlockState(), 3);
        assertTrue(DawnFeatureRegistry.FORGOTTEN_SHORE_DARK_SEA.get().place(new FeaturePlaceContext<>(realm, shore)));
        assertSame(DawnFluidRegistry.DARK_SEA_BLOCK.get(), realm.getBlockState(at(shore, 55)).getBlock(), "the shore's water is the Dark Sea");

        BlockPos isles = find(DreamRealmBiomeKeys.CHAINED_ISLES);
        // The stone at 60 is there for the void clear feature to remove, showing that it clears
        // columns in this biome.
        realm.setBlock(at(isles, 60), Blocks.STONE.defaultBlockState(), 3);
        assertTrue(DawnFeatureRegistry.VOID_CLEAR.get().place(new FeaturePlaceContext<>(realm, isles)));
        assertTrue(realm.getBlockState(at(isles, 60)).isAir(), "the chained isles float over the void");
        assertTrue(DawnFeatureRegistry.SUN_FLOOR.get().place(new FeaturePlaceContext<>(realm, isles)));
        // Counts non-air blocks in the isle's whole chunk from the Sun Floor's lowest layer to
        // four above its floor; x & ~15 rounds down to the chunk corner, so -1000 becomes -1008.
        int floor = 0;
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) for (int y = SunFloor.LOWEST_Y; y <= SunFloor.FLOOR_Y + 4; y++) {
            if (!realm.getBlockState(new BlockPos((isles.getX() & ~15) + x, y, (isles.getZ() & ~15) + z)).isAir()) floor++;
        }
        assertTrue(floor > 0, "the Sun Floor is laid under the isles");
        boolean carved = false;
        // Tries the isle feature in up to 144 chunks, 12 by 12 stepping 16 blocks east and south
        // of the found column, and stops at the first that reports a carve.
        for (int dx = 0; dx < 12 && !carved; dx++) {
            for (int dz = 0; dz < 12 && !carved; dz++) {
                carved = DawnFeatureRegistry.CHAINED_ISLE.get().place(new FeaturePlaceContext<>(realm, isles.offset(dx * 16, 0, dz * 16)));
            }
        }
        assertTrue(carved, "an isle is carved near the heart of the chained isles");
    }

    @Test
    void eachStructureGeneratesAtAStartItsSetsPlacementPicks() throws Exception {
        var sets = host.server.registryAccess().registryOrThrow(Registries.STRUCTURE_SET);
        var state = realm.getChunkSource().getGeneratorState();
        for (var type : List.of(DawnStructureRegistry.CORAL_SPIRE_TYPE, DawnStructureRegistry.IVORY_TOWER_TYPE,
                DawnStructureRegistry.NOCTIS_SANCTUARY_TYPE, DawnStructureRegistry.SOUL_DEVOURING_TREE_TYPE)) {
            String name = type.getId().getPath();
            // The set is fetched under the structure type's own id, so each set must share its
            // name with the type, and its first entry's structure must be of that type.
            StructureSet set = sets.get(type.getId());
            Structure structure = set.structures().get(0).structure().value();
            assertSame(type.get(), structure.type(), name);
            // The placement type named in the shipped set file must be the registry key of the
            // placement the server loaded.
            assertEquals(shipped("structure_set/" + name).getAsJsonObject("placement").get("type").getAsString(),
                    BuiltInRegistries.STRUCTURE_PLACEMENT.getKey(set.placement().type()).toString(), name);
            // load the chunks the placement picks, as a player exploring would, until one holds a start
            StructureStart start = null;
            // Covers chunk coordinates -256 to 255 on both axes; only chunks the placement accepts
            // are loaded to FULL, and one with no start for this structure gives null, so the scan
            // moves on.
            for (int x = -256; x < 256 && start == null; x++) {
                for (int z = -256; z < 256 && start == null; z++) {
                    if (set.placement().isStructureChunk(state, x, z)) start = realm.getChunk(x, z, ChunkStatus.FULL, true).getAllStarts().get(structure);
                }
            }
            assertNotNull(start, name + " starts somewhere");
            // The first piece must be a large template piece, and a lookup at its bounding box
            // centre must find this same start through the level's structure manager.
            StructurePiece piece = start.getPieces().get(0);
            assertInstanceOf(LargeTemplatePiece.class, piece, name);
            assertSame(start, realm.structureManager().getStructureWithPieceAt(piece.getBoundingBox().getCenter(), structure), name);
        }
        // The tree's shipped JSON without its parts field must fail to decode through the type's
        // codec, turned from a map codec into a full codec for parsing.
        JsonObject broken = shipped("structure/soul_devouring_tree");
        broken.remove("parts");
        assertTrue(DawnStructureRegistry.SOUL_DEVOURING_TREE_TYPE.get().codec().codec().parse(ops, broken).isError(), "a tiled structure needs its parts");
    }

    @Test
    void allMobsFillsTheRealmsMonsterSpawnsButTheBlacklist() throws Exception {
        JsonObject json;
        // The modifier file is read from the mod's data on the classpath and decoded by the
        // serializer its type field names.
        try (var in = WorldGenTest.class.getResourceAsStream("/data/dots/neoforge/biome_modifier/all_mobs.json")) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        BiomeModifier modifier = NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS.get(ResourceLocation.parse(json.get("type").getAsString()))
                .codec().parse(ops, json).getOrThrow();
        Holder<Biome> storm = host.server.registryAccess().registryOrThrow(Registries.BIOME).getHolderOrThrow(DreamRealmBiomeKeys.STORM_SEA);
        // The starting biome info holds only a zombie monster entry with weight 100 and groups of
        // 4, so after the modifier runs, any weight-100 entry counts as the zombie surviving.
        var builder = ModifiableBiomeInfo.BiomeInfo.Builder.copyOf(new ModifiableBiomeInfo.BiomeInfo(new MobSpawnSettings.Builder()
                .addSpawn(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(net.minecraft.world.entity.EntityType.ZOMBIE, 100, 4, 4)).build()));
        // Runs the modifier against the storm sea holder in the last phase, with the builder
        // collecting the result.
        modifier.modify(storm, BiomeModifier.Phase.AFTER_EVERYTHING, builder);
        List<MobSpawnSettings.SpawnerData> monsters = builder.build().mobSpawnSettings().getMobs(MobCategory.MONSTER);
        assertTrue(monsters.stream().anyMatch(d -> d.type() == DawnEntityRegistry.CURSED_HERALD.get() && d.minCount() == 3 && d.maxCount() == 3), "heralds come in threes");
        assertFalse(monsters.stream().anyMatch(d -> d.type() == DawnEntityRegistry.AWAKENED_HUMAN.get()), "spawn_blacklist is left out");
        assertFalse(monsters.stream().anyMatch(d -> d.weight() == 100), "the biome's own monster list is replaced");
    }
}
