/*
 * Bone block copy that differs only in showing cyan on maps.
 */
package net.tallanor.dots.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/** Cyan bone block; copies the vanilla bone block's properties. */
public class CyanBoneBlock extends Block {
    public CyanBoneBlock() {
        // ofFullCopy takes every bone block property, and mapColor then overrides only the map
        // colour, to cyan.
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.BONE_BLOCK)
                .mapColor(MapColor.COLOR_CYAN));
    }
}
