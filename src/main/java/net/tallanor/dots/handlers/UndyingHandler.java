package net.tallanor.dots.handlers;

import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncSoulCorePacket;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;

/**
 * Handles the "Undying" enchantment — a cheat-death mechanic that lets the wearer
 * survive lethal damage by draining 100 Soul Essence to deny death.
 */
public class UndyingHandler {

	/**
	 * This id is checked on the main hand, the off hand and every armor slot.
	 */
	private static final ResourceLocation UNDYING = ResourceLocation.fromNamespaceAndPath("dots", "undying");
	private static final double ESSENCE_COST = 100.0;

	/**
	 * Called when a player would die. If they have the undying enchantment on any
	 * equipped item and enough soul essence, the death is cancelled.
	 *
	 * @return true if death was prevented
	 */
	public static boolean onEntityDeath(ServerPlayer player) {
		// Check if the player has undying on any equipped slot
		if (!isWearingUndying(player)) {
			return false;
		}

		SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE.get());
		// At least the full cost is required. With exactly 100 essence, death is denied and
		// essence drops to 0.
		if (soul.getSoulEssence() < ESSENCE_COST) {
			return false;
		}

		// Drain 100 essence to deny death
		soul.drainSoulEssence(ESSENCE_COST);

		// Revive at half a heart (1 HP), extinguish and grant regeneration and fire resistance
		player.setHealth(1.0f);
		// Fire is cleared after health is set to 1, so burning can't kill the player again right
		// away.
		player.clearFire();
		player.addEffect(new MobEffectInstance(
				MobEffects.REGENERATION, 200, 1));
		player.addEffect(new MobEffectInstance(
				MobEffects.FIRE_RESISTANCE, 100, 0));

		// Sync soul core to client immediately so the HUD updates
		DawnNetwork.sendToPlayer(
				new S2CSyncSoulCorePacket(
						soul.getSoulEssence(), soul.getMaxSoulEssence(),
						soul.getSoulSaturation(), soul.getMaxSoulSaturation(),
						soul.getSoulEssenceRegen(), soul.getMadness(),
						soul.getMemories(), soul.getSummonedMemories()),
				player);

		// false sends the message to chat, not the action bar.
		player.displayClientMessage(
				Component.literal("Your soul burns an ocean of essence to deny death.")
						.withStyle(ChatFormatting.DARK_RED),
				false);

		// This method does not cancel anything itself. Returning true only tells the caller the
		// death was denied.
		return true;
	}

	/**
	 * Checks main hand, off hand, and all armor slots for the undying enchantment.
	 */
	private static boolean isWearingUndying(ServerPlayer player) {
		// Check hands
		if (EnchantmentHelper.hasEnchantment(player.getMainHandItem(), UNDYING)) {
			// The first match wins, so several Undying items still cost only one charge of
			// essence.
			return true;
		}
		if (EnchantmentHelper.hasEnchantment(player.getOffhandItem(), UNDYING)) {
			return true;
		}
		// Check armor
		for (ItemStack armor : player.getArmorSlots()) {
			if (EnchantmentHelper.hasEnchantment(armor, UNDYING)) {
				return true;
			}
		}
		return false;
	}
}
