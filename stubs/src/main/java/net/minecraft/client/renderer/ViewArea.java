package net.minecraft.client.renderer;

/** Stand-in for Minecraft's ViewArea: the grid of render sections around the camera (not modelled beyond its type). */
public class ViewArea {
}
