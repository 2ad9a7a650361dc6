/*
 * Raises soul essence for awakened entities. On the server it reads the current aspect rank's base
 * maximum and regeneration, then writes double the maximum and 2.5 times the regeneration into the
 * soul core. The values come from the rank's base numbers on every call, so repeated calls do not
 * compound.
 */
package net.tallanor.dots.attributes.general;

import net.tallanor.dots.aspects.AbstractAspectRank;
import net.tallanor.dots.attributes.AbstractAttribute;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.minecraft.world.entity.LivingEntity;

public class FlameOfDivinityAttribute extends AbstractAttribute {

    private static final String ID = "flame_of_divinity";
    private static final String NAME = "Flame of Divinity";
    private static final String DESCRIPTION = "Your soul is aflame with the light of divinity.";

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

        // Entities that are not awakened, or have no rank, are skipped and their soul core is left
        // untouched.
        if (!aspect.isAwakened() || rank == null) return;

        double baseMax = rank.getMaxSoulEssence();
        double baseRegen = rank.getSoulEssenceRegen();

        SoulCoreComponent soul = entity.getData(PlayerDataAttachments.SOUL_CORE);
        // Example: a rank with max 100 and regen 4 gives a max of 200 and a regen of 10.
        soul.setMaxSoulEssence(baseMax * 2);
        soul.setSoulEssenceRegen(baseRegen * 2.5);
    }
}
