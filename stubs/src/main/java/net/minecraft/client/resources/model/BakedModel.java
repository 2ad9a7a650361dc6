package net.minecraft.client.resources.model;

/** Stand-in for Minecraft's BakedModel: a model baked from its JSON (no quads, as models are not loaded). */
public interface BakedModel {
}
