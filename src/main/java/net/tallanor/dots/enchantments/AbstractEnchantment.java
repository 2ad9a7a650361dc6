package net.tallanor.dots.enchantments;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.helpers.MemoryType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Base class For all enchantments.
 *
 * Simply derive from this class and implement the abstract Methods.
 */
public abstract class AbstractEnchantment {
	/**
	 * Decides when the enchantment's logic runs.
	 */
	public enum EnchantmentType
	{
		ACTIVE, // Can be activated
		PASSIVE, // Runs each tick a player has the weapon in their main hand
		ON_ATTACK, // Runs when attacking an entity
		/**
		 * Unlike ON_ATTACK, this does not depend on the weapon being in the main hand.
		 */
		PASSIVE_ON_ATTACK // Runs every time a player attacks, regardless of if a player has the weapon in their main hand
	}

	// a String representing this enchantment
	public abstract String getID();

	// The name of the enchantment
	public abstract String getName();

	// a short description explaining what the enchantment does.
	public abstract String getDescription();

	// What kind of enchantment.
	public abstract EnchantmentType getType();

	// Only for Enchants that can be activated.
	// Determines if the conditions for the Enchantment to be activated are met.
	public abstract boolean canActivate(LivingEntity entity, ItemStack itemStack);

	// Only for Enchants that can be activated.
	// The main Logic of the enchantment
	public abstract void activate(LivingEntity entity, ItemStack itemStack);

	// Soul essence cost for the enchantment. If it does not cost anything, set this to 0.
	public float getSoulEssenceCost() {
		// 0 means activation is free.
		return 0;
	}

	// Cooldown in ticks after the enchantment is activated.
	public int getCooldownTicks() {
		// 0 means the enchantment can be activated again at once.
		return 0;
	}

	// Only for ON_ATTACK
	// is called when the player attacks with this weapon.
	// attacker: the entity attacking (for example a player)
	// target: the entity being attacked
	// itemStack: the ItemStack for the weapon attacking
	public void onAttack(LivingEntity attacker, LivingEntity target, ItemStack itemStack) {}


	/**
	 * null means no icon, so callers must handle a missing icon.
	 */
	public ResourceLocation getIcon() {
		return null;
	}


	/**
	 * Which memory types this enchantment can be attached to. Default: all. Override
	 * to {@code EnumSet.of(...)} for class-specific enchants.
	 */
	public Set<MemoryType> getApplicableMemoryTypes() {
		// EnumSet.allOf builds a new set on every call, so a caller can modify the result without
		// affecting other callers.
		return EnumSet.allOf(MemoryType.class);
	}
}
