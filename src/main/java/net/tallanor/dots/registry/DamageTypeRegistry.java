/*
 * Declares resource keys for the mod's own damage types in the dots namespace and builds
 * DamageSource objects for them. Each public factory resolves its key against the given server
 * level's damage type registry and attaches the attacker. A matching damage type entry must
 * therefore be present in that registry at run time.
 */
package net.tallanor.dots.registry;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;

public class DamageTypeRegistry {

	/**
	 * A registry key for minecraft:damage_type, built by hand next to Registries.DAMAGE_TYPE,
	 * which the keys below use.
	 */
	public static final ResourceKey<Registry<DamageType>> DAMAGE_TYPE_REGISTRY_KEY =
			ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("minecraft", "damage_type"));

	/**
	 * These are only keys; the damage type definitions themselves are looked up from the level's
	 * registry when a source is built.
	 */
	public static final ResourceKey<DamageType> SOUL =
			ResourceKey.create(Registries.DAMAGE_TYPE, DamageTypeRegistry.id("soul"));

	public static final ResourceKey<DamageType> MIND =
			ResourceKey.create(Registries.DAMAGE_TYPE, DamageTypeRegistry.id("mind"));

	public static final ResourceKey<DamageType> CORRUPTION =
			ResourceKey.create(Registries.DAMAGE_TYPE, DamageTypeRegistry.id("corruption"));

	public static final ResourceKey<DamageType> BLEED =
			ResourceKey.create(Registries.DAMAGE_TYPE, DamageTypeRegistry.id("bleed"));

	public static final ResourceKey<DamageType> FLAW =
			ResourceKey.create(Registries.DAMAGE_TYPE, DamageTypeRegistry.id("flaw"));

	public static final ResourceKey<DamageType> DIVINE_FIRE =
			ResourceKey.create(Registries.DAMAGE_TYPE, DamageTypeRegistry.id("divine_fire"));

	public static final ResourceKey<DamageType> NIGHTMARE_GATE =
			ResourceKey.create(Registries.DAMAGE_TYPE, DamageTypeRegistry.id("nightmare_gate"));

	private static ResourceLocation id(String path) {
		return ResourceLocation.fromNamespaceAndPath("dots", path);
	}

	/**
	 * Looks the key up on every call. registryOrThrow and getHolderOrThrow throw instead of
	 * returning null, so a damage type absent from the loaded data fails here rather than
	 * producing a source without a type.
	 */
	private static DamageSource source(ServerLevel level, ResourceKey<DamageType> key, LivingEntity attacker) {
		Holder<DamageType> damageTypeHolder = level.registryAccess()
				.registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(key);
		return new DamageSource(damageTypeHolder, attacker);
	}

	/**
	 * Each factory below differs only in the key it passes to source.
	 */
	public static DamageSource soul(ServerLevel level, LivingEntity attacker) {
		return source(level, SOUL, attacker);
	}

	public static DamageSource mind(ServerLevel level, LivingEntity attacker) {
		return source(level, MIND, attacker);
	}

	public static DamageSource corruption(ServerLevel level, LivingEntity attacker) {
		return source(level, CORRUPTION, attacker);
	}

	public static DamageSource bleed(ServerLevel level, LivingEntity attacker) {
		return source(level, BLEED, attacker);
	}

	public static DamageSource flaw(ServerLevel level, LivingEntity attacker) {
		return source(level, FLAW, attacker);
	}

	public static DamageSource divineFire(ServerLevel level, LivingEntity attacker) {
		return source(level, DIVINE_FIRE, attacker);
	}

	public static DamageSource nightmareGate(ServerLevel level, LivingEntity attacker) {
		return source(level, NIGHTMARE_GATE, attacker);
	}
}
