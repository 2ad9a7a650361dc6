package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Stand-in for Minecraft's BlockTags: the vanilla block tag keys the mod names. */
public final class BlockTags {
    public static final TagKey<Block> CORALS = TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("corals"));

    private BlockTags() {
    }
}
