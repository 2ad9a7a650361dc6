package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** Stand-in for Minecraft's LocalPlayer: the player this client controls. */
public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel clientLevel, GameProfile gameProfile) {
        super(clientLevel, gameProfile);
        this.minecraft = minecraft;
    }

    // The client asks the server to respawn it; on its next tick the server respawns the player if it is dead,
    // as the game's respawn command does.
    public void respawn() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        UUID id = getUUID();
        server.execute(() -> {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null && player.getHealth() <= 0.0F) server.getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED);
        });
    }
}
