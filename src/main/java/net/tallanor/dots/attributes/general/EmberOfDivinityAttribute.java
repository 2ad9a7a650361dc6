/*
 * Server-side attribute that, while the aspect is awakened and has a rank, raises the soul core's
 * maximum essence and regeneration above the rank's base. A Master-rank soul at full saturation
 * has this attribute replaced with Flame of Divinity in the attribute data.
 */
package net.tallanor.dots.attributes.general;

import net.tallanor.dots.aspects.AbstractAspectRank;
import net.tallanor.dots.attributes.AbstractAttribute;
import net.tallanor.dots.common.SoulRank;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.AttributeRegistry;
import net.minecraft.world.entity.LivingEntity;

public class EmberOfDivinityAttribute extends AbstractAttribute {
    private static final String ID = "ember_of_divinity";
    private static final String NAME = "Ember of Divinity";
    private static final String DESCRIPTION = "Deep within your soul, an ember of divinity shines, almost ready to erupt into a radiant flame.";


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

        var aspect = entity.getData(PlayerDataAttachments.ASPECT);
        AbstractAspectRank rank = aspect.getAspectRank();
        // Without awakening or a rank there is no base to scale, so nothing changes.
        if (!aspect.isAwakened() || rank == null) return;

        double baseMax = rank.getMaxSoulEssence();
        double baseRegen = rank.getSoulEssenceRegen();

        var soul = entity.getData(PlayerDataAttachments.SOUL_CORE);
        // Scaling starts from the rank's base each call rather than the current core values, so
        // repeated calls don't compound. A base maximum of 100 and regen of 2 give 175 and 4.0.
        soul.setMaxSoulEssence(baseMax * 1.75);
        soul.setSoulEssenceRegen(baseRegen * 2.0);

        // A Master-rank soul at full saturation turns the ember into a flame.
        boolean isAscended = rank.getSoulRank() == SoulRank.Master;
        // Saturation counts as full at or above its maximum.
        boolean fullSaturation = soul.getSoulSaturation() >= soul.getMaxSoulSaturation();
        if (isAscended && fullSaturation) {
            var attrs = entity.getData(PlayerDataAttachments.ATTRIBUTE);
            // Removing the ember before adding the flame leaves exactly one of the two in the set
            // after the swap.
            attrs.removeAttribute(AttributeRegistry.EMBER_OF_DIVINITY);
            attrs.addAttribute(AttributeRegistry.FLAME_OF_DIVINITY);
        }
    }
}
