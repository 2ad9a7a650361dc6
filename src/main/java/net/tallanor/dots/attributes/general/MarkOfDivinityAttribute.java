/*
 * Scales soul essence for awakened entities on the server: 1.3 times the rank's base maximum and
 * 1.5 times its regeneration. Once the entity's soul rank reaches Awakened, the mark replaces
 * itself in the attribute component with Spark of Divinity. Spark of Divinity carries larger
 * multipliers and its own later upgrade.
 */
package net.tallanor.dots.attributes.general;

import net.tallanor.dots.aspects.AbstractAspectRank;
import net.tallanor.dots.attributes.AbstractAttribute;
import net.tallanor.dots.common.SoulRank;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.AttributeComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.AttributeRegistry;
import net.minecraft.world.entity.LivingEntity;

public class MarkOfDivinityAttribute extends AbstractAttribute {

    private static final String ID = "mark_of_divinity";
    private static final String NAME = "Mark of Divinity";

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void apply(LivingEntity entity) {
        if (entity.level().isClientSide) return;

        AspectComponent aspect = entity.getData(PlayerDataAttachments.ASPECT);
        AbstractAspectRank rank = aspect.getAspectRank();

        // Entities that are not awakened, or have no rank, are skipped. That also means the
        // upgrade check below is never reached for them.
        if (!aspect.isAwakened() || rank == null) return;

        double baseMax = rank.getMaxSoulEssence();
        double baseRegen = rank.getSoulEssenceRegen();

        SoulCoreComponent soul = entity.getData(PlayerDataAttachments.SOUL_CORE);
        // Example: base max 100 and regen 4 give a max of 130 and a regen of 6. Values come from
        // the base numbers each time, so repeated calls do not compound.
        soul.setMaxSoulEssence(baseMax * 1.3);
        soul.setSoulEssenceRegen(baseRegen * 1.5);

        // This compares the declaration order of the enum. Awakened or any SoulRank constant
        // declared after it triggers the swap.
        if (rank.getSoulRank().ordinal() >= SoulRank.Awakened.ordinal()) {
            AttributeComponent attrs = entity.getData(PlayerDataAttachments.ATTRIBUTE);
            // The mark is removed before the spark is added, so the entity ends up with one of
            // them, not both. The spark's own apply uses 1.5 and 1.75 times the base values.
            attrs.removeAttribute(AttributeRegistry.MARK_OF_DIVINITY);
            attrs.addAttribute(AttributeRegistry.SPARK_OF_DIVINITY);
        }
    }
}
