/*
 * Server-side attribute that, while the entity's aspect is awakened, passes a 0.3 damage bonus
 * under the "general_bonus" key to the bonus helper on each apply call.
 */
package net.tallanor.dots.attributes.general;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.tallanor.dots.helpers.BonusHelper;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.minecraft.world.entity.LivingEntity;

/**
 * Awakened combat training, always on - your blows carry 30% more force.
 */
public class BattleMasterAttribute extends AbstractAttribute {

    private static final String ID = "battle_master";
    private static final String NAME = "Battle Master";
    private static final String DESCRIPTION = "Combat is second nature to you. Every blow you land carries more force than it should.";

    @Override public String getId() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return DESCRIPTION; }

    @Override
    public void apply(LivingEntity entity) {
        if (entity.level().isClientSide) return;

        // Reads the aspect attachment from any living entity, not only players.
        var aspect = entity.getData(PlayerDataAttachments.ASPECT);
        // Before awakening, apply returns without touching the bonus helper at all.
        if (!aspect.isAwakened()) return;

        // Re-applied every tick while the aspect is awakened.
        BonusHelper.addPlayerDamageBonus(entity, "general_bonus", 0.3f);
    }
}
