/*
 * Keeps a permanent +1 luck modifier on an entity on the server. The modifier uses a fixed
 * resource-location key so it can be found, corrected and removed later. apply brings the stored
 * modifier in line with the wanted value on each call, and the static remove strips it by the same
 * key.
 */
package net.tallanor.dots.attributes.general;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ForgedFortuneAttribute extends AbstractAttribute {

    private static final String ID = "forged_fortune";
    private static final String NAME = "Forged Fortune";
    private static final String DESCRIPTION = "Wards of your own making are worked into everything you " +
            "carry, tilting fate ever so slightly in your favor.";

    /**
     * apply and remove share this key. Changing it would leave any modifiers already added under
     * the old key on entities.
     */
    private static final ResourceLocation LUCK_MOD_ID =
            ResourceLocation.fromNamespaceAndPath("shadow_slave", "forged_fortune/luck");

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public void apply(LivingEntity entity) {
        if (entity.level().isClientSide) return;

        AttributeInstance luck = entity.getAttribute(Attributes.LUCK);
        // Entities without a luck attribute are skipped.
        if (luck == null) return;

        // The wanted bonus is a flat 1.0 added to luck.
        double amount = 1.0;
        AttributeModifier existing = luck.getModifier(LUCK_MOD_ID);
        // The modifier is added only when absent, so repeated apply calls do not stack a second
        // copy.
        if (existing == null) {
            luck.addPermanentModifier(new AttributeModifier(
                    LUCK_MOD_ID, amount, AttributeModifier.Operation.ADD_VALUE));
        } else if (existing.amount() != amount || existing.operation() != AttributeModifier.Operation.ADD_VALUE) {
            // A modifier under this key with a different amount or operation is removed first. The
            // replacement then goes in under the same key, with exactly one modifier per key.
            luck.removeModifier(LUCK_MOD_ID);
            luck.addPermanentModifier(new AttributeModifier(
                    LUCK_MOD_ID, amount, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /**
     * Removes the luck modifier by key. It does nothing for entities that have no luck attribute.
     */
    public static void remove(LivingEntity entity) {
        AttributeInstance luck = entity.getAttribute(Attributes.LUCK);
        if (luck != null) {
            luck.removeModifier(LUCK_MOD_ID);
        }
    }
}
