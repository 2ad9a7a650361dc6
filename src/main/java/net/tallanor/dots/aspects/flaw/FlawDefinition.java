package net.tallanor.dots.aspects.flaw;

import net.minecraft.world.entity.player.Player;

/**
 * A flaw carried by an Aspect rank: a drawback that acts every tick and, for some flaws,
 * whenever the player activates an ability.
 */
public abstract class FlawDefinition {

    private final String id;
    private final String displayLabel;

    protected FlawDefinition(String id, String displayLabel) {
        this.id = id;
        this.displayLabel = displayLabel;
    }

    /** Stable identifier, e.g. "molten_temper". */
    public String getId() {
        return id;
    }

    /** Label shown in the GUI, e.g. "[Molten Temper]". */
    public String getDisplayLabel() {
        return displayLabel;
    }

    /** One-line description shown in the GUI. Defaults to empty. */
    public String getDescription() {
        return "";
    }

    /** Called every tick for the player carrying this flaw. */
    public abstract void tick(Player player);

    /** Called when the player activates an ability. Does nothing unless overridden. */
    public void onAbilityActivated(Player player) {
    }
}
