package net.minecraft.world.item;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.crafting.Ingredient;

/** Stand-in for Minecraft's ArmorMaterials: the vanilla armour materials of the vanilla armour the mod names. */
public class ArmorMaterials {
    public static final Holder<ArmorMaterial> LEATHER = material("leather", 1, 2, 3, 1, 15, () -> Ingredient.of(Items.LEATHER), SoundEvents.ARMOR_EQUIP_LEATHER, 0.0F, 0.0F);
    public static final Holder<ArmorMaterial> IRON = material("iron", 2, 5, 6, 2, 9, () -> Ingredient.of(Items.IRON_INGOT), SoundEvents.ARMOR_EQUIP_IRON, 0.0F, 0.0F);
    public static final Holder<ArmorMaterial> DIAMOND = material("diamond", 3, 6, 8, 3, 10, () -> Ingredient.of(Items.DIAMOND), SoundEvents.ARMOR_EQUIP_DIAMOND, 2.0F, 0.0F);
    public static final Holder<ArmorMaterial> NETHERITE = material("netherite", 3, 6, 8, 3, 15, () -> Ingredient.of(Items.NETHERITE_INGOT), SoundEvents.ARMOR_EQUIP_NETHERITE, 3.0F, 0.1F);

    /**
     * Builds a direct, unregistered holder with no body-armour entry and a single undyed layer;
     * Minecraft registers each material, gives body defence and layers leather as dyeable plus
     * overlay.
     */
    private static Holder<ArmorMaterial> material(String name, int boots, int leggings, int chestplate, int helmet, int enchantmentValue, Supplier<Ingredient> repairIngredient,
                                                  Holder<SoundEvent> equipSound, float toughness, float knockbackResistance) {
        Map<ArmorItem.Type, Integer> defense = Map.of(ArmorItem.Type.BOOTS, boots, ArmorItem.Type.LEGGINGS, leggings,
                ArmorItem.Type.CHESTPLATE, chestplate, ArmorItem.Type.HELMET, helmet);
        return Holder.direct(new ArmorMaterial(defense, enchantmentValue, equipSound, repairIngredient,
                List.of(new ArmorMaterial.Layer(ResourceLocation.withDefaultNamespace(name))), toughness, knockbackResistance));
    }
}
