/*
 * For @s gives the source entity if it is a server player, otherwise the online player whose name
 * matches ignoring case, else fails.
 */
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's EntitySelector: a player name or @s, resolved against the source when the command runs. */
public class EntitySelector {
    private final String playerName;
    private final boolean currentEntity;

    public EntitySelector(String playerName, boolean currentEntity) {
        this.playerName = playerName;
        this.currentEntity = currentEntity;
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        if (currentEntity) {
            if (source.getEntity() instanceof ServerPlayer player) return player;
            throw EntityArgument.NO_PLAYERS_FOUND.create();
        }
        MinecraftServer server = source.getServer();
        if (server != null) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (player.getGameProfile().getName().equalsIgnoreCase(playerName)) return player;
            }
        }
        throw EntityArgument.NO_PLAYERS_FOUND.create();
    }
}
