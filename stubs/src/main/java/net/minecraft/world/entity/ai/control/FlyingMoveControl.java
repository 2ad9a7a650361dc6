package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** Stand-in for Minecraft's FlyingMoveControl: the move control of a flying mob. */
public class FlyingMoveControl extends MoveControl {
    /**
     * These are never read here. The game's control reads them each tick to turn and hover.
     */
    private final int maxTurn;
    private final boolean hoversInPlace;

    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.maxTurn = maxTurn;
        this.hoversInPlace = hoversInPlace;
    }
}
