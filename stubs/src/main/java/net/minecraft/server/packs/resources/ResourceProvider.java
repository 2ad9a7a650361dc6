package net.minecraft.server.packs.resources;

/** Stand-in for Minecraft's ResourceProvider: where resources (shader files, textures) would be read from; nothing is read. */
public interface ResourceProvider {
}
