/*
 * Innate ability registered as soul_devourer with a name and description. Its tick override is
 * empty, so holding it does nothing per tick.
 */
package net.tallanor.dots.aspects.innate.soul;

import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.minecraft.world.entity.player.Player;

public class SoulDevourerInnate extends InnateAbilityDefinition {

    public SoulDevourerInnate() {
        super("soul_devourer", "[Soul Devourer]");
    }

    @Override
    public String getDescription() {
        return "You pull essence from any living thing you kill.";
    }

    @Override
    public void tick(Player player) {
        // No per-tick effect.
    }
}
