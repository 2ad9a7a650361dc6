/*
 * Registers custom packets with a NeoForge PayloadRegistrar and hands back send handles, so packet
 * classes never build payload objects themselves. For each packet it makes a
 * CustomPacketPayload.Type from the id, builds a StreamCodec from the caller's decoder and
 * encoder, registers a receive handler, and returns a handle. The handle wraps each sent value in
 * a DynamicPayload carrying that same Type, which is how the registrar matches it to the
 * registered codec and handler. DynamicPayload is the single envelope shared by every packet
 * registered here.
 */
package net.tallanor.dots.network;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers packets with a {@link PayloadRegistrar} and returns handles for sending them.
 * Each packet value is wrapped in a payload carrying its own type and encoded with the given
 * decoder and encoder.
 */
public final class NetworkChannel {

    /**
     * Supplied by the caller; every register call adds a payload type to it.
     */
    private final PayloadRegistrar registrar;

    public NetworkChannel(PayloadRegistrar registrar) {
        this.registrar = registrar;
    }

    public <T> ServerboundHandle<T> registerServerbound(
            ResourceLocation id,
            Function<RegistryFriendlyByteBuf, T> decoder,
            BiConsumer<T, RegistryFriendlyByteBuf> encoder,
            ServerHandler<T> handler
    ) {
        // The Type is created once and captured by the codec, the handler and the returned handle,
        // so all three agree on the id.
        CustomPacketPayload.Type<DynamicPayload<T>> type = new CustomPacketPayload.Type<>(id);
        StreamCodec<RegistryFriendlyByteBuf, DynamicPayload<T>> codec = codec(type, decoder, encoder);
        registrar.playToServer(type, codec, (DynamicPayload<T> payload, IPayloadContext context) -> {
            Player player = context.player();
            // Only packets sent by a server-side player are handled.
            if (player instanceof ServerPlayer serverPlayer) {
                // The handler gets only the unwrapped value and the sender, never the envelope or
                // context.
                handler.handle(payload.value(), serverPlayer);
            }
        });
        // Each send builds a fresh envelope with the captured type, so the value is encoded by the
        // codec registered just above.
        return packet -> PacketDistributor.sendToServer(new DynamicPayload<>(type, packet));
    }

    public <T> ClientboundHandle<T> registerClientbound(
            ResourceLocation id,
            Function<RegistryFriendlyByteBuf, T> decoder,
            BiConsumer<T, RegistryFriendlyByteBuf> encoder,
            ClientHandler<T> handler
    ) {
        CustomPacketPayload.Type<DynamicPayload<T>> type = new CustomPacketPayload.Type<>(id);
        StreamCodec<RegistryFriendlyByteBuf, DynamicPayload<T>> codec = codec(type, decoder, encoder);
        // Client handlers receive only the decoded value; no context or player is passed through.
        registrar.playToClient(type, codec, (DynamicPayload<T> payload, IPayloadContext context) -> handler.handle(payload.value()));
        return new ClientboundHandle<>() {
            @Override
            public void sendToPlayer(ServerPlayer player, T packet) {
                PacketDistributor.sendToPlayer(player, new DynamicPayload<>(type, packet));
            }

            @Override
            public void sendToTracking(Entity entity, T packet) {
                // Goes to the players NeoForge counts as tracking the entity.
                PacketDistributor.sendToPlayersTrackingEntity(entity, new DynamicPayload<>(type, packet));
            }

            @Override
            public void sendToAll(T packet) {
                PacketDistributor.sendToAllPlayers(new DynamicPayload<>(type, packet));
            }
        };
    }

    /**
     * Wraps the byte encoder and decoder in a codec for the payload envelope, which carries the
     * packet's own {@code Type}.
     */
    private <T> StreamCodec<RegistryFriendlyByteBuf, DynamicPayload<T>> codec(
            CustomPacketPayload.Type<DynamicPayload<T>> type,
            Function<RegistryFriendlyByteBuf, T> decoder,
            BiConsumer<T, RegistryFriendlyByteBuf> encoder
    ) {
        // Only the value is written to the buffer; the type never goes on the wire, and the
        // decoder reattaches the captured type when it rebuilds the envelope.
        return StreamCodec.of(
                (buf, payload) -> encoder.accept(payload.value(), buf),
                buf -> new DynamicPayload<>(type, decoder.apply(buf))
        );
    }

    /**
     * Generic envelope whose type field lets one record class stand in for every registered
     * packet.
     */
    private record DynamicPayload<T>(
            CustomPacketPayload.Type<DynamicPayload<T>> payloadType,
            T value
    ) implements CustomPacketPayload {

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            // Returns the exact Type instance the codec and handler were registered with.
            return payloadType;
        }
    }

    @FunctionalInterface
    public interface ServerboundHandle<T> {
        void sendToServer(T packet);
    }

    /**
     * Returned by registerClientbound; offers three ways to reach clients from the server.
     */
    public interface ClientboundHandle<T> {
        void sendToPlayer(ServerPlayer player, T packet);

        void sendToTracking(Entity entity, T packet);

        void sendToAll(T packet);
    }

    @FunctionalInterface
    public interface ServerHandler<T> {
        void handle(T packet, ServerPlayer sender);
    }

    @FunctionalInterface
    public interface ClientHandler<T> {
        void handle(T packet);
    }
}
