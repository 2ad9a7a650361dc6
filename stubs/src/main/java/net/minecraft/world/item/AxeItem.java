package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

/** Stand-in for Minecraft's AxeItem: a tiered tool for wood (stripping logs is not modelled). */
public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, Item.Properties properties) {
        super(tier, BlockTags.MINEABLE_WITH_AXE, properties);
    }
}
