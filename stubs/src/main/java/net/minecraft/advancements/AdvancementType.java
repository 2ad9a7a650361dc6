package net.minecraft.advancements;

/** Stand-in for Minecraft's AdvancementType: the frame of an advancement (task, challenge, goal). */
public enum AdvancementType {
    TASK,
    CHALLENGE,
    GOAL
}
