package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

/** Stand-in for Minecraft's ServerScoreboard: the server's scoreboard (the game also syncs it to clients). */
public class ServerScoreboard extends Scoreboard {
}
