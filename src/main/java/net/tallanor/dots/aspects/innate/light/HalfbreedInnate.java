package net.tallanor.dots.aspects.innate.light;

import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.minecraft.world.entity.player.Player;

/**
 * Halfbreed — soul essence absorption from kills; this ability does nothing
 * per tick.
 */
public class HalfbreedInnate extends InnateAbilityDefinition {

    public HalfbreedInnate() {
        super("halfbreed", "[Halfbreed]");
    }

    @Override
    public String getDescription() {
        return "You directly absorb a portion of soul essence from any Nightmare Creature you destroy with fire, and from any human.";
    }

    @Override
    public void tick(Player player) {}
}
