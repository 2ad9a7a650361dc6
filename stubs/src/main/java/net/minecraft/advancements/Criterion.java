package net.minecraft.advancements;

/** Stand-in for Minecraft's Criterion: a trigger with its conditions. */
public record Criterion<T extends CriterionTriggerInstance>(CriterionTrigger<T> trigger, T triggerInstance) {
}
