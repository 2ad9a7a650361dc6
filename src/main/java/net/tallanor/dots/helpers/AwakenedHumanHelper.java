package net.tallanor.dots.helpers;

import java.util.ArrayList;
import java.util.List;

import net.tallanor.dots.aspects.AbstractAspectRank;
import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.AttributeComponent;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.AspectRankRegistry;
import net.tallanor.dots.registry.AttributeRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Transient helper responsible for converting a mob into an
 * awakened human by rolling a random Aspect + Aspect Rank and
 * randomized Attributes.
 */
public final class AwakenedHumanHelper {
	/**
	 * Together with MAX_ATTRIBUTES this gives 1 to 3 attributes, fewer only when the element has
	 * fewer eligible ones.
	 */
	private static final int MIN_ATTRIBUTES = 1;
	private static final int MAX_ATTRIBUTES = 3;

	private AwakenedHumanHelper() {}

	/**
	 * Roll and apply a specific Aspect, Rank, and Attributes to a mob
	 * using the given Element as the source.
	 *
	 * @param entity     the mob being transformed (used for RandomSource)
	 * @param aspect     the AspectComponent to populate
	 * @param attributes the AttributeComponent to populate
	 * @param soul       the SoulCoreComponent to populate (may be null)
	 * @param element    the Element this mob draws from
	 * @param rankLevel  0 keeps the rolled rank, higher values advance it
	 */
	public static void grantAspect(LivingEntity entity, AspectComponent aspect, AttributeComponent attributes, SoulCoreComponent soul, Element element, int rankLevel) {

		// A null element leaves every component untouched.
		if (element == null) return;

		RandomSource random = entity.getRandom();

		AbstractAspectRank rank = AspectRankRegistry.roll(element, random);

		// This returns before any component is written, so a failed roll never leaves a mob with
		// partial aspect data.
		if (rank == null) return;

		if (rankLevel > 0) {
			// If advance returns null the rolled rank is kept instead of dropping the aspect.
			AbstractAspectRank scaled = AspectRankRegistry.advance(rank, rankLevel);
			if (scaled != null) rank = scaled;
		}

		aspect.setSourceElement(element.getId());

		aspect.setAspectName(rank.getFlavorName());
		aspect.setAspectRank(rank);

		AspectRankRegistry.grantRandomEligibleAbility(aspect, rank, random);

		rollAttributes(entity, attributes, element);

		if (soul != null) {
			soul.setMaxSoulEssence(rank.getMaxSoulEssence());
			// Essence starts full: current is set to the new maximum.
			soul.setSoulEssence(rank.getMaxSoulEssence());
			soul.setSoulEssenceRegen(rank.getSoulEssenceRegen());
		}
	}

	/**
	 * Roll and apply a random Aspect + Attributes to a mob.
	 * Picks a random Element from all available, then delegates to the
	 * specific chosen-element method.
	 *
	 * @param entity    the mob being transformed
	 * @param aspect    the AspectComponent to populate
	 * @param attributes the AttributeComponent to populate
	 * @param soul      the SoulCoreComponent to populate (may be null)
	 * @param rankLevel 0 keeps the rolled rank, higher values advance it
	 */
	public static void grantRandomAspect(LivingEntity entity, AspectComponent aspect, AttributeComponent attributes, SoulCoreComponent soul, int rankLevel) {
		Element[] elements = Element.values();
		// This is a uniform pick over every Element constant before delegating.
		Element randomElement = elements[entity.getRandom().nextInt(elements.length)];

		grantAspect(entity, aspect, attributes, soul, randomElement, rankLevel);
	}

	private static void rollAttributes(LivingEntity entity, AttributeComponent attributes, Element element) {
		RandomSource random = entity.getRandom();

		// The registry list is copied so the in-place shuffle below never reorders shared data.
		List<ResourceLocation> eligible = new ArrayList<>(AttributeRegistry.getEligibleForElement(element));

		// Fisher-Yates shuffle
		for (int i = eligible.size() - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			ResourceLocation temp = eligible.get(i);
			eligible.set(i, eligible.get(j));
			eligible.set(j, temp);
		}

		// nextInt(3) yields 0..2, so this asks for 1..3 attributes. It is capped by list size, so
		// an empty list gives 0 and no attribute is added.
		int count = Math.min(MIN_ATTRIBUTES + random.nextInt(MAX_ATTRIBUTES), eligible.size());

		for (int i = 0; i < count; i++) {
			attributes.addAttribute(eligible.get(i));
		}
	}
}
