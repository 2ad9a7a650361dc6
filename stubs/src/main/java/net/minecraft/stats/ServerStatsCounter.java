package net.minecraft.stats;

/** Stand-in for Minecraft's ServerStatsCounter: a player's stats on the server (kept in memory). */
public class ServerStatsCounter extends StatsCounter {
}
