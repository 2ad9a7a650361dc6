/*
 * Turns a dream-realm seed position into a Nightmare Gate block on the overworld surface at the
 * same x and z, stores the seed and tier in the gate's block entity, then broadcasts one message
 * to every player; disabled gates in the config make the whole call a no-op.
 */
package net.tallanor.dots.helpers;

import net.tallanor.dots.Config;
import net.tallanor.dots.blocks.entity.NightmareGateBlockEntity;
import net.tallanor.dots.registry.DawnBlockRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

public final class NightmareGateHelper {

    private NightmareGateHelper() {
    }

    // Places a Nightmare Gate on the overworld's surface above seedPos, unless one is already there,
    // and announces it to all players.
    public static void openGate(ServerLevel dreamRealmLevel, BlockPos seedPos, int tarnishTier) {
        if (!Config.nightmareGatesEnabled) return;

        ServerLevel overworld = dreamRealmLevel.getServer().overworld();
        // Forces the chunk to load at FULL status so the heightmap read below reflects generated
        // terrain.
        overworld.getChunk(seedPos.getX() >> 4, seedPos.getZ() >> 4, ChunkStatus.FULL, true);
        // This heightmap ignores leaves, so the gate lands on the ground rather than on a tree
        // canopy.
        int surfaceY = overworld.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, seedPos.getX(), seedPos.getZ());
        BlockPos gatePos = new BlockPos(seedPos.getX(), surfaceY, seedPos.getZ());

        // Returning here makes repeat calls for the same column skip the placement, configuration
        // and broadcast.
        if (overworld.getBlockState(gatePos).is(DawnBlockRegistry.NIGHTMARE_GATE.get())) return;

        overworld.setBlock(gatePos, DawnBlockRegistry.NIGHTMARE_GATE.get().defaultBlockState(), Block.UPDATE_ALL);

        if (overworld.getBlockEntity(gatePos) instanceof NightmareGateBlockEntity gate) {
            gate.configure(seedPos, tarnishTier);
        }

        overworld.getServer().getPlayerList().broadcastSystemMessage(
                Component.literal("A Nightmare Gate has torn open in the waking world...")
                        .withStyle(ChatFormatting.DARK_PURPLE),
                false);
    }
}
