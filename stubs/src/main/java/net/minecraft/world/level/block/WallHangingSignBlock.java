package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HangingSignBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;

/** Stand-in for Minecraft's WallHangingSignBlock: a hanging sign hung from a wall bracket. */
public class WallHangingSignBlock extends SignBlock {
    public WallHangingSignBlock(WoodType type, BlockBehaviour.Properties properties) {
        super(type, properties);
    }

    @Override
    protected MapCodec<WallHangingSignBlock> codec() {
        // The wood type comes from this block instead of being encoded, unlike the game's codec.
        return simpleCodec(properties -> new WallHangingSignBlock(type(), properties));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HangingSignBlockEntity(pos, state);
    }
}
