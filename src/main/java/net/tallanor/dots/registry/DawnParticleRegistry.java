/*
 * Registers one particle type, dots:memory_spark, in a DeferredRegister, and register attaches it
 * to the mod event bus so the type exists after registration.
 */
package net.tallanor.dots.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class DawnParticleRegistry {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "dots");

    /**
     * false leaves the particle subject to the client's particle setting and distance limits.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> MEMORY_SPARK =
            PARTICLE_TYPES.register("memory_spark", () -> new SimpleParticleType(false));

    public static void register(IEventBus modEventBus) {
        PARTICLE_TYPES.register(modEventBus);
    }
}
