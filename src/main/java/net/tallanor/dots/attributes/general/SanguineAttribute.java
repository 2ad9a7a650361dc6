/*
 * Each apply call registers a fire vulnerability for the entity through BonusHelper. The call runs
 * on client and server alike because there is no side check.
 */
package net.tallanor.dots.attributes.general;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.tallanor.dots.helpers.BonusHelper;
import net.minecraft.world.entity.LivingEntity;

public class SanguineAttribute extends AbstractAttribute {

    private static final String ID = "sanguine";
    private static final String NAME = "Sanguine";
    private static final String DESCRIPTION = "Your skin has grown far more sensitive to flame - but " +
            "every wound you open on others feeds strength back into you.";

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
        // BonusHelper decides how the 0.5f factor is used. Compare the 5.0f fall vulnerability set
        // by Feather Light.
        BonusHelper.addVulnerability(entity, "fire_vulnerability", 0.5f);
    }
}
