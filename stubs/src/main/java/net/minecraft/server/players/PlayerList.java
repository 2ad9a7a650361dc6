package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Stand-in for Minecraft's PlayerList: the players connected to the server, their login and logout, what they save. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    // what each player saved when it last left, as the game's player data files keep it
    private final Map<UUID, CompoundTag> playerData = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    // A returning player loads what it saved, in its saved dimension; it joins its level and the list, then
    // PlayerLoggedInEvent is posted (as placeNewPlayer does).
    public void placeNewPlayer(ServerPlayer player) {
        CompoundTag saved = playerData.get(player.getUUID());
        if (saved != null) {
            player.load(saved);
            ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(saved.getString("Dimension"))));
            player.setServerLevel(level != null ? level : server.overworld());
        }
        players.add(player);
        player.serverLevel().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerData.put(player.getUUID(), player.saveWithoutId(new CompoundTag()));
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }

    // A new player object replaces the dead (or returning) one at its respawn point, else at the overworld's spawn.
    public ServerPlayer respawn(ServerPlayer player, boolean keepInventory, Entity.RemovalReason reason) {
        players.remove(player);
        player.remove(reason);
        ServerLevel level = server.getLevel(player.getRespawnDimension());
        BlockPos pos = player.getRespawnPosition();
        float angle = player.getRespawnAngle();
        if (level == null || pos == null) {
            level = server.overworld();
            pos = level.getSharedSpawnPos();
            angle = 0.0F;
        }
        ServerPlayer respawned = new ServerPlayer(server, level, player.getGameProfile());
        respawned.connection = player.connection;
        if (respawned.connection != null) {
            respawned.connection.player = respawned;
            respawned.connection.send(new ClientboundRespawnPacket(level.dimension()));
        }
        respawned.restoreFrom(player, keepInventory);
        respawned.setId(player.getId());
        respawned.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, angle, 0.0F);
        level.addFreshEntity(respawned);
        players.add(respawned);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(respawned, keepInventory));
        return respawned;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    @Nullable
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (uuid.equals(player.getUUID())) {
                return player;
            }
        }
        return null;
    }

    public void broadcastSystemMessage(Component message, boolean bypassHiddenChat) {
        for (ServerPlayer player : players) {
            player.sendSystemMessage(message);
        }
    }
}
