/*
 * Registers two Curios slot predicates, dots:garment and dots:head. Each accepts a stack only when
 * its item carries the item tag with the same id, so tag data, not code, decides which items fit
 * those slots.
 */
package net.tallanor.dots.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;

public class DawnPredicatesRegistry {

    /**
     * Curios slot definitions refer to validators by these ids. The tags below reuse the same
     * strings, but they are keys in a different registry.
     */
    public static final ResourceLocation GARMENT_VALIDATOR = ResourceLocation.fromNamespaceAndPath("dots", "garment");
    public static final ResourceLocation HEAD_VALIDATOR = ResourceLocation.fromNamespaceAndPath("dots", "head");

    public static final TagKey<Item> GARMENT_ITEMS = ItemTags.create(
            ResourceLocation.fromNamespaceAndPath("dots", "garment")
    );

    public static final TagKey<Item> HEAD_ITEMS = ItemTags.create(
            ResourceLocation.fromNamespaceAndPath("dots", "head")
    );

    /**
     * Tag membership comes from loaded data, so until tags are bound stack.is returns false and
     * neither predicate accepts anything.
     */
    public static void registerCuriosPredicates() {
        CuriosApi.registerCurioPredicate(GARMENT_VALIDATOR, slotResult -> {
            ItemStack stack = slotResult.stack();
            return stack.is(GARMENT_ITEMS);
        });

        CuriosApi.registerCurioPredicate(HEAD_VALIDATOR, slotResult -> {
            ItemStack stack = slotResult.stack();
            return stack.is(HEAD_ITEMS);
        });
    }

}
