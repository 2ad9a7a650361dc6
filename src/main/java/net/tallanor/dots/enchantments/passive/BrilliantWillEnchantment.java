/*
 * Defines a passive, armor-only enchantment that adds a "general_bonus" to the item stack itself.
 * The size of the bonus depends on whether the wearer's attribute data carries MARK_OF_DIVINITY.
 * Each activation reads the ATTRIBUTE attachment, picks 0.5 or 0.1, and hands the value to
 * BonusHelper.addItemBonus. canActivate returns true, so this runs on every call.
 */
package net.tallanor.dots.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.BonusHelper;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.playerdata.AttributeComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.AttributeRegistry;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * [Brilliant Will] — Applies a general item bonus; +50% if the wearer has
 * MARK_OF_DIVINITY.
 * <p>
 * Types: ARMOR only.
 * <br>
 * Base bonus: +10% "general_bonus"; +50% if attribute present.
 */
public class BrilliantWillEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Brilliant Will]";
    private static final String ID = "brilliant_will";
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
        return "This armor becomes stronger when worn by those of divinity.";
    }

    @Override
    public EnchantmentType getType() {
        return TYPE;
    }

    @Override
    public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.ARMOR);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        if (!canActivate(user, stack)) {
            return;
        }

        // Check for wearer attribute
        AttributeComponent attributes = user.getData(PlayerDataAttachments.ATTRIBUTE.get());
        // The mark is re-checked on every activation, so gaining or losing it changes the next
        // bonus. A marked wearer yields 0.5f and anyone else yields 0.1f.
        boolean divine = attributes.hasAttribute(
            AttributeRegistry.MARK_OF_DIVINITY
        );

        // +50% bonus if attribute present, otherwise +10%
        BonusHelper.addItemBonus(stack, "general_bonus", divine ? 0.5f : 0.1f);
    }
}
