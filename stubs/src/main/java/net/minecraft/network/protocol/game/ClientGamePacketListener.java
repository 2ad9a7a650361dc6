package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/** Stand-in for Minecraft's ClientGamePacketListener: the client's handler of play packets. */
public interface ClientGamePacketListener extends PacketListener {
    void handleStopSoundEvent(ClientboundStopSoundPacket packet);

    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);

    void handleRespawn(ClientboundRespawnPacket packet);
}
