package net.minecraft.advancements;

/** Stand-in for Minecraft's CriterionTrigger: a kind of event that can complete advancement criteria. */
public interface CriterionTrigger<T extends CriterionTriggerInstance> {
}
