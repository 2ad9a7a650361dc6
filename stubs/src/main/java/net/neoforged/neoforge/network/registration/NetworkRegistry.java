package net.neoforged.neoforge.network.registration;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Stand-in for NeoForge's NetworkRegistry: the registered payloads by direction and type id, each with its codec and handler. */
public final class NetworkRegistry {
    private static final Map<PacketFlow, Map<ResourceLocation, Registration<?>>> PAYLOADS = new EnumMap<>(PacketFlow.class);

    static {
        for (PacketFlow flow : PacketFlow.values()) {
            PAYLOADS.put(flow, new ConcurrentHashMap<>());
        }
    }

    private NetworkRegistry() {
    }

    /**
     * Unlike NeoForge, this stub accepts registrations at any time and keys them only by
     * direction, not also by protocol phase; NeoForge refuses a payload registered after its
     * network setup.
     */
    static <T extends CustomPacketPayload> void register(
            PacketFlow flow, CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (PAYLOADS.get(flow).putIfAbsent(type.id(), new Registration<>(codec, handler)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered " + flow);
        }
    }

    public static Set<ResourceLocation> payloadIds(PacketFlow flow) {
        return Set.copyOf(PAYLOADS.get(flow).keySet());
    }

    // A frame is the payload's type id followed by what its codec writes.
    public static ByteBuf encode(PacketFlow flow, CustomPacketPayload payload) {
        ResourceLocation id = payload.type().id();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        buf.writeResourceLocation(id);
        write(lookup(flow, id), buf, payload);
        return buf;
    }

    public static void handle(PacketFlow flow, ByteBuf frame, IPayloadContext context) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(frame);
        ResourceLocation id = buf.readResourceLocation();
        read(lookup(flow, id), id, buf, context);
    }

    private static Registration<?> lookup(PacketFlow flow, ResourceLocation id) {
        Registration<?> registration = PAYLOADS.get(flow).get(id);
        if (registration == null) {
            throw new IllegalStateException("Payload " + id + " is not registered " + flow);
        }
        return registration;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void write(Registration<T> registration, RegistryFriendlyByteBuf buf, CustomPacketPayload payload) {
        registration.codec().encode(buf, (T) payload);
    }

    private static <T extends CustomPacketPayload> void read(Registration<T> registration, ResourceLocation id, RegistryFriendlyByteBuf buf, IPayloadContext context) {
        T payload = registration.codec().decode(buf);
        if (buf.isReadable()) {
            throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        }
        registration.handler().handle(payload, context);
    }

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }
}
