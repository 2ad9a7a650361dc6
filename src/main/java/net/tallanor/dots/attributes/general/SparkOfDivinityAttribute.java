/*
 * The middle step of the divinity chain. On the server it scales an awakened entity's soul essence
 * to 1.5 times the rank's base maximum and 1.75 times its regeneration. Once the soul rank reaches
 * Master, it swaps itself in the attribute component for Ember of Divinity. Mark of Divinity swaps
 * into this attribute at Awakened.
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

public class SparkOfDivinityAttribute extends AbstractAttribute {

    private static final String ID = "spark_of_divinity";
    private static final String NAME = "Spark of Divinity";
    private static final String DESCRIPTION = "Every fire starts from a spark. Somewhere deep within your soul, " +
            "a radiant spark shines with divine light.";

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

        AspectComponent aspect = entity.getData(PlayerDataAttachments.ASPECT);
        AbstractAspectRank rank = aspect.getAspectRank();

        // Entities that are not awakened, or have no rank, are skipped, so neither the scaling nor
        // the upgrade happens for them.
        if (!aspect.isAwakened() || rank == null) return;

        double baseMax = rank.getMaxSoulEssence();
        double baseRegen = rank.getSoulEssenceRegen();

        SoulCoreComponent soul = entity.getData(PlayerDataAttachments.SOUL_CORE);
        // Example: base max 100 and regen 4 give a max of 150 and a regen of 7. That sits between
        // Mark's 130 and 6 and Flame's 200 and 10.
        soul.setMaxSoulEssence(baseMax * 1.5);
        soul.setSoulEssenceRegen(baseRegen * 1.75);

        // The check uses enum declaration order. Master or any later SoulRank constant triggers
        // the swap.
        if (rank.getSoulRank().ordinal() >= SoulRank.Master.ordinal()) {
            AttributeComponent attrs = entity.getData(PlayerDataAttachments.ATTRIBUTE);
            // The spark is removed before the ember is added, so the entity holds only one stage
            // of the chain. The values written above still stand from this call.
            attrs.removeAttribute(AttributeRegistry.SPARK_OF_DIVINITY);
            attrs.addAttribute(AttributeRegistry.EMBER_OF_DIVINITY);
        }
    }
}
