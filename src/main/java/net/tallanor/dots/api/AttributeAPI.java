package net.tallanor.dots.api;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.attributes.AbstractAttribute;
import net.tallanor.dots.registry.AttributeRegistry;
import net.minecraft.resources.ResourceLocation;

/**
 * Public API for registering custom attributes from addon mods.
 *
 * Example:
 * <pre>
 *   @SubscribeEvent
 *   public void onRegistration(AddonRegistrationEvent event) {
 *       AttributeAPI.register("darkness_flame", DarknessFlameAttribute::new);
 *       AttributeAPI.register("void_touched", Element.byId("darkness"), VoidTouchedAttribute::new);
 *   }
 * </pre>
 */
public final class AttributeAPI {

    /**
     * Static-only facade; every method forwards straight to AttributeRegistry.
     */
    private AttributeAPI() {}

    /** Register an attribute without any banned element. */
    public static void register(String id, Supplier<? extends AbstractAttribute> constructor) {
        // Registration takes a plain string id, but lookups below take a ResourceLocation, so
        // callers cannot look up with the same string they registered.
        AttributeRegistry.register(id, constructor);
    }

    /**
     * Register an attribute banned for a specific element.
     */
    public static void register(String id, Element bannedElement,
                                Supplier<? extends AbstractAttribute> constructor) {
        AttributeRegistry.register(id, bannedElement, constructor);
    }

    /**
     * Register an attribute banned for multiple elements.
     */
    public static void register(String id, Set<Element> bannedElements,
                                Supplier<? extends AbstractAttribute> constructor) {
        // Same as the single-element overload, but for an attribute barred from several elements
        // at once.
        AttributeRegistry.register(id, bannedElements, constructor);
    }

    /** Get an attribute instance by id. */
    public static AbstractAttribute get(ResourceLocation id) {
        // Keyed by ResourceLocation, not by the plain id passed to register.
        return AttributeRegistry.get(id);
    }

    /** Get all attribute ids eligible for the given element. */
    public static List<ResourceLocation> getEligibleForElement(Element element) {
        // Returns ids only; resolve each through get to obtain an instance.
        return AttributeRegistry.getEligibleForElement(element);
    }
}
