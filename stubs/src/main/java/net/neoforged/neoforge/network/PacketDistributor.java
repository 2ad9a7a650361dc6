package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** Stand-in for NeoForge's PacketDistributor: encodes payloads with their codec; the other side decodes them and runs the handler on its next tick. */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    /**
     * NeoForge writes to the client's connection, but this reaches only an integrated server in
     * the same JVM and throws when either the local player or the server is absent. Each payload
     * is encoded at once, then handled as a task on the server thread for the server player that
     * has the local player's UUID.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        LocalPlayer local = Minecraft.getInstance().player;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (local == null || server == null) {
            throw new IllegalStateException("Cannot send a payload to the server while not connected to one");
        }
        for (CustomPacketPayload p : all(payload, payloads)) {
            ByteBuf frame = NetworkRegistry.encode(PacketFlow.SERVERBOUND, p);
            server.execute(() -> {
                ServerPlayer sender = server.getPlayerList().getPlayer(local.getUUID());
                if (sender != null) {
                    NetworkRegistry.handle(PacketFlow.SERVERBOUND, frame, new Context(sender, PacketFlow.SERVERBOUND));
                }
            });
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (CustomPacketPayload p : all(payload, payloads)) {
            ByteBuf frame = NetworkRegistry.encode(PacketFlow.CLIENTBOUND, p);
            Minecraft minecraft = Minecraft.getInstance();
            // The client of this JVM plays one player: payloads for the other players reach no client.
            minecraft.execute(() -> {
                LocalPlayer local = minecraft.player;
                if (local != null && local.getUUID().equals(player.getUUID())) {
                    NetworkRegistry.handle(PacketFlow.CLIENTBOUND, frame, new Context(local, PacketFlow.CLIENTBOUND));
                }
            });
        }
    }

    // Tracking is taken as being in the same level as the entity; the entity itself is left out.
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : players()) {
            if (player != entity && player.level() == entity.level()) {
                sendToPlayer(player, payload, payloads);
            }
        }
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : players()) {
            sendToPlayer(player, payload, payloads);
        }
    }

    private static List<ServerPlayer> players() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            throw new IllegalStateException("Cannot send payloads to players without a running server");
        }
        return List.copyOf(server.getPlayerList().getPlayers());
    }

    private static List<CustomPacketPayload> all(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        List<CustomPacketPayload> list = new ArrayList<>();
        list.add(payload);
        list.addAll(List.of(payloads));
        return list;
    }

    private record Context(Player player, PacketFlow flow) implements IPayloadContext {
    }
}
