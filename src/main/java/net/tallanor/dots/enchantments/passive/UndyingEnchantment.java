/*
 * Defines the passive Undying enchantment as a set of fixed values: its id, its bracketed display
 * name, its description text and the PASSIVE type. It applies to armor and garment memories. The
 * class only supplies data through AbstractEnchantment's overrides and keeps no state of its own.
 */
package net.tallanor.dots.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.MemoryType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class UndyingEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Undying]";
    private static final String ID = "undying";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    @Override
    public String getID() {
        return ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return "The wearer can not die, so long as an ocean of soul essence remains to sustain it.";
    }

    @Override
    public EnchantmentType getType() {
        return TYPE;
    }

    /**
     * A new EnumSet is built on every call, so a caller that changes the returned set does not
     * affect later calls.
     */
    @Override
    public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.ARMOR, MemoryType.GARMENT);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack fragment) {
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack fragment) {
    }
}
