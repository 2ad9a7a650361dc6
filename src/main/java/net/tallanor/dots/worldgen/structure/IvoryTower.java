package net.tallanor.dots.worldgen.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Geometry of the ivory tower on its Chained Isle core island.
 *
 * <p>The tower stands on a flattened island: the island floor is carved flat under the
 * tower's ground footprint and the open volume inside the walls is cleared so nothing shows
 * through. See {@link IslandBody#carveFlat(WorldGenLevel, BlockPos, int, BoundingBox,
 * IslandBody.InZone)} and {@link IvoryIsleDecor} for the decor around the tower.
 *
 * <p>The masks are derived once from the template's block list and then cached.
 */
public final class IvoryTower {

    public static final ResourceLocation TEMPLATE_ID =
            ResourceLocation.fromNamespaceAndPath("dots", "chained_isle/ivory_tower");

    /** How many layers the template origin sits below the layer above the island centre. */
    private static final int BASEMENT_DEPTH = 11;

    /**
     * The floor slab layer (template Y): the interior is cleared up to here, and the ground
     * footprint is scanned from here upwards.
     */
    private static final int FLOOR_LAYER = 10;

    /** Number of layers from {@link #FLOOR_LAYER} up that count towards the ground footprint. */
    private static final int GROUND_LAYERS = 5;

    /**
     * Cached for the life of the class whichever template is passed later. Two threads may both
     * build Masks; the last write is kept.
     */
    private static volatile Masks masks;

    /**
     * Interior cells are template-relative {x, y, z}. The ground mask is indexed [x][z].
     * groundReach is in blocks, rounded up.
     */
    private record Masks(List<int[]> interior, boolean[][] ground, int groundReach) {}

    private IvoryTower() {}

    /** The placement point: centres the template horizontally on the island centre. */
    public static BlockPos originFor(BlockPos islandCenter, Vec3i size) {
        // Example: size 21x?x21 and island centre (100, 64, 40) give origin (90, 54, 30). Template
        // layer 11 lands at Y 65 and FLOOR_LAYER at Y 64, the island centre's own height.
        return new BlockPos(
                islandCenter.getX() - size.getX() / 2,
                islandCenter.getY() + 1 - BASEMENT_DEPTH,
                islandCenter.getZ() - size.getZ() / 2);
    }

    public static void carveIsle(
            WorldGenLevel level, BlockPos center, int radius, BoundingBox clip) {
        StructureTemplate template = level.getLevel().getServer()
                .getStructureManager().getOrCreate(TEMPLATE_ID);
        Vec3i size = template.getSize();
        BlockPos origin = originFor(center, size);
        Masks m = masks(template);

        IslandBody.carveFlat(level, center, radius, clip,
                (x, z) -> {
                    // World x/z are mapped into template coordinates. Cells outside the template
                    // size are never footprint, and the bounds check also keeps the array index in
                    // range.
                    int rx = x - origin.getX(), rz = z - origin.getZ();
                    return rx >= 0 && rx < size.getX() && rz >= 0 && rz < size.getZ()
                            && m.ground()[rx][rz];
                });
        clearInterior(level, m, origin, clip);
        // The decor gets the footprint reach plus a 4-block margin.
        IvoryIsleDecor.decorate(level, center, radius, clip, m.groundReach() + 4);
    }

    /** Deletes the open volume inside the walls so nothing shows through. */
    private static void clearInterior(
            WorldGenLevel level, Masks m, BlockPos origin, BoundingBox clip) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int[] cell : m.interior()) {
            pos.set(origin.getX() + cell[0], origin.getY() + cell[1], origin.getZ() + cell[2]);
            // Only cells inside clip are written, so each call touches just its own generation
            // region.
            if (clip.isInside(pos)) {
                // Only the client-update flag is passed, so no neighbour updates are triggered.
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
    }

    /**
     * Scans the template once: the open volume above the foundation layer up to the floor
     * slab (to delete), the ground footprint (foundation cells and cells solid in the
     * {@link #GROUND_LAYERS} layers from the floor slab up) and how far that footprint
     * reaches from the template centre.
     */
    private static Masks masks(StructureTemplate template) {
        Masks cached = masks;
        if (cached != null) return cached;
        Vec3i size = template.getSize();
        // Indexed [y][x][z]. Cells absent from the saved block list stay false.
        boolean[][][] solid = new boolean[size.getY()][size.getX()][size.getZ()];
        ListTag blocks = template.save(new CompoundTag()).getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blocks.size(); i++) {
            ListTag p = blocks.getCompound(i).getList("pos", Tag.TAG_INT);
            // "pos" is stored as [x, y, z], so index 1 is Y.
            solid[p.getInt(1)][p.getInt(0)][p.getInt(2)] = true;
        }
        List<int[]> interior = new ArrayList<>();
        // Layer 1 is the foundation. Interior cells are open cells above a foundation cell, from
        // layer 2 up to FLOOR_LAYER inclusive, capped by the template height.
        for (int y = 2; y <= FLOOR_LAYER && y < size.getY(); y++) {
            for (int x = 0; x < size.getX(); x++) {
                for (int z = 0; z < size.getZ(); z++) {
                    if (!solid[y][x][z] && solid[1][x][z]) interior.add(new int[] {x, y, z});
                }
            }
        }
        boolean[][] ground = new boolean[size.getX()][size.getZ()];
        double reach = 0;
        for (int x = 0; x < size.getX(); x++) {
            for (int z = 0; z < size.getZ(); z++) {
                // Layers FLOOR_LAYER to FLOOR_LAYER + GROUND_LAYERS - 1, i.e. 10 to 14.
                for (int y = FLOOR_LAYER; y < FLOOR_LAYER + GROUND_LAYERS && y < size.getY(); y++) {
                    if (solid[y][x][z]) ground[x][z] = true;
                }
                // Foundation cells (template Y 1) belong to the footprint too.
                if (solid[1][x][z]) {
                    ground[x][z] = true;
                }
                if (ground[x][z]) {
                    // Measured from the integer centre size / 2. With width 21, cell x 0 is 10
                    // blocks out on that axis.
                    reach = Math.max(reach, Math.hypot(x - size.getX() / 2, z - size.getZ() / 2));
                }
            }
        }
        // The reach is rounded up so the farthest footprint cell is covered: 10.2 becomes 11.
        Masks built = new Masks(interior, ground, (int) Math.ceil(reach));
        masks = built;
        return built;
    }
}
