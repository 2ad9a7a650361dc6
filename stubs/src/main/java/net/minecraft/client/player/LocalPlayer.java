package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/** Stand-in for Minecraft's LocalPlayer: the player this client controls. */
public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;
    private boolean respawnRequested;

    public LocalPlayer(Minecraft minecraft, ClientLevel clientLevel, GameProfile gameProfile) {
        super(clientLevel, gameProfile);
        this.minecraft = minecraft;
    }

    // the client asks the server to respawn it; the integrated server (the host) answers the request
    public void respawn() {
        respawnRequested = true;
    }

    public boolean consumeRespawnRequest() {
        boolean requested = respawnRequested;
        respawnRequested = false;
        return requested;
    }
}
