/*
 * Black, wool-sounding block that cannot be broken (strength -1), resists explosions with 3600000
 * and has no loot table.
 */
package net.tallanor.dots.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public class ShadowBlock extends Block {

    public ShadowBlock() {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_BLACK)
                .strength(-1.0F, 3600000.0F)
                .noLootTable()
                .sound(SoundType.WOOL));
    }
}
