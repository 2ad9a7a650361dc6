/*
 * Creates and registers a "dots:soul" block set type and a wood type built on it when the class
 * first loads, so SOUL_SET must initialize before SOUL.
 */
package net.tallanor.dots.registry;

import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;

public final class DawnWoodTypes {
    public static final BlockSetType SOUL_SET = BlockSetType.register(new BlockSetType("dots:soul"));
    public static final WoodType SOUL = WoodType.register(new WoodType("dots:soul", SOUL_SET));

    private DawnWoodTypes() {
    }
}
