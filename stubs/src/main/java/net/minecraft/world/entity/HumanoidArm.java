package net.minecraft.world.entity;

/** Stand-in for Minecraft's HumanoidArm: the left or right arm. */
public enum HumanoidArm {
    LEFT,
    RIGHT;

    public HumanoidArm getOpposite() {
        return this == LEFT ? RIGHT : LEFT;
    }
}
