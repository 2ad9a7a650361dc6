/*
 * Moves a sleeping player into the dream realm dimension and picks a standing spot there. On entry
 * it records the player's overworld position, using BlockPos.ZERO to mean unset. Without a gateway
 * position the destination is a random surface spot within 1000 blocks of the player. Otherwise it
 * is the nearest spot near the gateway where the feet and head blocks do not suffocate. The chosen
 * destination is stored on the component, a loading-screen packet is sent, and then the player is
 * teleported.
 */
package net.tallanor.dots.helpers;

import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CShowLoadingScreenPacket;
import net.tallanor.dots.playerdata.DreamRealmComponent;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public final class DreamRealmHelper {
    private static final int TELEPORT_RADIUS = 1000;

    private static final int SAFE_STAND_SEARCH_RADIUS = 8;

    private DreamRealmHelper() {}

    public static boolean isInDreamRealm(Entity entity) {
        return entity.level().dimension().equals(DawnDimensionRegistry.DREAM_REALM_KEY);
    }

    public static void enterDreamRealmViaSleep(ServerPlayer player, DreamRealmComponent dreamRealm) {
        ServerLevel dreamLevel = player.getServer().getLevel(DawnDimensionRegistry.DREAM_REALM_KEY);
        if (dreamLevel == null) return;

        // Only filled while still ZERO, so a position recorded earlier is kept.
        if (dreamRealm.getOverworldPosition().equals(BlockPos.ZERO)) {
            dreamRealm.setOverworldPosition(player.blockPosition());
        }

        BlockPos destination = dreamRealm.getGatewayPosition().equals(BlockPos.ZERO)
                ? MiscHelper.getRandomSurfacePos(dreamLevel, player.blockPosition(), TELEPORT_RADIUS)
                : nearestSafeStand(dreamLevel, dreamRealm.getGatewayTeleportPosition());
        dreamRealm.setDreamRealmPosition(destination);

        DawnNetwork.sendToPlayer(new S2CShowLoadingScreenPacket("Descending into the Dream Realm..."), player);

        // Adding 0.5 to x and z puts the player in the centre of the block.
        player.teleportTo(dreamLevel, destination.getX() + 0.5, destination.getY(), destination.getZ() + 0.5, player.getYRot(), player.getXRot());
    }

    public static BlockPos nearestSafeStand(ServerLevel level, BlockPos near) {
        if (isSafeStand(level, near)) return near;
        // Searches cube shells of growing radius, where a shell holds the offsets whose largest
        // absolute component equals r, so r = 1 has 26 cells. Within a shell the smallest squared
        // distance wins: a face neighbour (distance 1) beats a corner (distance 3), and ties keep
        // the first found in x, y, z order. With no safe cell within 8 blocks it falls back to a
        // random surface position.
        for (int r = 1; r <= SAFE_STAND_SEARCH_RADIUS; r++) {
            BlockPos best = null;
            long bestDist = Long.MAX_VALUE;
            for (int x = -r; x <= r; x++)
                for (int y = -r; y <= r; y++)
                    for (int z = -r; z <= r; z++) {
                        if (Math.max(Math.abs(x), Math.max(Math.abs(y), Math.abs(z))) != r) continue;
                        BlockPos candidate = near.offset(x, y, z);
                        if (!isSafeStand(level, candidate)) continue;
                        long dist = (long) x * x + (long) y * y + (long) z * z;
                        if (dist < bestDist) {
                            bestDist = dist;
                            best = candidate;
                        }
                    }
            if (best != null) return best;
        }
        return MiscHelper.getRandomSurfacePos(level, near, TELEPORT_RADIUS);
    }

    private static boolean isSafeStand(ServerLevel level, BlockPos pos) {
        // Only the two blocks a player occupies are checked, pos and the one above it.
        return !isSuffocating(level, pos) && !isSuffocating(level, pos.above());
    }

    private static boolean isSuffocating(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Air is excluded before asking the state whether it suffocates.
        return !state.isAir() && state.isSuffocating(level, pos);
    }
}
