/*
 * Keeps only the seed, the random state and the biome-filtered sets; unlike the game it computes
 * no concentric ring positions and caches no placements per structure.
 */
package net.minecraft.world.level.chunk;

import java.util.List;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/** Stand-in for Minecraft's ChunkGeneratorStructureState: the seeded state structure placements are decided with. */
public class ChunkGeneratorStructureState {
    private final RandomState randomState;
    private final long levelSeed;
    private final List<Holder<StructureSet>> possibleStructureSets;

    private ChunkGeneratorStructureState(RandomState randomState, long levelSeed, List<Holder<StructureSet>> possibleStructureSets) {
        this.randomState = randomState;
        this.levelSeed = levelSeed;
        this.possibleStructureSets = possibleStructureSets;
    }

    // The structure sets with a structure that may stand in a biome the biome source gives.
    public static ChunkGeneratorStructureState createForNormal(RandomState randomState, long seed, BiomeSource biomeSource,
            HolderLookup<StructureSet> structureSets) {
        Set<Holder<Biome>> biomes = biomeSource.possibleBiomes();
        return new ChunkGeneratorStructureState(randomState, seed, structureSets.listElements()
                .filter(set -> set.value().structures().stream().anyMatch(entry -> biomes.stream().anyMatch(entry.structure().value().biomes()::contains)))
                .<Holder<StructureSet>>map(set -> set).toList());
    }

    public List<Holder<StructureSet>> possibleStructureSets() {
        return possibleStructureSets;
    }

    public RandomState randomState() {
        return randomState;
    }

    public long getLevelSeed() {
        return levelSeed;
    }
}
