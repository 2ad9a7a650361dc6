/*
 * Grants the roll_the_dice technique to entities whose aspect is awakened. Entities that are not
 * yet awakened get nothing until a later apply call finds them awakened.
 */
package net.tallanor.dots.attributes.general;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.minecraft.world.entity.LivingEntity;

public class GamblingAddictAttribute extends AbstractAttribute {

    private static final String ID = "gambling_addict";
    private static final String NAME = "Gambling Addict";
    private static final String DESCRIPTION = "You can't resist a wager, and your soul has learned to make " +
            "its own luck - granting you the means to roll the dice with fate itself.";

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
        AspectComponent aspect = entity.getData(PlayerDataAttachments.ASPECT);
        // The awakened check is the only gate. There is no isClientSide check, so this runs on
        // both sides.
        if (!aspect.isAwakened()) return;
        // The technique is added again on every apply call that passes the check. Whether repeats
        // are ignored is up to AspectComponent.addTechnique.
        aspect.addTechnique("roll_the_dice");
    }
}
