package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's AdvancementHolder: an advancement with its id. */
public record AdvancementHolder(ResourceLocation id, Advancement value) {
}
