/*
 * Keeps a 5-tick slow-falling effect refreshed on the entity on the server side. Falls stay slowed
 * for as long as apply is called again within those 5 ticks.
 */
package net.tallanor.dots.attributes.general;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class SureFootedAttribute extends AbstractAttribute {
    private static final String ID = "sure_footed";
    private static final String NAME = "Sure-Footed";
    private static final String DESCRIPTION =
            "You've fallen from higher and walked away worse - your body has simply stopped taking the hint.";

    @Override public String getId() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return DESCRIPTION; }

    @Override
    public void apply(LivingEntity entity) {
        // Client-side calls return at once, so only the server adds the effect.
        if (entity.level().isClientSide) return;

        // Short-duration slow falling with no particles or HUD icon
        entity.addEffect(new MobEffectInstance(
                MobEffects.SLOW_FALLING, 5, 0,
                true, false, false
        ));
    }
}
