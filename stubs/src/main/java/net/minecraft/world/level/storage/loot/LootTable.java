package net.minecraft.world.level.storage.loot;

/** Stand-in for Minecraft's LootTable: a data-driven table of drops, named here only by its registry key. */
public class LootTable {
}
