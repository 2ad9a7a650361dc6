/*
 * Declares a tool-only passive enchantment whose activate call has no effect. The class supplies
 * only its id, name, description, type and applicable memory kind.
 */
package net.tallanor.dots.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.MemoryType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class SilverSongEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Silver Song]";
    private static final String ID = "silver_song";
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
        return "The ringing of this bell is not overly loud, but can be heard across a vast distance.";
    }

    @Override
    public EnchantmentType getType() {
        return TYPE;
    }

    @Override
    public Set<MemoryType> getApplicableMemoryTypes() {
        // TOOL is the only memory kind accepted.
        return EnumSet.of(MemoryType.TOOL);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        // Always true, though activate does nothing with the result.
        return true;
    }

    /**
     * Empty, so activation changes nothing on the user or the stack.
     */
    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        // Passive enchantment
    }
}
