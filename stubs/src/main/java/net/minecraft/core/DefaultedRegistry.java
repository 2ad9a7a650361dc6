package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's DefaultedRegistry: a registry that answers a default value for unknown ids. */
public interface DefaultedRegistry<T> extends Registry<T> {
    ResourceLocation getDefaultKey();
}
