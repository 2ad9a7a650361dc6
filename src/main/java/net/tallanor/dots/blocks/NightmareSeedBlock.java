package net.tallanor.dots.blocks;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.tallanor.dots.blocks.entity.NightmareSeedBlockEntity;
import net.tallanor.dots.handlers.NightmarePartyManager;
import net.tallanor.dots.registry.DawnBlockEntityRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A Nightmare Seed in the Dream Realm. It grows on the server until it ripens into a Nightmare
 * Gate (see {@link NightmareSeedBlockEntity}), and using it opens or joins the party that
 * challenges its Nightmare. It cannot be broken: only a won Nightmare removes it.
 */
public class NightmareSeedBlock extends BaseEntityBlock {

    // The properties are fixed, so the codec rebuilds the block from nothing.
    public static final MapCodec<NightmareSeedBlock> CODEC = simpleCodec(properties -> new NightmareSeedBlock());

    public NightmareSeedBlock() {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_PURPLE)
                .strength(-1.0F, 3600000.0F)
                .noLootTable()
                .sound(SoundType.AMETHYST));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new NightmareSeedBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide ? null
                : createTickerHelper(type, DawnBlockEntityRegistry.NIGHTMARE_SEED.get(), NightmareSeedBlockEntity::tick);
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof NightmareSeedBlockEntity seed) {
            NightmarePartyManager.openOrJoin(serverPlayer, pos, seed.getTargetTier());
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
