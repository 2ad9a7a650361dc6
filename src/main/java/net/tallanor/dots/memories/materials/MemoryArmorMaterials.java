/*
 * Defines two armor materials, each wrapped directly in a holder rather than looked up from a
 * registry. Each one sets per-slot defense, enchantability, an equip sound, a single texture
 * layer, toughness and knockback resistance. Its repair ingredient is read from an item tag only
 * when the supplier is called, so only items that data packs place in that tag can repair it.
 */
package net.tallanor.dots.memories.materials;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;

public final class MemoryArmorMaterials {

    private MemoryArmorMaterials() {
    }

    /**
     * Ingredient.of on this tag matches whatever items the tag holds at the time the supplier is
     * called; if the tag is empty, no item can repair this armor.
     */
    private static final TagKey<Item> NO_REPAIR = TagKey.create(
            Registries.ITEM, ResourceLocation.fromNamespaceAndPath("dots", "repairs_puppeteers_shroud_armor")
    );

    /**
     * Full set: 4+8+6+2 = 20 defense, enchantability 20, toughness 0.5 and knockback resistance
     * 0.05 per piece.
     */
    public static final Holder<ArmorMaterial> PUPPETEERS_SHROUD = Holder.direct(new ArmorMaterial(Map.of(
            ArmorItem.Type.HELMET, 4,
            ArmorItem.Type.CHESTPLATE, 8,
            ArmorItem.Type.LEGGINGS, 6,
            ArmorItem.Type.BOOTS, 2),
            20,
            SoundEvents.ARMOR_EQUIP_LEATHER,
            () -> Ingredient.of(NO_REPAIR),
            List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("dots", "puppeteers_shroud"))),
            0.5F,
            0.05F));

    /**
     * A separate tag, so this material's repair items are set apart from the shroud's.
     */
    private static final TagKey<Item> NO_REPAIR_UNDYING_CHAIN = TagKey.create(
            Registries.ITEM, ResourceLocation.fromNamespaceAndPath("dots", "repairs_undying_chain_armor")
    );

    /**
     * Full set: 6+10+9+5 = 30 defense, enchantability 25, toughness 3 and knockback resistance 0.1
     * per piece.
     */
    public static final Holder<ArmorMaterial> UNDYING_CHAIN = Holder.direct(new ArmorMaterial(Map.of(
            ArmorItem.Type.HELMET, 6,
            ArmorItem.Type.CHESTPLATE, 10,
            ArmorItem.Type.LEGGINGS, 9,
            ArmorItem.Type.BOOTS, 5),
            25,
            SoundEvents.ARMOR_EQUIP_NETHERITE,
            () -> Ingredient.of(NO_REPAIR_UNDYING_CHAIN),
            List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("dots", "undying_chain"))),
            3F,
            0.1F));

}
