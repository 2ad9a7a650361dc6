/*
 * Registers a virtual collider that gives players in the Soul Sea dimension a spherical shell of
 * solid blocks around an origin SoulSeaHelper computes from their UUID. Each query returns a
 * full-block shape for every block in the padded area whose center lies 71 to 73 blocks from that
 * origin; other entities and dimensions get none.
 */
package net.tallanor.dots.helpers;

import java.util.ArrayList;
import java.util.List;

import net.tallanor.dots.physics.VirtualColliders;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Spherical virtual collider that keeps players inside the Soul Sea.
 * Blocks whose centers lie within a shell of {@link #THICKNESS} around the
 * player's stored origin become solid for players in that dimension.
 */
public final class SoulSeaDomeCollider {

    private static final double THICKNESS = 2.0;
    private static volatile boolean registered = false;

    private SoulSeaDomeCollider() {}

    /**
     * The synchronized flag check makes repeated calls register the collector only once.
     */
    public static synchronized void register() {
        if (registered) return;
        registered = true;
        VirtualColliders.register(SoulSeaDomeCollider::collect);
    }

    private static List<VoxelShape> collect(Level level, Entity entity, AABB aoi) {
        if (!level.dimension().equals(DawnDimensionRegistry.SOUL_SEA_KEY)) return List.of();
        if (!(entity instanceof Player)) return List.of();

        BlockPos stored = SoulSeaHelper.computeOrigin(entity.getUUID());
        // X and Z move to the block center; Y stays at the block's base.
        double cx = stored.getX() + 0.5;
        double cy = stored.getY();
        double cz = stored.getZ() + 0.5;
        double innerR = 71.0;
        double outerR = innerR + THICKNESS;
        // Squared radii avoid a square root per block: 71² = 5041 and 73² = 5329.
        double innerR2 = innerR * innerR;
        double outerR2 = outerR * outerR;

        // Bounds reach one block past the area on each side.
        int minX = (int) Math.floor(aoi.minX) - 1;
        int maxX = (int) Math.ceil(aoi.maxX) + 1;
        int minY = (int) Math.floor(aoi.minY) - 1;
        int maxY = (int) Math.ceil(aoi.maxY) + 1;
        int minZ = (int) Math.floor(aoi.minZ) - 1;
        int maxZ = (int) Math.ceil(aoi.maxZ) + 1;

        List<VoxelShape> shapes = new ArrayList<>();
        for (int bx = minX; bx <= maxX; bx++) {
            double dx = (bx + 0.5) - cx;
            for (int bz = minZ; bz <= maxZ; bz++) {
                double dz = (bz + 0.5) - cz;
                for (int by = minY; by <= maxY; by++) {
                    double dy = (by + 0.5) - cy;
                    double d2 = dx * dx + dy * dy + dz * dz;
                    // Both limits are inclusive: a block whose center is 72 blocks straight out
                    // gives d2 = 5184 and becomes solid.
                    if (d2 < innerR2 || d2 > outerR2) continue;
                    shapes.add(Shapes.create(new AABB(bx, by, bz, bx + 1, by + 1, bz + 1)));
                }
            }
        }
        return shapes;
    }
}
