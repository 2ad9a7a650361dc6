package net.tallanor.dots.aspects.innate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * An innate ability granted by an Aspect rank: a passive that acts every tick and, for some
 * innates, whenever the player strikes a living target.
 */
public abstract class InnateAbilityDefinition {

    private final String id;
    private final String displayLabel;

    protected InnateAbilityDefinition(String id, String displayLabel) {
        this.id = id;
        this.displayLabel = displayLabel;
    }

    /** Stable identifier, e.g. "warm_glow". */
    public String getId() {
        return id;
    }

    /** Label shown in the GUI, e.g. "[Warm Glow]". */
    public String getDisplayLabel() {
        return displayLabel;
    }

    /** One-line description shown in the GUI. Defaults to empty. */
    public String getDescription() {
        return "";
    }

    /** Called every tick for the player holding this innate ability. */
    public abstract void tick(Player player);

    /** Called when the player attacks a living target. Does nothing unless overridden. */
    public void onAttack(Player attacker, LivingEntity target) {
    }
}
