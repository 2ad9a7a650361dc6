/*
 * Client request to claim the gateway block at a given position. handle checks, in order, that the
 * sender is in a server level, that the block's centre is within 8 blocks, that a
 * GatewayBlockEntity is there, and that the player's soul rank is Saint or higher. Only then does
 * it try the claim; on success it records the gateway position and the block above it in the
 * player's dream-realm data and sends the gateway screen sync with the owner's name.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.aspects.AbstractAspectRank;
import net.tallanor.dots.blocks.entity.GatewayBlockEntity;
import net.tallanor.dots.common.SoulRank;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncGatewayScreenPacket;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class C2SClaimGatewayPacket {
    /**
     * Squared distance, compared with distanceToSqr to avoid a square root: 64 means 8 blocks, so
     * 7 blocks away (49) passes and 9 blocks (81) fails.
     */
    private static final double MAX_CLAIM_DISTANCE_SQR = 64.0;

    public final BlockPos pos;

    public C2SClaimGatewayPacket(BlockPos pos) {
        this.pos = pos;
    }

    public static void encode(C2SClaimGatewayPacket msg, FriendlyByteBuf buf) {
        buf.writeBlockPos(msg.pos);
    }

    public static C2SClaimGatewayPacket decode(FriendlyByteBuf buf) {
        return new C2SClaimGatewayPacket(buf.readBlockPos());
    }

    public static void handle(C2SClaimGatewayPacket msg, ServerPlayer sender) {
        if (!(sender.level() instanceof ServerLevel)) return;
        // The distance check comes before the block entity lookup, so positions far from the
        // player are never queried.
        if (sender.distanceToSqr(Vec3.atCenterOf(msg.pos)) > MAX_CLAIM_DISTANCE_SQR) return;

        BlockEntity be = sender.level().getBlockEntity(msg.pos);
        if (!(be instanceof GatewayBlockEntity gateway)) return;

        AspectComponent aspect = sender.getData(PlayerDataAttachments.ASPECT.get());
        AbstractAspectRank rank = aspect.getAspectRank();
        // A null rank fails; otherwise the comparison uses SoulRank declaration order, so every
        // rank declared at or after Saint qualifies.
        boolean qualifies = rank != null && rank.getSoulRank().ordinal() >= SoulRank.Saint.ordinal();
        if (!qualifies) return;

        // When claimIfUnowned returns false nothing is stored and nothing is sent.
        if (gateway.claimIfUnowned(sender)) {
            sender.getData(PlayerDataAttachments.DREAM_REALM.get()).setGatewayPosition(msg.pos);
            // The teleport spot is one block above the gateway.
            sender.getData(PlayerDataAttachments.DREAM_REALM.get()).setGatewayTeleportPosition(msg.pos.above());
            DawnNetwork.sendToPlayer(
                    new S2CSyncGatewayScreenPacket(true, gateway.getOwnerName()),
                    sender
            );
        }
    }
}
