package net.minecraft.advancements;

/** Stand-in for Minecraft's CriterionTriggerInstance: the conditions of one criterion of a trigger. */
public interface CriterionTriggerInstance {
}
