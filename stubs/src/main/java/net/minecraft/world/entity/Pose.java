package net.minecraft.world.entity;

/** Stand-in for Minecraft's Pose: the body pose of an entity. */
public enum Pose {
    STANDING,
    FALL_FLYING,
    SLEEPING,
    SWIMMING,
    SPIN_ATTACK,
    CROUCHING,
    LONG_JUMPING,
    DYING
}
