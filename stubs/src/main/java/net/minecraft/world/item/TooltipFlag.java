package net.minecraft.world.item;

/** Stand-in for Minecraft's TooltipFlag: whether tooltips are shown in advanced mode. */
public interface TooltipFlag {
    boolean isAdvanced();
}
