package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

/** Stand-in for Minecraft's Ingredient: the items a recipe slot accepts, given by an item tag or a list of items. */
public final class Ingredient {
    @Nullable
    private final TagKey<Item> tag;
    private final List<Item> items;

    private Ingredient(@Nullable TagKey<Item> tag, List<Item> items) {
        this.tag = tag;
        this.items = items;
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(tag, List.of());
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(null, Arrays.stream(items).map(ItemLike::asItem).toList());
    }
}
