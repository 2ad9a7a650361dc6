package net.minecraft.world.inventory;

/** Stand-in for Minecraft's ClickAction: a primary (left) or secondary (right) click on a slot. */
public enum ClickAction {
    PRIMARY,
    SECONDARY
}
