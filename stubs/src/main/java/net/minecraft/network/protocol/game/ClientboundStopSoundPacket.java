package net.minecraft.network.protocol.game;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** Stand-in for Minecraft's ClientboundStopSoundPacket: tells the client to stop a sound by name and/or source (null: any). */
public class ClientboundStopSoundPacket implements Packet<ClientGamePacketListener> {
    @Nullable
    private final ResourceLocation name;
    @Nullable
    private final SoundSource source;

    public ClientboundStopSoundPacket(@Nullable ResourceLocation name, @Nullable SoundSource source) {
        this.name = name;
        this.source = source;
    }

    @Nullable
    public ResourceLocation getName() {
        return name;
    }

    @Nullable
    public SoundSource getSource() {
        return source;
    }

    @Override
    public void handle(ClientGamePacketListener handler) {
        handler.handleStopSoundEvent(this);
    }
}
