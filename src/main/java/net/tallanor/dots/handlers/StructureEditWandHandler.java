/*
 * Turns clicks made with two wand items into structure edit actions on the server. A left click
 * with the box wand stores the first corner, and a right click stores the second, in
 * StructureEditSelection under the player's UUID and dimension. A right click with the block wand
 * saves a one-block box into StructureEditCommand's default structure. Each branch cancels the
 * event before checking developer mode, so the wands never break or use blocks, even for players
 * who are refused.
 */
package net.tallanor.dots.handlers;

import net.tallanor.dots.commands.StructureEditCommand;
import net.tallanor.dots.debug.DevModeManager;
import net.tallanor.dots.registry.DawnItemRegistry;
import net.tallanor.dots.worldgen.structure.edit.StructureEditSelection;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber
public class StructureEditWandHandler {

	/**
	 * Left-clicking with the box wand sets pos1 for structure editing.
	 */
	@SubscribeEvent
	public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
		// Only the START action is handled, so one click sets pos1 once rather than again on the
		// click's other actions.
		if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) {
			return;
		}
		// Non-server players are skipped, so the selection and messages are handled on the server
		// side only.
		if (!(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}
		ItemStack stack = player.getItemInHand(event.getHand());
		if (!stack.is(DawnItemRegistry.STRUCTURE_BOX_WAND.get())) {
			return;
		}

		// Cancelled before the dev-mode check so that a refused player still does not start
		// breaking the block.
		event.setCanceled(true);
		if (!requireDevMode(player)) {
			return;
		}
		// The left-click event supplies the clicked face directly, while the right-click events
		// below take it from the hit result.
		BlockPos pos = targetPos(player, event.getPos(), event.getFace());
		StructureEditSelection.setPos1(player.getUUID(), pos, player.serverLevel().dimension());
		player.sendSystemMessage(Component.literal("Structure edit pos1 set to " + pos.toShortString()));
	}

	/**
	 * Right-clicking with the box wand sets pos2. Right-clicking with the block wand saves
	 * the clicked block as a single-block region into the default structure.
	 */
	@SubscribeEvent
	public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}
		ItemStack stack = player.getItemInHand(event.getHand());
		if (stack.is(DawnItemRegistry.STRUCTURE_BOX_WAND.get())) {
			event.setCanceled(true);
			if (!requireDevMode(player)) {
				return;
			}
			BlockPos pos = targetPos(player, event.getPos(), event.getHitVec().getDirection());
			StructureEditSelection.setPos2(player.getUUID(), pos, player.serverLevel().dimension());
			player.sendSystemMessage(Component.literal("Structure edit pos2 set to " + pos.toShortString()));
			return;
		}

		if (stack.is(DawnItemRegistry.STRUCTURE_BLOCK_WAND.get())) {
			event.setCanceled(true);
			if (!requireDevMode(player)) {
				return;
			}
			CommandSourceStack source = player.createCommandSourceStack();
			BlockPos pos = targetPos(player, event.getPos(), event.getHitVec().getDirection());
			// Min and max corners are the same point, giving a 1x1x1 box; for pos (10, 64, -3)
			// both corners are (10, 64, -3).
			BoundingBox box = new BoundingBox(
					pos.getX(), pos.getY(), pos.getZ(),
					pos.getX(), pos.getY(), pos.getZ());
			StructureEditCommand.saveRegion(source, player, StructureEditCommand.DEFAULT_STRUCTURE, box);
		}
	}

	/**
	 * Shift extends the selection outward using the clicked face; normal clicks select the block touched.
	 */
	private static BlockPos targetPos(ServerPlayer player, BlockPos clicked, Direction face) {
		// For example, a shift-click on the top face of (0, 64, 0) yields (0, 65, 0), the air
		// block above it.
		return player.isShiftKeyDown() ? clicked.relative(face) : clicked;
	}

	/**
	 * Returns true in developer mode; otherwise it tells the player how to enable it and returns
	 * false, leaving the already-cancelled event cancelled.
	 */
	private static boolean requireDevMode(ServerPlayer player) {
		if (DevModeManager.isDevMode(player.getUUID())) {
			return true;
		}
		player.sendSystemMessage(Component.literal(
				"Developer mode is not enabled for " + player.getName().getString()
						+ " - enable it first with /weave set dev true"));
		return false;
	}
}
