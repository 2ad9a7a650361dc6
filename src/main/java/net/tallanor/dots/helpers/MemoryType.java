package net.tallanor.dots.helpers;

/**
 * Memory item types used for slot-specific spawning and equipment slot mapping.
 */
public enum MemoryType {
    /**
     * Guaranteed-drop marks store these by name, so renaming a constant makes saved marks read as
     * none.
     */
    ARMOR, WEAPON, CHARM, GARMENT, TOOL, CONSUMABLE, BOW, AMMO
}
