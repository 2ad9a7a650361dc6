/*
 * Lets a player change the range of one component on a gateway. The handler checks, in order, that
 * the sender is on a server level, is within eight blocks of the block's center, that the block is
 * a gateway, and that the sender owns its controller. It then parses the component id and applies
 * the range only when that component is RangeConfigurable. Any failed check returns without
 * effect.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.blocks.entity.GatewayBlockEntity;
import net.tallanor.dots.gateway.GatewayComponent;
import net.tallanor.dots.gateway.RangeConfigurable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Updates a single range-configurable component's range on a gateway's controller.
 */
public class C2SSetGatewayComponentRangePacket {
    /**
     * Kept squared so it compares directly with distanceToSqr without a square root; 8*8 = 64
     * means eight blocks.
     */
    private static final double MAX_EDIT_DISTANCE_SQR = 8*8;

    public final BlockPos pos;
    public final String componentId;
    public final int range;

    public C2SSetGatewayComponentRangePacket(BlockPos pos, String componentId, int range) {
        this.pos = pos;
        this.componentId = componentId;
        this.range = range;
    }

    public static void encode(C2SSetGatewayComponentRangePacket msg, FriendlyByteBuf buf) {
        buf.writeBlockPos(msg.pos);
        buf.writeUtf(msg.componentId);
        buf.writeInt(msg.range);
    }

    public static C2SSetGatewayComponentRangePacket decode(FriendlyByteBuf buf) {
        return new C2SSetGatewayComponentRangePacket(buf.readBlockPos(), buf.readUtf(), buf.readInt());
    }

    public static void handle(C2SSetGatewayComponentRangePacket msg, ServerPlayer sender) {
        if (!(sender.level() instanceof ServerLevel level)) return;
        if (sender.distanceToSqr(Vec3.atCenterOf(msg.pos)) > MAX_EDIT_DISTANCE_SQR) return;

        BlockEntity be = level.getBlockEntity(msg.pos);
        if (!(be instanceof GatewayBlockEntity gateway)) return;
        // Edits always go to the controller, so a packet aimed at a non-controller gateway block
        // still changes the controller's component.
        GatewayBlockEntity controller = gateway.getController();
        if (!controller.isOwner(sender)) return;

        ResourceLocation id = ResourceLocation.tryParse(msg.componentId);
        if (id == null) return;
        GatewayComponent component = controller.getComponent(id);
        if (component instanceof RangeConfigurable rc) {
            rc.setRange(msg.range);
            // setChanged marks the controller's block entity as modified so the new range is
            // saved.
            controller.setChanged();
        }
    }
}
