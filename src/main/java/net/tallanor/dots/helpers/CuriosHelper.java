/*
 * Reads, writes, searches and lists an entity's accessory stacks through the Curios API inventory,
 * addressed by slot type id and index. Each method starts from the entity's optional curios
 * handler. It falls back quietly when the entity has none or the slot type id is absent: reads
 * give ItemStack.EMPTY or false, and writes do nothing.
 */
package net.tallanor.dots.helpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosHelper {

	/**
	 * One non-empty accessory found by getAllEquipped, with its slot type id and its index within
	 * that type's stack handler.
	 */
	public record EquippedAccessory(String slotId, int index, ItemStack stack) {}

	public static ItemStack getStackInSlot(LivingEntity entity, String slotId, int index) {
		return curios(entity)
				.map(ICuriosItemHandler::getCurios)
				.map(m -> m.get(slotId))
				.map(ICurioStacksHandler::getStacks)
				.map(s -> s.getStackInSlot(index))
				.orElse(ItemStack.EMPTY);
	}

	public static void setStackInSlot(LivingEntity entity, String slotId, int index, ItemStack stack) {
		curios(entity)
				.map(ICuriosItemHandler::getCurios)
				.map(m -> m.get(slotId))
				.ifPresent(h -> h.getStacks().setStackInSlot(index, stack));
	}

	/**
	 * Searches every slot type, and a match needs ItemStack.matches, so item, count and components
	 * must all be equal, not just the item.
	 */
	public static boolean isWearingInAnySlot(LivingEntity entity, ItemStack stack) {
		return curios(entity)
				.map(ICuriosItemHandler::getCurios)
				.map(m -> m.values().stream().anyMatch(h -> containsStack(h, stack)))
				.orElse(false);
	}

	public static List<EquippedAccessory> getAllEquipped(LivingEntity entity) {
		List<EquippedAccessory> accessories = new ArrayList<>();

		curios(entity)
				.map(ICuriosItemHandler::getCurios)
				.ifPresent(curios ->
						curios.forEach((slotId, handler) -> {
							IDynamicStackHandler stacks = handler.getStacks();

							for (int i = 0; i < stacks.getSlots(); i++) {
								ItemStack stack = stacks.getStackInSlot(i);

								// Empty slots are skipped, so the list holds only occupied slots,
								// grouped by slot type in the map's iteration order.
								if (!stack.isEmpty()) {
									accessories.add(
											new EquippedAccessory(slotId, i, stack)
									);
								}
							}
						})
				);

		return accessories;
	}

	private static boolean containsStack(ICurioStacksHandler handler, ItemStack target) {
		for (int i = 0; i < handler.getStacks().getSlots(); i++) {
			if (ItemStack.matches(handler.getStacks().getStackInSlot(i), target)) {
				return true;
			}
		}

		return false;
	}

	private static Optional<ICuriosItemHandler> curios(LivingEntity entity) {
		return CuriosApi.getCuriosInventory(entity);
	}

	private CuriosHelper() {}
}
