/*
 * Defines the passive "Where is my eye?" enchantment as a set of constants: its id, its bracketed
 * display name, a lore description and the PASSIVE type. It can go on armor, garment and charm
 * memories, which is one memory type more than Undying. No state is kept, and each member returns
 * a fixed value.
 */
package net.tallanor.dots.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.MemoryType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class WhereIsMyEyeEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Where is my eye?]";
    private static final String ID = "where_is_my_eye";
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
        return "A stolen or grafted eye grants its wearer Rune Sense - the truth behind every enchantment's name becomes plain to see.";
    }

    @Override
    public EnchantmentType getType() {
        return TYPE;
    }

    /**
     * A fresh EnumSet is returned on every call, so callers can change their copy safely.
     */
    @Override
    public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.ARMOR, MemoryType.GARMENT, MemoryType.CHARM);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack fragment) {
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack fragment) {
    }
}
