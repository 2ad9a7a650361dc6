/*
 * Names the four objective kinds that objectives report through getType.
 */
package net.tallanor.dots.nightmare.objectives;

public enum NightmareObjectiveType {
    KILL_TARGET,
    FIND_ITEM,
    REACH_EXIT,
    SURVIVE_WAVES
}
