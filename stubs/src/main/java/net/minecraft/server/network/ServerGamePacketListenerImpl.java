package net.minecraft.server.network;

import java.util.function.Consumer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; sent packets go to the consumer the host wired up. */
public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    protected final MinecraftServer server;
    private final Consumer<Packet<?>> toClient;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player, Consumer<Packet<?>> toClient) {
        this.server = server;
        this.player = player;
        this.toClient = toClient;
        player.connection = this;
    }

    public void send(Packet<?> packet) {
        toClient.accept(packet);
    }
}
