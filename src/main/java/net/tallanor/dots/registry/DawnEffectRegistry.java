/*
 * Declares the mod's two status effects under the "dots" namespace with a deferred register. BLEED
 * and SLEEPY are holders that stay unresolved until register attaches MOB_EFFECTS to the mod event
 * bus and the registry event constructs each effect.
 */
package net.tallanor.dots.registry;

import net.tallanor.dots.effects.BleedEffect;
import net.tallanor.dots.effects.SleepyEffect;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class DawnEffectRegistry {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "dots");

    public static final DeferredHolder<MobEffect, MobEffect> BLEED =
            MOB_EFFECTS.register("bleed", BleedEffect::new);
    public static final DeferredHolder<MobEffect, MobEffect> SLEEPY =
            MOB_EFFECTS.register("sleepy", SleepyEffect::new);

    public static void register(IEventBus modEventBus) {
        MOB_EFFECTS.register(modEventBus);
    }
}
