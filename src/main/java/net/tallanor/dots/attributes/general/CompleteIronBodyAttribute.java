/*
 * Server-side attribute that keeps a single +16 flat armor modifier, under a fixed id, on the
 * entity. The static remove method takes it off again. apply only adds or replaces the modifier
 * when it is absent or differs, so calling it every tick leaves one copy.
 */
package net.tallanor.dots.attributes.general;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class CompleteIronBodyAttribute extends AbstractAttribute {

    private static final String ID = "complete_iron_body";
    private static final String NAME = "Complete Iron Body";
    private static final String DESCRIPTION = "Your flesh is iron given life - blows that would fell another barely mark you.";

    /**
     * This fixed id is how apply finds its own modifier and how remove targets it, so changing it
     * would orphan modifiers already saved on entities.
     */
    private static final ResourceLocation ARMOR_MOD_ID =
            ResourceLocation.fromNamespaceAndPath("shadow_slave", "complete_iron_body/armor");

    @Override public String getId() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return DESCRIPTION; }

    @Override
    public void apply(LivingEntity entity) {
        if (entity.level().isClientSide) return;
        AttributeInstance armor = entity.getAttribute(Attributes.ARMOR);
        // Entities with no armor attribute are skipped.
        if (armor == null) return;

        double amount = 16.0;
        AttributeModifier existing = armor.getModifier(ARMOR_MOD_ID);
        // The attribute instance rejects adding an id it already holds, so the existing modifier
        // is checked first rather than added blindly.
        if (existing == null) {
            armor.addPermanentModifier(new AttributeModifier(ARMOR_MOD_ID, amount, AttributeModifier.Operation.ADD_VALUE));
        } else if (existing.amount() != amount || existing.operation() != AttributeModifier.Operation.ADD_VALUE) {
            armor.removeModifier(ARMOR_MOD_ID);
            armor.addPermanentModifier(new AttributeModifier(ARMOR_MOD_ID, amount, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /**
     * Static so it can run without an instance. It has no side check, and does nothing if the
     * modifier was never added.
     */
    public static void remove(LivingEntity entity) {
        AttributeInstance armor = entity.getAttribute(Attributes.ARMOR);
        if (armor != null) {
            armor.removeModifier(ARMOR_MOD_ID);
        }
    }
}
