/*
 * Registers the RegionBiomeSource codec under dots:realm, so dimension data can name that biome
 * source. BIOME_SOURCES must stay above REALM because static initializers run in textual order,
 * and register must be given the mod event bus.
 */
package net.tallanor.dots.registry;

import com.mojang.serialization.MapCodec;

import net.tallanor.dots.worldgen.biome.RegionBiomeSource;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.BiomeSource;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class DawnBiomeSourceRegistry {
	public static final DeferredRegister<MapCodec<? extends BiomeSource>> BIOME_SOURCES = DeferredRegister.create(Registries.BIOME_SOURCE, "dots"); 

	public static final DeferredHolder<MapCodec<? extends BiomeSource>, MapCodec<RegionBiomeSource>> REALM = 
		BIOME_SOURCES.register("realm", () -> RegionBiomeSource.CODEC);

	
	public static void register(IEventBus modEventBus) 
	{
		BIOME_SOURCES.register(modEventBus);
	}
}
