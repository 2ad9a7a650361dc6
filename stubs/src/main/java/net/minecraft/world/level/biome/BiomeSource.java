package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.MapCodec;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.util.RandomSource;

/** Stand-in for Minecraft's BiomeSource: decides the biome at each quart position of a level. */
public abstract class BiomeSource {
    protected abstract MapCodec<? extends BiomeSource> codec();

    protected abstract Stream<Holder<Biome>> collectPossibleBiomes();

    public Set<Holder<Biome>> possibleBiomes() {
        // Collects into a new set on every call, whereas Minecraft computes the set once, keeps it
        // and returns the same unmodifiable set.
        return collectPossibleBiomes().collect(Collectors.toSet());
    }

    public abstract Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler);

    // Scans square rings (or the whole square) around x/z in steps of increment quarts, as the game does.
    @Nullable
    public Pair<BlockPos, Holder<Biome>> findBiomeHorizontal(int x, int y, int z, int radius, int increment,
            Predicate<Holder<Biome>> biomePredicate, RandomSource random, boolean findClosest, Climate.Sampler sampler) {
        int quartX = QuartPos.fromBlock(x);
        int quartZ = QuartPos.fromBlock(z);
        int quartRadius = QuartPos.fromBlock(radius);
        int quartY = QuartPos.fromBlock(y);
        Pair<BlockPos, Holder<Biome>> found = null;
        int matches = 0;
        for (int ring = findClosest ? 0 : quartRadius; ring <= quartRadius; ring += increment) {
            for (int dz = -ring; dz <= ring; dz += increment) {
                boolean edgeZ = Math.abs(dz) == ring;
                for (int dx = -ring; dx <= ring; dx += increment) {
                    if (findClosest && Math.abs(dx) != ring && !edgeZ) {
                        continue;
                    }
                    Holder<Biome> biome = getNoiseBiome(quartX + dx, quartY, quartZ + dz, sampler);
                    if (biomePredicate.test(biome)) {
                        if (found == null || random.nextInt(matches + 1) == 0) {
                            BlockPos pos = new BlockPos(QuartPos.toBlock(quartX + dx), y, QuartPos.toBlock(quartZ + dz));
                            if (findClosest) {
                                return Pair.of(pos, biome);
                            }
                            found = Pair.of(pos, biome);
                        }
                        matches++;
                    }
                }
            }
        }
        return found;
    }
}
