/*
 * Server-side attribute that refreshes hidden Fire Resistance on each apply call. It also keeps a
 * single +2 armor-toughness modifier under a fixed id, which the static remove method takes off.
 * The modifier is only added or replaced when it is absent or differs, so repeated calls leave one
 * copy.
 */
package net.tallanor.dots.attributes.general;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class DragonSkinAttribute extends AbstractAttribute {

    private static final String ID = "dragon_skin";
    private static final String NAME = "Dragon Skin";
    private static final String DESCRIPTION = "Scales harder than any armorsmith could forge cover your flesh - no flame can touch you, and every other blow lands a little softer.";

    // Only armor toughness, not ARMOR itself - Complete Iron Body already grants flat armor.
    private static final ResourceLocation TOUGHNESS_MOD_ID =
            ResourceLocation.fromNamespaceAndPath("shadow_slave", "dragon_skin/toughness");

    @Override public String getId() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return DESCRIPTION; }

    @Override
    public void apply(LivingEntity entity) {
        if (entity.level().isClientSide) return;

        // Renewed to 220 ticks on every call, ambient, with no particles or icon. It runs before
        // the toughness lookup, so entities without that attribute still get fire immunity.
        entity.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 220, 0, true, false, false));

        AttributeInstance toughness = entity.getAttribute(Attributes.ARMOR_TOUGHNESS);
        // Entities with no armor-toughness attribute stop here after receiving Fire Resistance.
        if (toughness == null) return;

        double amount = 2.0;
        AttributeModifier existing = toughness.getModifier(TOUGHNESS_MOD_ID);
        // The attribute instance rejects a second modifier with the same id, so it is added only
        // when none is present.
        if (existing == null) {
            toughness.addPermanentModifier(new AttributeModifier(TOUGHNESS_MOD_ID, amount, AttributeModifier.Operation.ADD_VALUE));
        } else if (existing.amount() != amount || existing.operation() != AttributeModifier.Operation.ADD_VALUE) {
            toughness.removeModifier(TOUGHNESS_MOD_ID);
            toughness.addPermanentModifier(new AttributeModifier(TOUGHNESS_MOD_ID, amount, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /**
     * Removes only the toughness modifier. Fire Resistance from the last apply simply runs out
     * within its 220 ticks.
     */
    public static void remove(LivingEntity entity) {
        AttributeInstance toughness = entity.getAttribute(Attributes.ARMOR_TOUGHNESS);
        if (toughness != null) {
            toughness.removeModifier(TOUGHNESS_MOD_ID);
        }
    }
}
