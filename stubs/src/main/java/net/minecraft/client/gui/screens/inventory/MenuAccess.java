package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

/** Stand-in for Minecraft's MenuAccess: a screen that shows a container menu. */
public interface MenuAccess<T extends AbstractContainerMenu> {
    T getMenu();
}
