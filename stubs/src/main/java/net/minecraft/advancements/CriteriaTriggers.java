package net.minecraft.advancements;

import net.minecraft.advancements.critereon.ImpossibleTrigger;

/** Stand-in for Minecraft's CriteriaTriggers: the vanilla triggers the mod names. */
public class CriteriaTriggers {
    public static final ImpossibleTrigger IMPOSSIBLE = new ImpossibleTrigger();
}
