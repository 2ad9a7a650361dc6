package net.minecraft.world.level.pathfinder;

/** Stand-in for Minecraft's PathComputationType: the kind of mover a pathfinding query is for. */
public enum PathComputationType {
    LAND,
    WATER,
    AIR
}
