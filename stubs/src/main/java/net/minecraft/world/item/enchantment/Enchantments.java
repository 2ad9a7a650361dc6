package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's Enchantments: keys of the vanilla enchantments the mod names, and their built-in entries. */
public class Enchantments {
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> KNOCKBACK = key("knockback");
    public static final ResourceKey<Enchantment> FIRE_ASPECT = key("fire_aspect");
    public static final ResourceKey<Enchantment> LOOTING = key("looting");

    /**
     * Only these four are registered, each with just a name and a max level, unlike the game's
     * bootstrap, which registers every vanilla enchantment with costs, slots and effects.
     */
    public static void bootstrap(BootstrapContext<Enchantment> context) {
        register(context, SHARPNESS, 5);
        register(context, KNOCKBACK, 2);
        register(context, FIRE_ASPECT, 2);
        register(context, LOOTING, 3);
    }

    private static void register(BootstrapContext<Enchantment> context, ResourceKey<Enchantment> key, int maxLevel) {
        context.register(key, new Enchantment(Component.translatable(descriptionId(key)), maxLevel));
    }

    private static String descriptionId(ResourceKey<Enchantment> key) {
        return "enchantment." + key.location().getNamespace() + "." + key.location().getPath();
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }
}
