/*
 * Maps "dots" ids to gateway component constructors and builds a component when asked. create()
 * cannot find any of the three built-in components until initialize() has run, and it returns null
 * for any id without a constructor.
 */
package net.tallanor.dots.registry;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.tallanor.dots.gateway.GatewayComponent;
import net.tallanor.dots.gateway.components.HealingAuraGatewayComponent;
import net.tallanor.dots.gateway.components.PortalAccessGatewayComponent;
import net.tallanor.dots.gateway.components.SanctuaryGatewayComponent;
import net.minecraft.resources.ResourceLocation;

public class GatewayComponentRegistry {
    private static final Map<ResourceLocation, Supplier<? extends GatewayComponent>> REGISTERED = new HashMap<>();

    public static final ResourceLocation HEALING_AURA = id("healing_aura");
    public static final ResourceLocation PORTAL_ACCESS = id("portal_access");
    public static final ResourceLocation SANCTUARY = id("sanctuary");

    public static void initialize() {
        register(HEALING_AURA, HealingAuraGatewayComponent::new);
        register(PORTAL_ACCESS, PortalAccessGatewayComponent::new);
        register(SANCTUARY, SanctuaryGatewayComponent::new);
    }

    /**
     * Stores the id exactly as given; unlike the enchantment registry, no resolving step applies.
     * A repeated id replaces the earlier supplier.
     */
    public static void register(ResourceLocation id, Supplier<? extends GatewayComponent> constructor) {
        REGISTERED.put(id, constructor);
    }

    public static GatewayComponent create(ResourceLocation id) {
        Supplier<? extends GatewayComponent> constructor = REGISTERED.get(id);
        return constructor != null ? constructor.get() : null;
    }

    public static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("dots", name);
    }
}
