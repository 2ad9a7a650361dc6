package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.WoodType;

/** Stand-in for Minecraft's WallSignBlock: a sign fixed to a wall. */
public class WallSignBlock extends SignBlock {
    public WallSignBlock(WoodType type, BlockBehaviour.Properties properties) {
        super(type, properties);
    }

    @Override
    protected MapCodec<WallSignBlock> codec() {
        // The wood type comes from this block instead of being encoded, unlike the game.
        return simpleCodec(properties -> new WallSignBlock(type(), properties));
    }
}
