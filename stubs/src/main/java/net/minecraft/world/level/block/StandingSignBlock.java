package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.WoodType;

/** Stand-in for Minecraft's StandingSignBlock: a standing sign on the ground. */
public class StandingSignBlock extends SignBlock {
    public StandingSignBlock(WoodType type, BlockBehaviour.Properties properties) {
        super(type, properties);
    }

    @Override
    protected MapCodec<StandingSignBlock> codec() {
        // The wood type comes from this block instead of being encoded, unlike the game.
        return simpleCodec(properties -> new StandingSignBlock(type(), properties));
    }
}
