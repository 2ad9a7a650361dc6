/*
 * Registers the codec for the all_mobs biome modifier in the dots namespace, so biome modifier
 * data naming that type can be decoded. register must be given the mod event bus; static
 * initialization has already queued ALL_MOBS by the time it runs.
 */
package net.tallanor.dots.registry;

import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.tallanor.dots.worldgen.biomemodifier.AllMobsBiomeModifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class DawnBiomeModifierRegistry 
{
	public static final DeferredRegister<MapCodec<? extends BiomeModifier>> BIOME_MODIFIER_SERIALIZERS = DeferredRegister.create(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, "dots");
	public static void register(IEventBus eventBus)
	{
		BIOME_MODIFIER_SERIALIZERS.register(eventBus);
	}
	
	public static final Supplier<MapCodec<AllMobsBiomeModifier>> ALL_MOBS = BIOME_MODIFIER_SERIALIZERS.register("all_mobs", () -> AllMobsBiomeModifier.CODEC);
}
