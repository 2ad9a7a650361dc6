package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HangingSignBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;

/** Stand-in for Minecraft's CeilingHangingSignBlock: a sign hanging from a ceiling. */
public class CeilingHangingSignBlock extends SignBlock {
    public CeilingHangingSignBlock(WoodType type, BlockBehaviour.Properties properties) {
        super(type, properties);
    }

    @Override
    protected MapCodec<CeilingHangingSignBlock> codec() {
        // Reuses this block's wood type; the game's codec reads the wood type as a field.
        return simpleCodec(properties -> new CeilingHangingSignBlock(type(), properties));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HangingSignBlockEntity(pos, state);
    }
}
