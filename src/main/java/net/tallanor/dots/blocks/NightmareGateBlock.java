package net.tallanor.dots.blocks;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.tallanor.dots.blocks.entity.NightmareGateBlockEntity;
import net.tallanor.dots.entities.AbstractNightmareCreature;
import net.tallanor.dots.registry.DamageTypeRegistry;
import net.tallanor.dots.registry.DawnBlockEntityRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/**
 * A Nightmare Gate torn open in the waking world by a ripe seed: its block entity sends out
 * waves of invaders and closes the gate once the seed is gone. It has no collision; any living
 * thing of the waking world that steps into it is hurt by the gate, the Nightmare's own
 * creatures pass unharmed.
 */
public class NightmareGateBlock extends BaseEntityBlock {

    // The properties are fixed, so the codec rebuilds the block from nothing.
    public static final MapCodec<NightmareGateBlock> CODEC = simpleCodec(properties -> new NightmareGateBlock());

    /** Damage per hit while inside the gate; the victim's hurt cooldown spaces the hits. */
    private static final float CONTACT_DAMAGE = 4.0F;

    public NightmareGateBlock() {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_BLACK)
                .noCollission()
                .strength(-1.0F, 3600000.0F)
                .noLootTable());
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
        return new NightmareGateBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide ? null
                : createTickerHelper(type, DawnBlockEntityRegistry.NIGHTMARE_GATE.get(), NightmareGateBlockEntity::tick);
    }

    @Override
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (level instanceof ServerLevel serverLevel && entity instanceof LivingEntity living
                && !(living instanceof AbstractNightmareCreature)) {
            living.hurt(DamageTypeRegistry.nightmareGate(serverLevel, null), CONTACT_DAMAGE);
        }
        super.entityInside(state, level, pos, entity);
    }
}
