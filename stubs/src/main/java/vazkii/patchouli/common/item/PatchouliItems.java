package vazkii.patchouli.common.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Stand-in for Patchouli's PatchouliItems: the guide book item. */
public final class PatchouliItems {
    /**
     * A plain Item, so using it opens no book, unlike Patchouli's.
     */
    public static final Item BOOK = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.fromNamespaceAndPath("patchouli", "guide_book"), new Item(new Item.Properties()));
}
