/*
 * Spawns at most one awakened human near a player in the Dream Realm each time tick passes all of
 * its gates. The gates run cheapest first: the config toggle, the dimension, the game-time
 * interval, then a one-in-N roll. Only after that does findSpawnPosition pick a column on a ring
 * around the player and check that it is open. The new entity is placed, finalized as a natural
 * spawn and added to the level.
 */
package net.tallanor.dots.handlers;

import net.tallanor.dots.Config;
import net.tallanor.dots.entities.AwakenedHumanEntity;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.tallanor.dots.registry.DawnEntityRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Spawns {@link AwakenedHumanEntity}s around a player who is in the Dream Realm,
 * at a configurable interval and with a configurable chance.
 *
 * <p>The cheap dimension/time gates run first and the random roll short-circuits the
 * spawn work most ticks.</p>
 */
public final class AwakenedHumanSpawnHandler {

    /**
     * The ring is measured in blocks, and the radius is drawn uniformly from 24 to 48 inclusive.
     */
    private static final int MIN_RADIUS = 24;
    private static final int MAX_RADIUS = 48;

    private AwakenedHumanSpawnHandler() {}

    public static void tick(ServerPlayer player) {
        if (!Config.awakenedHumanDreamRealmSpawnEnabled) return;

        ServerLevel level = player.serverLevel();
        if (!level.dimension().equals(DawnDimensionRegistry.DREAM_REALM_KEY)) return;

        // Game time is shared by the whole level, so every player in the realm is checked on the
        // same ticks. With an interval of 200, checks fall at game times 0, 200, 400 and so on.
        if (level.getGameTime() % Config.awakenedHumanSpawnCheckIntervalTicks != 0) return;
        // nextInt(N) returns 0 once in N draws, so a chance of 5 passes about 20% of checks.
        if (level.random.nextInt(Config.awakenedHumanSpawnChance) != 0) return;

        BlockPos spawnPos = findSpawnPosition(level, player);
        if (spawnPos == null) return;

        EntityType<?> type = DawnEntityRegistry.AWAKENED_HUMAN.get();
        // Returns quietly when create yields null or an entity of another class.
        if (!(type.create(level) instanceof AwakenedHumanEntity human)) return;

        // Adding 0.5 centres the mob on the block, and the yaw is random in the range 0 to 360.
        human.moveTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5,
                level.random.nextFloat() * 360.0F, 0.0F);
        human.finalizeSpawn(level, level.getCurrentDifficultyAt(spawnPos),
                MobSpawnType.NATURAL, null);
        if (!level.addFreshEntity(human)) {
            human.discard();
        }
    }

    private static BlockPos findSpawnPosition(ServerLevel level, ServerPlayer player) {
        RandomSource random = level.random;
        // For example, angle 0 and radius 30 give x = playerX + 30 and z = playerZ, after
        // Math.round.
        double angle = random.nextDouble() * Math.PI * 2.0;
        int radius = MIN_RADIUS + random.nextInt(MAX_RADIUS - MIN_RADIUS + 1);
        int x = player.getBlockX() + (int) Math.round(Math.cos(angle) * radius);
        int z = player.getBlockZ() + (int) Math.round(Math.sin(angle) * radius);

        BlockPos column = new BlockPos(x, 0, z);
        // The y of 0 here only serves the chunk lookup. Columns in unloaded chunks give no spawn
        // rather than forcing a load.
        if (!level.hasChunkAt(column)) return null;

        BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column);
        if (!level.getFluidState(top).isEmpty()) return null;
        // Rejects the spot if the heightmap position holds fluid or any block with a collision
        // shape.
        if (!level.getBlockState(top).getCollisionShape(level, top).isEmpty()) return null;
        return top;
    }
}
