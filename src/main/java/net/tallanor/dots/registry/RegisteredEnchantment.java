package net.tallanor.dots.registry;

import java.util.function.Supplier;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.minecraft.resources.ResourceLocation;

/**
 * Metadata wrapper for a registered enchantment.
 *
 * This class is NOT the enchantment itself, but a descriptor used by the registry.
 * It ties together:
 *  - an identifier (ResourceLocation)
 *  - a constructor that produces a fresh enchantment instance
 */
class RegisteredEnchantment {

    // =========================================================
    // IDENTITY
    // =========================================================
    /**
     * Unique identifier for this enchantment.
     */
    public final ResourceLocation id;

    // =========================================================
    // CONSTRUCTOR FACTORY
    // =========================================================
    /**
     * Supplier used to generate a NEW enchantment instance each time.
     */
    public final Supplier<? extends AbstractEnchantment> constructor;

    // =========================================================
    // CONSTRUCTOR
    // =========================================================
    /**
     * Creates a new enchantment descriptor.
     *
     * @param id          unique enchantment ID
     * @param constructor supplier that returns a fresh enchantment instance
     */
    public RegisteredEnchantment(ResourceLocation id, Supplier<? extends AbstractEnchantment> constructor) {
        // Neither argument is checked. A null constructor fails only when createInstance() is
        // called.
        this.id = id;
        this.constructor = constructor;
    }

    // =========================================================
    // FACTORY EXECUTION
    // =========================================================
    /**
     * Creates a fresh enchantment instance using the registered constructor.
     *
     * @return new AbstractEnchantment instance
     */
    public AbstractEnchantment createInstance() {
        // The supplier runs on every call. Whether the result is a new object depends entirely on
        // the supplier passed in.
        return constructor.get();
    }
}
