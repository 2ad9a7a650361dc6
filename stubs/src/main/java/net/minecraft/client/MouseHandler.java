package net.minecraft.client;

/** Stand-in for Minecraft's MouseHandler: the client's mouse input (not modelled beyond its type). */
public class MouseHandler {
}
