package net.tallanor.dots.api;

import java.util.List;
import java.util.function.Supplier;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.resources.ResourceLocation;

/**
 * Public API for registering custom enchantments from addon mods.
 *
 * Example:
 * <pre>
 *   @SubscribeEvent
 *   public void onRegistration(AddonRegistrationEvent event) {
 *       EnchantmentAPI.register("lifesteal_hit", LifestealHitEnchantment::new);
 *   }
 * </pre>
 */
public final class EnchantmentAPI {

    /**
     * Static-only facade over EnchantmentRegistry.
     */
    private EnchantmentAPI() {}

    /**
     * Register a custom enchantment.
     *
     * @param id          plain name id (not ResourceLocation)
     * @param constructor supplier that creates the enchantment instance
     */
    public static void register(String id, Supplier<? extends AbstractEnchantment> constructor) {
        // Registered with a plain string, while get expects a ResourceLocation.
        EnchantmentRegistry.register(id, constructor);
    }

    /** Get an enchantment instance by id. */
    public static AbstractEnchantment get(ResourceLocation id) {
        return EnchantmentRegistry.get(id);
    }

    /** Get all registered enchantment ids. */
    public static List<ResourceLocation> getRegisteredEnchantments() {
        // Returns ids only; pass each to get for the instance.
        return EnchantmentRegistry.getRegisteredEnchantments();
    }
}
