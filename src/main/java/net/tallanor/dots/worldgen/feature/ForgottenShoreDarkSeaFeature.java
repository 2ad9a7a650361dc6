package net.tallanor.dots.worldgen.feature;

import com.mojang.serialization.Codec;

import java.util.function.Predicate;

import net.tallanor.dots.registry.DawnFluidRegistry;
import net.tallanor.dots.registry.DreamRealmBiomeKeys;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Floods Forgotten Shores with Dark Sea: in every shore column that has ground at
 * or below sea level, the vanilla water from sea level down is converted to Dark
 * Sea, and where the ground is at or below sea level the air above it is filled
 * with Dark Sea up to {@link #CEILING_Y}. Columns without ground are left alone.
 */
public class ForgottenShoreDarkSeaFeature extends Feature<NoneFeatureConfiguration> {

    /** Sea level used to sample the shore biome and to start the column scans. */
    public static final int GENERATION_SEA_LEVEL = 63;
    /** Upper bound of the per-column flood. */
    public static final int CEILING_Y = 120;

    private static final Predicate<BlockState> IS_WATER = state -> state.is(Blocks.WATER);

    public ForgottenShoreDarkSeaFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();
        // Snap the origin to the chunk's minimum corner; the shift floors negatives, so x = -5
        // gives -16.
        int originX = (origin.getX() >> 4) << 4;
        int originZ = (origin.getZ() >> 4) << 4;
        final int minY = level.getMinBuildHeight();
        ChunkAccess chunk = level.getChunk(originX >> 4, originZ >> 4);

        BlockState darkSea = DawnFluidRegistry.DARK_SEA_BLOCK.get().defaultBlockState();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        // Per-section flag: sections that cannot contain water are skipped.
        LevelChunkSection[] sections = chunk.getSections();
        // Built once, before any writes. Later writes only turn water into Dark Sea, and air into
        // Dark Sea above the ground, so a false flag stays valid for the whole pass.
        boolean[] hasWater = new boolean[sections.length];
        for (int i = 0; i < sections.length; i++) {
            // An all-air section is ruled out before the palette is searched. A true flag only
            // permits a block-by-block scan of that section.
            hasWater[i] = !sections[i].hasOnlyAir() && sections[i].maybeHas(IS_WATER);
        }

        boolean placed = false;

        // Walk in 4x4 patches, checking the biome once per patch at sea level.
        // Each qualifying column: convert its water, then flood.
        for (int qx = 0; qx < 16; qx += 4) {
            for (int qz = 0; qz < 16; qz += 4) {
                // One biome sample at the patch's corner stands for all 16 columns of the 4x4
                // patch.
                cursor.set(originX + qx, GENERATION_SEA_LEVEL, originZ + qz);
                Holder<Biome> biome = level.getBiome(cursor);
                if (!biome.is(DreamRealmBiomeKeys.FORGOTTEN_SHORE)) {
                    continue;
                }
                for (int x = qx; x < qx + 4; x++) {
                    for (int z = qz; z < qz + 4; z++) {
                        int wx = originX + x;
                        int wz = originZ + z;

                        // Find the ground top (and skip no-ground columns).
                        int surfaceY = findGroundTop(chunk, cursor, wx, wz, minY);
                        // MIN_VALUE is the no-ground sentinel from findGroundTop.
                        if (surfaceY == Integer.MIN_VALUE) {
                            continue; // no ground: leave water/air alone
                        }

                        // Convert all vanilla water in the column from sea level down.
                        placed |= convertWater(chunk, cursor, wx, wz, minY, hasWater, darkSea);

                        // Fill the air above the ground up to CEILING_Y, only where the
                        // ground is at or below sea level.
                        if (surfaceY <= GENERATION_SEA_LEVEL) {
                            placed |= flood(chunk, cursor, wx, wz, surfaceY, darkSea);
                        }
                    }
                }
            }
        }
        // True only if at least one block was changed in this chunk.
        return placed;
    }

    /**
     * Converts every vanilla {@code minecraft:water} block in the column from sea
     * level down to {@code minY} to Dark Sea, skipping sections without water.
     */
    private static boolean convertWater(ChunkAccess chunk, BlockPos.MutableBlockPos cursor, int x, int z,
            int minY, boolean[] hasWater, BlockState darkSea) {
        boolean placed = false;
        int y = GENERATION_SEA_LEVEL;
        while (y >= minY) {
            int index = chunk.getSectionIndex(y);
            if (!hasWater[index]) {
                // Jump to the block just below this section's bottom. For example, y = 40 lies in
                // the section covering 32..47, so the scan resumes at 31. The loop ends once y
                // drops below minY.
                y = SectionPos.sectionToBlockCoord(chunk.getSectionYFromSectionIndex(index)) - 1;
                continue;
            }
            cursor.set(x, y, z);
            if (chunk.getBlockState(cursor).is(Blocks.WATER)) {
                chunk.setBlockState(cursor, darkSea, false);
                placed = true;
            }
            y--;
        }
        return placed;
    }

    /** Flood for one column: from just above the surface up to
     *  {@link #CEILING_Y}, convert air to Dark Sea. */
    private static boolean flood(ChunkAccess chunk, BlockPos.MutableBlockPos cursor, int x, int z,
            int surfaceY, BlockState darkSea) {
        boolean placed = false;
        // Runs from surfaceY + 1 to CEILING_Y inclusive. Only air is replaced, so solid blocks and
        // water inside that range stay as they are.
        for (int y = surfaceY + 1; y <= CEILING_Y; y++) {
            cursor.set(x, y, z);
            if (chunk.getBlockState(cursor).isAir()) {
                chunk.setBlockState(cursor, darkSea, false);
                placed = true;
            }
        }
        return placed;
    }

    /** Topmost non-air, non-water block in the column at or below sea level;
     *  {@link Integer#MIN_VALUE} if there is only air and water from sea level down. */
    private static int findGroundTop(ChunkAccess chunk, BlockPos.MutableBlockPos cursor,
            int x, int z, int minY) {
        // The scan starts at sea level, so the result is never above GENERATION_SEA_LEVEL.
        for (int y = GENERATION_SEA_LEVEL; y >= minY; y--) {
            cursor.set(x, y, z);
            BlockState state = chunk.getBlockState(cursor);
            if (!state.isAir() && !state.is(Blocks.WATER)) {
                return y;
            }
        }
        return Integer.MIN_VALUE;
    }
}
