/*
 * Static helpers for several unrelated server tasks: finding a dry landing spot near a point,
 * moving an entity to exact coordinates in another level, classifying any living entity or entity
 * type by corruption rank and creature class, building chains of floating islands joined by iron
 * lines during world generation, and capitalizing text. Rank and class lookups try the creature
 * itself, then the known values from AbstractNightmareCreature, then EntityRankClassRegistry, and
 * finally fall back to thresholds on base max health or attack damage. Island building starts in
 * generateChainedIsles, which places each island with findNextIslandPosition, builds it with
 * generateFloatingIsland and links it with generateIronArc. No state is kept between calls.
 */
package net.tallanor.dots.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.tallanor.dots.entities.AbstractNightmareCreature;
import net.tallanor.dots.registry.DawnBlockRegistry;
import net.tallanor.dots.registry.EntityRankClassRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

public class MiscHelper {
    /**
     * Samples up to 20 random columns in a square of half-width TELEPORT_RADIUS around origin, so
     * 10 gives offsets -10..10 on each axis. A negative radius makes the nextInt bound zero or
     * less, which throws. If every attempt fails, origin's column at Y 100 is returned without any
     * check.
     */
    public static BlockPos getRandomSurfacePos(ServerLevel world, BlockPos origin, int TELEPORT_RADIUS) {
        Random random = new Random();
        int attempts = 0;
        int maxAttempts = 20;

        while (attempts < maxAttempts) {
            int offsetX = random.nextInt(TELEPORT_RADIUS * 2 + 1) - TELEPORT_RADIUS;
            int offsetZ = random.nextInt(TELEPORT_RADIUS * 2 + 1) - TELEPORT_RADIUS;
            int targetX = origin.getX() + offsetX;
            int targetZ = origin.getZ() + offsetZ;

            int chunkX = targetX >> 4;
            int chunkZ = targetZ >> 4;
            // Loads or generates the chunk synchronously (create is true), so the heightmap and
            // block reads below see real terrain.
            world.getChunk(chunkX, chunkZ, ChunkStatus.FULL, true);
            BlockPos checkPos = new BlockPos(targetX, 0, targetZ);
            if (!world.isLoaded(checkPos)) {
                attempts++;
                continue;
            }

            int y = world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, targetX, targetZ);
            // Heights of 5 or less count as an empty column. WORLD_SURFACE, which also counts
            // leaves, is tried before the column is given up.
            if (y <= 5) {
                y = world.getHeight(Heightmap.Types.WORLD_SURFACE, targetX, targetZ);
                if (y <= 5) {
                    attempts++;
                    continue;
                }
            }
            int currentY = y;
            // Walks down through air to the first non-air block. A fluid or sun-block hit ends
            // this column with break rather than searching lower.
            while (currentY > 5) {
                BlockPos pos = new BlockPos(targetX, currentY - 1, targetZ);
                if (world.getBlockState(pos).isAir()) {
                    currentY--;
                } else {
                    BlockPos landingPos = new BlockPos(targetX, currentY, targetZ);
                    // Any fluid, in either the floor block or the landing cell, rejects the spot,
                    // so standing in or on water is excluded.
                    boolean isWater = !world.getFluidState(pos).isEmpty() ||
                            !world.getFluidState(landingPos).isEmpty();
                    boolean isSunBlock = world.getBlockState(pos).is(DawnBlockRegistry.SUN_BLOCK.get());

                    if (!isWater && !isSunBlock) {
                        return landingPos;
                    }
                    break;
                }
            }

            attempts++;
        }

        return new BlockPos(origin.getX(), 100, origin.getZ());
    }

    public static void teleportWithoutPortalSearch(
            Entity e,
            ServerLevel destinationLevel,
            double targetX,
            double targetY,
            double targetZ,
            float yaw,
            float pitch
    ) {
        // Zero velocity and DO_NOTHING as the post-transition callback mean the entity lands
        // exactly at the given point, with no portal search or portal placement.
        e.changeDimension(new DimensionTransition(
                destinationLevel,
                new Vec3(targetX, targetY, targetZ),
                Vec3.ZERO,
                yaw,
                pitch,
                DimensionTransition.DO_NOTHING
        ));
    }

    /**
     * Reads the base value, ignoring modifiers, and gives 0 when the entity lacks the attribute.
     */
    private static double safeAttribute(LivingEntity entity, Holder<Attribute> attr) {
        if (entity.getAttribute(attr) != null) return entity.getAttribute(attr).getBaseValue();
        return 0;
    }

    /**
     * Reads the default supplier registered for the type. The unchecked cast is only reached after
     * hasSupplier confirms that one exists.
     */
    private static double safeAttribute(EntityType<?> type, Holder<Attribute> attr) {
        if (!DefaultAttributes.hasSupplier(type)) return 0;
        AttributeSupplier supplier = DefaultAttributes.getSupplier((EntityType<? extends LivingEntity>) type);
        return supplier.hasAttribute(attr) ? supplier.getBaseValue(attr) : 0;
    }

    /**
     * The first non-empty source wins: the creature's own rank, the known rank for its type, the
     * registry entry, and then base max health.
     */
    public static CorruptionRank getEntityRank(LivingEntity entity) {
        if (entity instanceof AbstractNightmareCreature nm) {
            return nm.getRank();
        }

        return AbstractNightmareCreature.getKnownRank(entity.getType())
                .or(() -> EntityRankClassRegistry.get(entity.getType()).map(EntityRankClassRegistry.Entry::rank))
                .orElseGet(() -> rankFromMaxHealth(safeAttribute(entity, Attributes.MAX_HEALTH)));
    }

    /**
     * Same chain without an instance, for use before an entity exists. The health fallback reads
     * default attributes, so it can differ from a live entity whose base value was changed.
     */
    public static CorruptionRank getEntityRank(EntityType<?> type) {
        return AbstractNightmareCreature.getKnownRank(type)
                .or(() -> EntityRankClassRegistry.get(type).map(EntityRankClassRegistry.Entry::rank))
                .orElseGet(() -> rankFromMaxHealth(safeAttribute(type, Attributes.MAX_HEALTH)));
    }

    /**
     * Bands of 20 that include their upper bound: 20 gives DORMANT, 20.5 gives AWAKENED, 100 gives
     * GREAT and 121 gives UNHOLY. An entity without the attribute reads 0 and gets DORMANT.
     */
    private static CorruptionRank rankFromMaxHealth(double maxHealth) {
        if (maxHealth <= 20) return CorruptionRank.DORMANT;
        if (maxHealth <= 40) return CorruptionRank.AWAKENED;
        if (maxHealth <= 60) return CorruptionRank.FALLEN;
        if (maxHealth <= 80) return CorruptionRank.CORRUPTED;
        if (maxHealth <= 100) return CorruptionRank.GREAT;
        if (maxHealth <= 120) return CorruptionRank.CURSED;
        return CorruptionRank.UNHOLY;
    }

    /**
     * Same precedence as getEntityRank, using creature class sources and base attack damage as the
     * last resort.
     */
    public static CreatureClass getEntityClass(LivingEntity entity) {
        if (entity instanceof AbstractNightmareCreature nm) {
            return nm.getCreatureClass();
        }

        return AbstractNightmareCreature.getKnownClass(entity.getType())
                .or(() -> EntityRankClassRegistry.get(entity.getType()).map(EntityRankClassRegistry.Entry::creatureClass))
                .orElseGet(() -> classFromAttackDamage(safeAttribute(entity, Attributes.ATTACK_DAMAGE)));
    }

    public static CreatureClass getEntityClass(EntityType<?> type) {
        return AbstractNightmareCreature.getKnownClass(type)
                .or(() -> EntityRankClassRegistry.get(type).map(EntityRankClassRegistry.Entry::creatureClass))
                .orElseGet(() -> classFromAttackDamage(safeAttribute(type, Attributes.ATTACK_DAMAGE)));
    }

    /**
     * Uneven bands that include their upper bound: 1 gives BEAST, 3 MONSTER, 6 DEVIL, 12 TERROR
     * and anything above 14 TITAN. A value of 0 from a missing attribute gives BEAST.
     */
    private static CreatureClass classFromAttackDamage(double damage) {
        if (damage <= 1) return CreatureClass.BEAST;
        if (damage <= 3) return CreatureClass.MONSTER;
        if (damage <= 5) return CreatureClass.DEMON;
        if (damage <= 7) return CreatureClass.DEVIL;
        if (damage <= 10) return CreatureClass.TYRANT;
        if (damage <= 14) return CreatureClass.TERROR;
        return CreatureClass.TITAN;
    }

    public static void generateFloatingIsland(WorldGenLevel level, BlockPos center, int radius, RandomSource random) {
        // Builds an inverted cone whose flat top sits at center's level. For radius 30, height is
        // 33 + 2·5.48 = 43.95, truncated to 43; the cap of 50 is reached from about radius 36.
        int height = (int) (radius * 1.1 + Math.sqrt(radius) * 2);
        height = Math.min(height, 50);
        int maxTopVariation = 3;

        // A per-column grid indexed by offset plus radius. Each entry holds a bump of 0..3, or
        // -9999 to mark a column outside the jittered rim.
        int[][] topHeights = new int[radius * 2 + 1][radius * 2 + 1];

        // Generate top surface height map with variation
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                double dist = Math.sqrt(x * x + z * z);
                // The rim is jittered by up to one block either way, because the threshold is
                // radius plus a value in [-1, 1).
                if (dist <= radius + random.nextFloat() * 2.0f - 1.0) {
                    int bump = random.nextInt(maxTopVariation + 1);
                    topHeights[x + radius][z + radius] = bump;
                } else {
                    topHeights[x + radius][z + radius] = -9999;
                }
            }
        }

        // Layers run from 0 down to -height inclusive. Layer radius shrinks linearly to zero at
        // the tip, plus up to 0.9 of wobble: radius 30, height 43 and y -20 give 30 - 20/43·30 ≈
        // 16.
        for (int y = 0; y >= -height; y--) {
            int yAbs = Math.abs(y);
            double layerRadius = radius - (double) yAbs / height * radius;
            layerRadius += random.nextFloat() * 1.8 - 0.9; // Slight wobble

            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    double dxzDist = Math.sqrt(x * x + z * z);

                    // Even inside the layer radius, columns marked -9999 get no blocks.
                    if (dxzDist <= layerRadius) {
                        int surfaceBump = topHeights[x + radius][z + radius];
                        if (surfaceBump == -9999) continue;

                        // The bump shifts the column up, and anything pushed above 0 is dropped
                        // below, so bumps roughen the underside and the dirt and stone boundary,
                        // not the top.
                        int blockY = y + surfaceBump;

                        // Only place blocks at or below the center's level
                        if (blockY <= 0) {
                            BlockPos pos = center.offset(x, blockY, z);
                            // The top layer is grass, the next three (-1 to -3) are dirt and the
                            // rest is stone. Flag 2 notifies clients without neighbour updates.
                            if (blockY == 0) {
                                level.setBlock(pos, Blocks.GRASS_BLOCK.defaultBlockState(), 2);
                            } else if (blockY >= -3) {
                                level.setBlock(pos, Blocks.DIRT.defaultBlockState(), 2);
                            } else {
                                level.setBlock(pos, Blocks.STONE.defaultBlockState(), 2);
                            }
                        }
                    }
                }
            }
        }
        // Guarantee a full grass surface at the center's level
        for (int x = -radius; x <= radius; x++) {
            // Refills the top layer over the exact circle, covering columns the jitter left empty.
            // Rim columns beyond radius are left as they are.
            for (int z = -radius; z <= radius; z++) {
                double dist = Math.sqrt(x * x + z * z);
                if (dist <= radius) {
                    BlockPos topPos = center.offset(x, 0, z);
                    level.setBlock(topPos, Blocks.GRASS_BLOCK.defaultBlockState(), 2);
                }
            }
        }

        // Place a diamond block at the top center
        level.setBlock(center, Blocks.DIAMOND_BLOCK.defaultBlockState(), 2);
    }

    /**
     * Places at least one island, even when islandCount is 1 or less. previousCenters and
     * previousRadii are parallel lists, matched by index. Each new island grows off a random
     * earlier one, at the same Y as start.
     */
    public static void generateChainedIsles(WorldGenLevel world, BlockPos start, int islandCount, RandomSource random) {
        List<BlockPos> previousCenters = new ArrayList<>();
        List<Integer> previousRadii = new ArrayList<>();

        // First island
        int radius = 30 + (int)(Math.pow(random.nextFloat(), 2) * 20);
        generateFloatingIsland(world, start, radius, random);
        previousCenters.add(start);
        previousRadii.add(radius);

        for (int i = 1; i < islandCount; i++) {
            // nextInt(21) gives 30..50. The first island's squared float gives 30..49, biased
            // toward 30.
            int radiusnow = 30 + random.nextInt(21);
            BlockPos base = previousCenters.get(random.nextInt(previousCenters.size()));
            BlockPos next = findNextIslandPosition(base, radiusnow, previousCenters, previousRadii, random);
            generateFloatingIsland(world, next, radiusnow, random);

            // Shuffling removes the bias toward creation order, which matters because the loop
            // stops after two links.
            List<Integer> indices = getShuffledIndices(previousCenters.size(), random);
            int linksMade = 0;
            int closestIdx = -1;
            double closestDist = Double.MAX_VALUE;

            for (int idx : indices) {
                BlockPos prevCenter = previousCenters.get(idx);
                int prevRadius = previousRadii.get(idx);

                // All centers share start's Y, so this squared distance is purely horizontal.
                double distSq = next.distSqr(prevCenter);
                double maxConnectSq = 200.0 * 200.0;

                // Track the closest connection
                if (distSq < closestDist) {
                    closestDist = distSq;
                    closestIdx = idx;
                }

                if (distSq > maxConnectSq) continue;

                // Weighted chance to link, higher for closer distances
                double baseChance = 0.25 + 0.25 * (1.0 - distSq / maxConnectSq);
                if (random.nextFloat() < baseChance) {
                    generateIronArc(world, prevCenter, prevRadius, next, radiusnow);
                    linksMade++;
                }
                if (linksMade >= 2) break;
            }

            // Guarantee at least one link to the closest island if nothing else connected
            if (linksMade == 0 && closestIdx != -1) {
                BlockPos prevCenter = previousCenters.get(closestIdx);
                int prevRadius = previousRadii.get(closestIdx);
                generateIronArc(world, prevCenter, prevRadius, next, radiusnow);
            }

            previousCenters.add(next);
            previousRadii.add(radiusnow);
        }
    }


    /**
     * Tries up to 200 random directions at a distance of newRadius+50 to newRadius+150 from base,
     * so newRadius 30 gives 80..180. A candidate is rejected if its rim comes within 40 blocks of
     * any existing island's rim. The fallback is a fixed offset east (150 for radius 30) with no
     * overlap check.
     */
    private static BlockPos findNextIslandPosition(BlockPos base, int newRadius, List<BlockPos> existingCenters, List<Integer> existingRadii, RandomSource random) {
        int minDistance = newRadius + 50;
        int maxDistance = newRadius + 150;
        int maxAttempts = 200;

        for (int i = 0; i < maxAttempts; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            double dist = minDistance + (random.nextDouble() * (maxDistance - minDistance));

            int dx = (int) (Math.cos(angle) * dist);
            int dz = (int) (Math.sin(angle) * dist);

            BlockPos candidate = base.offset(dx, 0, dz);

            boolean tooClose = false;
            for (int j = 0; j < existingCenters.size(); j++) {
                BlockPos existing = existingCenters.get(j);
                int existingRadius = existingRadii.get(j);

                double buffer = 40.0;
                // Squared horizontal distance is compared against the squared required gap, which
                // avoids a square root.
                double dist2D = Math.pow(existing.getX() - candidate.getX(), 2) + Math.pow(existing.getZ() - candidate.getZ(), 2);
                double requiredDist2D = Math.pow((existingRadius + newRadius + buffer), 2);

                if (dist2D < requiredDist2D) {
                    tooClose = true;
                    break;
                }

                int innerRadius = newRadius + 2;
                // The disc scan tests each column of the new footprint, widened by 2, against the
                // existing island's radius plus 2.
                for (int x = -innerRadius; x <= innerRadius && !tooClose; x++) {
                    for (int z = -innerRadius; z <= innerRadius; z++) {
                        if (x * x + z * z > innerRadius * innerRadius) continue;
                        BlockPos check = candidate.offset(x, 0, z);
                        if (existing.distSqr(check) < (existingRadius + 2) * (existingRadius + 2)) {
                            tooClose = true;
                            break;
                        }
                    }
                }
            }

            if (!tooClose) {
                return candidate;
            }
        }

        // Fallback if we can't find a spot after max attempts
        return base.offset(minDistance + newRadius + 40, 0, 0);
    }

    /**
     * Draws a one-block iron line from p1's rim toward p2 to p2's facing rim. It sits at the
     * higher island's top level at both ends and sags to 10 blocks below it midway, since -10 +
     * 40·0.25 = 0 at the ends and -10 at t = 0.5.
     */
    private static void generateIronArc(WorldGenLevel level, BlockPos p1, int r1, BlockPos p2, int r2) {
        // Get edge points of the spheres (islands)
        Vec3 v1 = new Vec3(p1.getX(), p1.getY(), p1.getZ());
        Vec3 v2 = new Vec3(p2.getX(), p2.getY(), p2.getZ());

        Vec3 dir = v2.subtract(v1).normalize();

        // Compute start and end points on the edges of the islands
        Vec3 start = v1.add(dir.scale(r1));
        Vec3 end = v2.subtract(dir.scale(r2));

        // The int casts truncate toward zero, and each end keeps its own island's Y.
        BlockPos from = new BlockPos((int) start.x, p1.getY(), (int) start.z);
        BlockPos to = new BlockPos((int) end.x, p2.getY(), (int) end.z);

        // The step count is the squared end-point distance, so 60 blocks apart gives 3600 samples.
        // Samples are far less than a block apart, leaving no gaps, and most blocks are set
        // repeatedly. The minimum of 1 avoids dividing by zero when the ends coincide.
        int steps = (int) Math.ceil(from.distSqr(to));
        if (steps < 1) steps = 1;

        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            double posX = from.getX() + t * (to.getX() - from.getX());
            double posZ = from.getZ() + t * (to.getZ() - from.getZ());
            double posY = Math.max(from.getY(), to.getY()) - 10 + 40 * (t - 0.5) * (t - 0.5); // Narrower arch

            BlockPos archPos = new BlockPos((int) Math.round(posX), (int) Math.round(posY), (int) Math.round(posZ));

            level.setBlock(archPos, Blocks.IRON_BLOCK.defaultBlockState(), 2);
        }
    }


    /**
     * Returns 0..size-1 in random order. The shuffle uses a java.util.Random seeded from the
     * world-gen source, so the order follows that source's sequence.
     */
    private static List<Integer> getShuffledIndices(int size, RandomSource random) {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < size; i++) indices.add(i);
        Collections.shuffle(indices, new Random(random.nextLong()));
        return indices;
    }

    /**
     * Null and empty strings come back unchanged. Otherwise the first character is uppercased and
     * the rest lowercased: "hELLO" becomes "Hello".
     */
    public static String capitalizeFirstOnly(String input) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        return Character.toUpperCase(input.charAt(0)) + input.substring(1).toLowerCase();
    }

}
