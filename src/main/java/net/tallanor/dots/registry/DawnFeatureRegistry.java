/*
 * Registers eight world-generation feature types under the "dots" namespace through a deferred
 * register, which register attaches to the mod event bus. Every feature is built with
 * NoneFeatureConfiguration.CODEC, so none takes settings from configuration data. What each one
 * places is decided entirely inside its own class.
 */
package net.tallanor.dots.registry;

import net.tallanor.dots.worldgen.feature.ChainedIsleFeature;
import net.tallanor.dots.worldgen.feature.ForgottenShoreDarkSeaFeature;
import net.tallanor.dots.worldgen.feature.NightmareSeedFeature;
import net.tallanor.dots.worldgen.feature.StormSeaDeepenFeature;
import net.tallanor.dots.worldgen.feature.StormSeaIsleFeature;
import net.tallanor.dots.worldgen.feature.StormSeaRockFeature;
import net.tallanor.dots.worldgen.feature.SunFloorFeature;
import net.tallanor.dots.worldgen.feature.VoidClearFeature;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class DawnFeatureRegistry {
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.FEATURE, "dots");

    /**
     * Holders resolve only after the feature registry event; configured-feature data then refers
     * to these as "dots:" followed by the name given to register, for example dots:void_clear.
     */
    public static final DeferredHolder<Feature<?>, VoidClearFeature> VOID_CLEAR =
            FEATURES.register("void_clear", () -> new VoidClearFeature(NoneFeatureConfiguration.CODEC));

    public static final DeferredHolder<Feature<?>, ChainedIsleFeature> CHAINED_ISLE =
            FEATURES.register("chained_isle", () -> new ChainedIsleFeature(NoneFeatureConfiguration.CODEC));

    public static final DeferredHolder<Feature<?>, SunFloorFeature> SUN_FLOOR =
            FEATURES.register("sun_floor", () -> new SunFloorFeature(NoneFeatureConfiguration.CODEC));

    public static final DeferredHolder<Feature<?>, StormSeaDeepenFeature> STORM_SEA_DEEPEN =
            FEATURES.register("storm_sea_deepen", () -> new StormSeaDeepenFeature(NoneFeatureConfiguration.CODEC));

    public static final DeferredHolder<Feature<?>, StormSeaIsleFeature> STORM_SEA_ISLE =
            FEATURES.register("storm_sea_isle", () -> new StormSeaIsleFeature(NoneFeatureConfiguration.CODEC));

    /**
     * The registry name is storm_sea_rocks, plural, and that id is what data must use, not the
     * class name.
     */
    public static final DeferredHolder<Feature<?>, StormSeaRockFeature> STORM_SEA_ROCKS =
            FEATURES.register("storm_sea_rocks", () -> new StormSeaRockFeature(NoneFeatureConfiguration.CODEC));

    public static final DeferredHolder<Feature<?>, ForgottenShoreDarkSeaFeature> FORGOTTEN_SHORE_DARK_SEA =
            FEATURES.register("forgotten_shore_dark_sea", () -> new ForgottenShoreDarkSeaFeature(NoneFeatureConfiguration.CODEC));

    public static final DeferredHolder<Feature<?>, NightmareSeedFeature> NIGHTMARE_SEED =
            FEATURES.register("nightmare_seed", () -> new NightmareSeedFeature(NoneFeatureConfiguration.CODEC));

    /**
     * Must be called once while the mod is constructed; without it no feature here is registered
     * and any data naming one fails to resolve.
     */
    public static void register(IEventBus modEventBus) {
        FEATURES.register(modEventBus);
    }
}
