package net.tallanor.dots.blocks;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.tallanor.dots.blocks.entity.GatewayBlockEntity;
import net.tallanor.dots.gateway.GatewayComponent;
import net.tallanor.dots.gateway.RangeConfigurable;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2COpenGatewayScreenPacket;
import net.tallanor.dots.registry.DawnBlockEntityRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Gateway of a citadel: adjacent gateway blocks form one machine (see
 * {@link GatewayBlockEntity}). Using one opens the gateway screen with its controller's claim and
 * components; a change next to it makes the group resolve again. The block entity renderer draws
 * it (its own model, its disguise, or nothing when invisible), so neighbours are never culled by it.
 */
public class GatewayBlock extends BaseEntityBlock {

    // The properties are fixed, so the codec rebuilds the block from nothing.
    public static final MapCodec<GatewayBlock> CODEC = simpleCodec(properties -> new GatewayBlock());

    public GatewayBlock() {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.STONE)
                .strength(-1.0F, 3600000.0F)
                .noLootTable()
                .noOcclusion()
                .sound(SoundType.STONE));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GatewayBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide ? null
                : createTickerHelper(type, DawnBlockEntityRegistry.GATEWAY.get(), GatewayBlockEntity::tick);
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof GatewayBlockEntity gateway) {
            DawnNetwork.sendToPlayer(screenPacket(gateway.getController(), serverPlayer), serverPlayer);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** A block placed or removed next to this one can join or split the group. */
    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                BlockPos neighborPos, boolean movedByPiston) {
        if (level.getBlockEntity(pos) instanceof GatewayBlockEntity gateway) {
            gateway.markGroupDirty();
        }
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
    }

    /** A disguised gateway gives off the light of the block it poses as; an invisible one gives none. */
    @Override
    public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) {
        if (level.getBlockEntity(pos) instanceof GatewayBlockEntity gateway) {
            if (gateway.isInvisible()) {
                return 0;
            }
            BlockState disguise = gateway.getDisguiseState();
            if (disguise != null) {
                return disguise.getLightEmission();
            }
        }
        return super.getLightEmission(state, level, pos);
    }

    /**
     * The screen contents for {@code player}: the controller's position (claims and range edits
     * go to it), claim state and every installed component, ids being the registry ids the
     * range packet looks components up by.
     */
    private static S2COpenGatewayScreenPacket screenPacket(GatewayBlockEntity controller, ServerPlayer player) {
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> descriptions = new ArrayList<>();
        List<Boolean> hasRange = new ArrayList<>();
        List<Integer> range = new ArrayList<>();
        List<Integer> minRange = new ArrayList<>();
        List<Integer> maxRange = new ArrayList<>();
        for (Map.Entry<ResourceLocation, GatewayComponent> entry : controller.getComponentsById().entrySet()) {
            GatewayComponent component = entry.getValue();
            ids.add(entry.getKey().toString());
            names.add(component.getName());
            descriptions.add(component.getDescription());
            if (component instanceof RangeConfigurable ranged) {
                hasRange.add(true);
                range.add(ranged.getRange());
                minRange.add(ranged.getMinRange());
                maxRange.add(ranged.getMaxRange());
            } else {
                hasRange.add(false);
                range.add(0);
                minRange.add(0);
                maxRange.add(0);
            }
        }
        return new S2COpenGatewayScreenPacket(controller.getBlockPos(), controller.hasOwner(),
                controller.isOwner(player), controller.getOwnerName(),
                ids, names, descriptions, hasRange, range, minRange, maxRange);
    }
}
