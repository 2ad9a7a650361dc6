package net.minecraft.world.level.block;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Stand-in for Minecraft's FireBlock: fire, with the ignite and burn odds of flammable blocks. */
public class FireBlock extends Block {
    private final Map<Block, Integer> igniteOdds = new ConcurrentHashMap<>();
    private final Map<Block, Integer> burnOdds = new ConcurrentHashMap<>();

    public FireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public void setFlammable(Block block, int encouragement, int flammability) {
        igniteOdds.put(block, encouragement);
        burnOdds.put(block, flammability);
    }
}
