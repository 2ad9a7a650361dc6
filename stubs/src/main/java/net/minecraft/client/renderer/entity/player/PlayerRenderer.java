package net.minecraft.client.renderer.entity.player;

/** Stand-in for Minecraft's PlayerRenderer: draws players (not modelled beyond its type). */
public class PlayerRenderer {
}
