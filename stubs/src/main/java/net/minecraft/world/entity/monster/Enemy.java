package net.minecraft.world.entity.monster;

/** Stand-in for Minecraft's Enemy: the marker of a hostile mob. */
public interface Enemy {
}
