/*
 * Only five groups, each matching one slot; the game also has offhand, hand, armor, body and any.
 */
package net.minecraft.world.entity;

/** Stand-in for Minecraft's EquipmentSlotGroup: the equipment slots an item's attribute modifier applies in. */
public enum EquipmentSlotGroup {
    MAINHAND(EquipmentSlot.MAINHAND),
    FEET(EquipmentSlot.FEET),
    LEGS(EquipmentSlot.LEGS),
    CHEST(EquipmentSlot.CHEST),
    HEAD(EquipmentSlot.HEAD);

    private final EquipmentSlot slot;

    EquipmentSlotGroup(EquipmentSlot slot) {
        this.slot = slot;
    }

    public boolean test(EquipmentSlot slot) {
        return this.slot == slot;
    }

    public static EquipmentSlotGroup bySlot(EquipmentSlot slot) {
        for (EquipmentSlotGroup group : values()) {
            if (group.slot == slot) return group;
        }
        throw new IllegalArgumentException("No slot group for " + slot);
    }
}
