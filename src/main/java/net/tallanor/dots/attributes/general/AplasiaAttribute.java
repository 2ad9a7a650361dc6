/*
 * Attribute that strips Poison and Wither from the entity on each apply call. It has no
 * client-side check, so it runs on whichever side calls it.
 */
package net.tallanor.dots.attributes.general;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class AplasiaAttribute extends AbstractAttribute {

    private static final String ID = "aplasia";
    private static final String NAME = "Aplasia";
    private static final String DESCRIPTION = "Your body doesn't heal - but it doesn't decay either. Poison and rot find no purchase on flesh that never changes.";

    @Override public String getId() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return DESCRIPTION; }

    @Override
    public void apply(LivingEntity entity) {
        // Each effect is checked before removal, so a call on an entity without either effect
        // changes nothing.
        if (entity.hasEffect(MobEffects.POISON)) {
            entity.removeEffect(MobEffects.POISON);
        }
        if (entity.hasEffect(MobEffects.WITHER)) {
            entity.removeEffect(MobEffects.WITHER);
        }
    }
}
