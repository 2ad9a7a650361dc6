package net.minecraft.client.gui;

/** Stand-in for Minecraft's Gui: the in-game HUD (not modelled beyond its type). */
public class Gui {
}
