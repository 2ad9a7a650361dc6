/*
 * Unlike the game, createStructures takes no StructureManager and so never looks up a start
 * already stored for the chunk.
 */
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** Stand-in for Minecraft's ChunkGenerator: the biome source of a level, the terrain height a generator would produce, and structure starts. */
public abstract class ChunkGenerator {
    protected final BiomeSource biomeSource;

    public ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    public abstract int getSeaLevel();

    public abstract int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random);

    public ChunkGeneratorStructureState createState(HolderLookup<StructureSet> structureSets, RandomState randomState, long seed) {
        return ChunkGeneratorStructureState.createForNormal(randomState, seed, biomeSource, structureSets);
    }

    // The structure-starts step: each set whose placement picks the chunk tries its structures by weight until one starts.
    public void createStructures(RegistryAccess registryAccess, ChunkGeneratorStructureState structureState, ChunkAccess chunk,
            StructureTemplateManager structureTemplateManager) {
        ChunkPos pos = chunk.getPos();
        for (Holder<StructureSet> set : structureState.possibleStructureSets()) {
            if (!set.value().placement().isStructureChunk(structureState, pos.x, pos.z)) {
                continue;
            }
            List<StructureSet.StructureSelectionEntry> entries = new ArrayList<>(set.value().structures());
            int total = entries.stream().mapToInt(StructureSet.StructureSelectionEntry::weight).sum();
            WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
            random.setLargeFeatureSeed(structureState.getLevelSeed(), pos.x, pos.z);
            while (!entries.isEmpty()) {
                int roll = random.nextInt(total);
                int index = 0;
                while ((roll -= entries.get(index).weight()) >= 0) {
                    index++;
                }
                StructureSet.StructureSelectionEntry entry = entries.remove(index);
                total -= entry.weight();
                Structure structure = entry.structure().value();
                // Every start is generated with a reference count of 0. The game instead carries
                // over the reference count of a start already stored for that chunk and structure.
                StructureStart start = structure.generate(registryAccess, this, biomeSource, structureState.randomState(),
                        structureTemplateManager, structureState.getLevelSeed(), pos, 0, chunk, structure.biomes()::contains);
                if (start.isValid()) {
                    chunk.setStartForStructure(structure, start);
                    break;
                }
            }
        }
    }
}
