package net.tallanor.dots.handlers;

import java.util.List;

import javax.annotation.Nullable;

import net.tallanor.dots.client.ClientTransformationState;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncPlayerTransformationPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncTransformationDataPacket;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.TransformationRegistry;
import net.tallanor.dots.transformation.TransformationAbility;
import net.tallanor.dots.transformation.TransformationAnimations;
import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;

/**
 * Server-side logic for the transformation system: setting and clearing
 * forms, attribute and flight adjustments, ability activation and
 * client synchronisation.
 */
public class TransformationHandler {

	/**
	 * Fixed ids let removeAttributeModifiers find exactly these modifiers. They must be removed
	 * before the same id is added again.
	 */
	private static final ResourceLocation HEALTH_MODIFIER_ID =
			ResourceLocation.fromNamespaceAndPath("shadow_slave",
					"transformation_health_bonus");

	private static final ResourceLocation SPEED_MODIFIER_ID =
			ResourceLocation.fromNamespaceAndPath("shadow_slave",
					"transformation_speed_bonus");

	/**
	 * Player sent a transformation cast request. Sets, clears, or refuses
	 * the transformation depending on the parsed type id.
	 */
	public static void requestTransformation(ServerPlayer player, @Nullable ResourceLocation typeId) {
		AspectComponent transformation = player.getData(PlayerDataAttachments.ASPECT.get());
		// A null id means revert. It is a no-op when the player is not transformed.
		if (typeId == null) {
			clearTransformation(player, transformation);
			return;
		}
		EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(typeId);
		if (!TransformationRegistry.isValidTransformation(type)) {
			player.displayClientMessage(Component.literal("That can't be transformed into.")
					.withStyle(ChatFormatting.RED), true);
			return;
		}
		setTransformation(player, transformation, type);
	}

	/**
	 * Player activated their armed ability. Checks the cooldown and soul
	 * cost, then fires the transformation's special action.
	 */
	public static void activateAbility(ServerPlayer player) {
		AspectComponent transformation = player.getData(PlayerDataAttachments.ASPECT.get());
		EntityType<?> type = transformation.getCurrentTransformation();
		if (type == null) {
			return; // Nothing to activate when not transformed.
		}
		List<TransformationAbility> abilities = TransformationRegistry.getAbilities(type);
		if (abilities.isEmpty()) {
			player.displayClientMessage(Component.literal("This form has no special ability.")
					.withStyle(ChatFormatting.GRAY), true);
			return;
		}
		// The armed index is clamped to the last ability. Example: index 3 on a form with 2
		// abilities uses index 1, and the cooldown is read and stored under that clamped index.
		int index = Math.min(transformation.getArmedAbilityIndex(), abilities.size() - 1);
		TransformationAbility ability = abilities.get(index);
		if (transformation.getAbilityCooldown(index) > 0) {
			return; // Silently reject while on cooldown.
		}
		double cost = ability.getSoulCost();
		// Essence is taken before the ability runs. A zero or negative cost skips the soul check
		// entirely.
		if (cost > 0) {
			SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE.get());
			if (soul.getSoulEssence() < cost) {
				player.displayClientMessage(Component.literal("Not enough Soul Essence.")
						.withStyle(ChatFormatting.RED), true);
				return;
			}
			soul.drainSoulEssence(cost);
		}
		TransformationAnimations.playSwing(player);
		ability.activate(player);
		// The cooldown is set after activation and synced, so the client shows it straight away.
		transformation.setAbilityCooldown(index, ability.getCooldownTicks());
		DawnNetwork.sendToPlayer(syncDataPacket(transformation), player);
	}

	/**
	 * Order matters. The old form's modifiers and flight are removed first, then state is reset,
	 * then the new bonuses are applied. Each max-health change keeps the health fraction.
	 */
	private static void setTransformation(ServerPlayer player, AspectComponent transformation,
			EntityType<?> type) {
		// If something else was transformed before, remove its modifiers and flight first.
		scaleHealthAfterMaxChange(player, () -> removeAttributeModifiers(player));
		restoreFlight(player);

		transformation.setCurrentTransformation(type);
		transformation.setArmedAbilityIndex(0);
		transformation.clearAbilityCooldowns();

		scaleHealthAfterMaxChange(player, () -> applyAttributeModifiers(player, type));

		applyFlight(player, type);

		// Size is recomputed only after the new type is stored.
		player.refreshDimensions();

		DawnNetwork.sendToPlayer(syncDataPacket(transformation), player);
		DawnNetwork.sendToTracking(new S2CSyncPlayerTransformationPacket(player.getUUID(),
				EntityType.getKey(type)), player);
	}

	/**
	 * Untransformed players get no sync packets and no health or flight changes.
	 */
	private static void clearTransformation(ServerPlayer player, AspectComponent transformation) {
		if (!transformation.isTransformed()) {
			return;
		}
		scaleHealthAfterMaxChange(player, () -> removeAttributeModifiers(player));
		transformation.setCurrentTransformation(null);
		transformation.setArmedAbilityIndex(0);
		transformation.clearAbilityCooldowns();
		restoreFlight(player);
		player.clearFire();
		player.refreshDimensions();
		DawnNetwork.sendToPlayer(syncDataPacket(transformation), player);
		DawnNetwork.sendToTracking(new S2CSyncPlayerTransformationPacket(player.getUUID(), null), player);
	}

	private static S2CSyncTransformationDataPacket syncDataPacket(AspectComponent transformation) {
		// The id is null when untransformed, and the client reads this as not transformed.
		ResourceLocation currentId = transformation.getCurrentTransformation() != null
				? EntityType.getKey(transformation.getCurrentTransformation()) : null;
		return new S2CSyncTransformationDataPacket(currentId,
				transformation.getArmedAbilityIndex(),
				transformation.getAbilityCooldowns());
	}

	/**
	 * Preserve the <em>fraction</em> of current health across a max-HP
	 * change. Without this, gaining max health while wounded would jump
	 * the current HP up by the full delta, letting players instantly
	 * heal by transforming.
	 */
	private static void scaleHealthAfterMaxChange(ServerPlayer player, Runnable maxHealthChange) {
		// Example: 10 of 20 HP with a new max of 40 gives a ratio of 0.5 and 20 HP. Losing max
		// health scales down the same way.
		AttributeInstance healthInst = player.getAttribute(Attributes.MAX_HEALTH);
		// Without a max-health attribute the change still runs, but health is left as is.
		if (healthInst == null) {
			maxHealthChange.run();
			return;
		}
		double oldMax = healthInst.getValue();
		double oldHealth = player.getHealth();
		maxHealthChange.run();
		double newMax = healthInst.getValue();
		// The oldMax > 0 check avoids dividing by zero. The result is clamped to the range 0 to
		// newMax.
		if (newMax != oldMax && oldMax > 0) {
			float ratio = (float) (oldHealth / oldMax);
			player.setHealth((float) Math.max(0.0, Math.min(newMax, ratio * newMax)));
		}
	}

	private static void applyAttributeModifiers(ServerPlayer player, EntityType<?> type) {
		// EntityType<?> from the registry could be a non-mob — guard for
		// safety (though isValidTransformation already rejects those).
		@SuppressWarnings("unchecked")
		EntityType<? extends LivingEntity> livingType = (EntityType<? extends LivingEntity>) type;
		// Forms without a default attribute supplier get no health or speed modifiers.
		if (!DefaultAttributes.hasSupplier(livingType)) {
			return;
		}
		AttributeSupplier supplier = DefaultAttributes.getSupplier(livingType);

		// Max health bonus = (supplied max health − player base 20).
		AttributeInstance healthInst = player.getAttribute(Attributes.MAX_HEALTH);
		if (healthInst != null && supplier.hasAttribute(Attributes.MAX_HEALTH)) {
			// Example: a form with 40 max health gives +20, one with 10 gives -10, and one with
			// exactly 20 adds nothing.
			double delta = supplier.getValue(Attributes.MAX_HEALTH) - 20.0;
			if (delta != 0) {
				healthInst.addTransientModifier(new AttributeModifier(
						HEALTH_MODIFIER_ID,
						delta,
						AttributeModifier.Operation.ADD_VALUE));
			}
		}

		// Movement multiplier relative to a base speed of 0.25, clamped
		// to the range 0.6x to 1.8x.
		AttributeInstance speedInst = player.getAttribute(Attributes.MOVEMENT_SPEED);
		if (speedInst != null && supplier.hasAttribute(Attributes.MOVEMENT_SPEED)) {
			// Example: speed 0.3 gives a ratio of 1.2, so +0.2 multiplied total (×1.2). Speed 0.1
			// gives 0.4, which is clamped to 0.6, so -0.4.
			double ratio = supplier.getValue(Attributes.MOVEMENT_SPEED) / 0.25D;
			double clampedRatio = Math.max(0.6, Math.min(ratio, 1.8));
			double multiplyTotalValue = clampedRatio - 1.0;
			if (multiplyTotalValue != 0) {
				speedInst.addTransientModifier(new AttributeModifier(
						SPEED_MODIFIER_ID,
						multiplyTotalValue,
						AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
			}
		}
	}

	/**
	 * Returns the EntityType the given player is transformed into, or
	 * {@code null} if none.
	 *
	 * <p>On the client this prefers the state mirrored in
	 * {@link ClientTransformationState}, populated by incoming
	 * {@link S2CSyncPlayerTransformationPacket}s, and falls back to the
	 * {@link AspectComponent} attachment otherwise.
	 */
	@Nullable
	public static EntityType<?> getTransformationType(Player player) {
		// The client-side mirror wins when it has an entry. With none, the attachment is read
		// instead.
		if (player.level().isClientSide()) {
			EntityType<?> tracked = ClientTransformationState.get(player.getUUID());
			if (tracked != null) {
				return tracked;
			}
			// Fall through to the attachment.
		}
		AspectComponent transformation = player.getData(PlayerDataAttachments.ASPECT.get());
		return transformation.getCurrentTransformation();
	}

	/**
	 * @return the eye height of the transformed form, or {@code null} if
	 *         the player is not transformed or the form has no height.
	 */
	@Nullable
	public static Float getTransformationEyeHeight(Player player) {
		EntityType<?> type = getTransformationType(player);
		if (type == null) {
			return null;
		}
		// Approximate the eye height as 0.85 of the bounding-box height.
		float height = type.getHeight();
		// Example: height 2.0 gives an eye height of 1.7. A zero or negative height gives null.
		return height > 0 ? height * 0.85f : null;
	}

	/**
	 * Returns the {@link EntityDimensions} of the player's current
	 * transformation, or {@code null} if not transformed.
	 */
	@Nullable
	public static EntityDimensions getTransformationDimensions(Player player) {
		EntityType<?> type = getTransformationType(player);
		return type != null ? type.getDimensions() : null;
	}

	private static void removeAttributeModifiers(ServerPlayer player) {
		AttributeInstance healthInst = player.getAttribute(Attributes.MAX_HEALTH);
		if (healthInst != null) {
			healthInst.removeModifier(HEALTH_MODIFIER_ID);
		}
		AttributeInstance speedInst = player.getAttribute(Attributes.MOVEMENT_SPEED);
		if (speedInst != null) {
			speedInst.removeModifier(SPEED_MODIFIER_ID);
		}
	}

	private static void applyFlight(ServerPlayer player, EntityType<?> type) {
		if (!TransformationRegistry.FLIGHT_CAPABLE.contains(type)) {
			return;
		}
		if (player.getAbilities().instabuild) {
			return; // Creative already grants flight.
		}
		// Only permission to fly is granted here. The player still has to start flying themselves.
		player.getAbilities().mayfly = true;
		player.onUpdateAbilities();
	}

	private static void restoreFlight(ServerPlayer player) {
		// Creative and spectator players keep their flight. Everyone else loses both mayfly and
		// flying, so a flying player falls, even while switching between two flying forms.
		if (player.getAbilities().instabuild) {
			return;
		}
		if (player.isCreative() || player.isSpectator()) {
			return;
		}
		player.getAbilities().mayfly = false;
		player.getAbilities().flying = false;
		player.onUpdateAbilities();
	}

	/**
	 * Whether the player's current transformation is able to climb walls.
	 */
	public static boolean hasWallClimbTransformation(Player player) {
		AspectComponent transformation = player.getData(PlayerDataAttachments.ASPECT.get());
		return transformation.getCurrentTransformation() != null
				&& TransformationRegistry.WALL_CLIMB.contains(transformation.getCurrentTransformation());
	}

	// Server-side lifecycle hooks called from the event listeners.

	/** Re-sync the player's current transformation + any tracking clients. */
	public static void onPlayerLoggedIn(ServerPlayer player) {
		AspectComponent transformation = player.getData(PlayerDataAttachments.ASPECT.get());
		// These modifiers are transient and are not saved with the player, so login re-applies
		// them without any health scaling.
		if (transformation.isTransformed()) {
			applyAttributeModifiers(player, transformation.getCurrentTransformation());
			applyFlight(player, transformation.getCurrentTransformation());
			player.refreshDimensions();
		}
		DawnNetwork.sendToPlayer(syncDataPacket(transformation), player);
		ResourceLocation id = transformation.isTransformed()
				? EntityType.getKey(transformation.getCurrentTransformation()) : null;
		// The packet is sent even when untransformed, with a null id, so tracking clients drop any
		// stale form.
		DawnNetwork.sendToTracking(new S2CSyncPlayerTransformationPacket(player.getUUID(), id), player);
	}

	/** Clear the transformation on respawn. */
	public static void onPlayerRespawn(ServerPlayer player) {
		AspectComponent transformation = player.getData(PlayerDataAttachments.ASPECT.get());
		if (transformation.isTransformed()) {
			clearTransformation(player, transformation);
		}
	}

	/** Resend transformation to a player who just came into tracking range. */
	public static void onStartTracking(ServerPlayer target, ServerPlayer watcher) {
		AspectComponent transformation = target.getData(PlayerDataAttachments.ASPECT.get());
		ResourceLocation id = transformation.isTransformed()
				? EntityType.getKey(transformation.getCurrentTransformation()) : null;
		// A null id is sent too, so the watcher clears any form it still holds for this UUID.
		DawnNetwork.sendToPlayer(new S2CSyncPlayerTransformationPacket(target.getUUID(), id), watcher);
	}

	/** Decrement ability cooldowns + apply per-transformation passive perks. */
	public static void onPlayerTick(ServerPlayer player) {
		AspectComponent transformation = player.getData(PlayerDataAttachments.ASPECT.get());
		// Cooldowns tick down even while untransformed.
		transformation.tickAbilityCooldowns();

		EntityType<?> type = transformation.getCurrentTransformation();
		if (type == null) {
			return;
		}
		// Passive perks.
		if (TransformationRegistry.FIRE_IMMUNE.contains(type) && player.getRemainingFireTicks() > 0) {
			player.clearFire();
		}
		if (TransformationRegistry.AQUATIC_BREATHING.contains(type) && player.getAirSupply() < player.getMaxAirSupply()) {
			// Air is refilled to full every tick, so an aquatic form never starts drowning.
			player.setAirSupply(player.getMaxAirSupply());
		}
	}
}
