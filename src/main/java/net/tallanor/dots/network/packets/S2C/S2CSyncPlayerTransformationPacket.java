/*
 * Syncs which entity type a player is transformed into, or that they are not transformed, from
 * server to client. The id travels as a presence flag plus an optional resource location. Handle
 * resolves it against the entity type registry and stores the result in ClientTransformationState,
 * keyed by player UUID. It then calls a replaceable callback so client code can refresh the
 * player's dimensions.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.tallanor.dots.client.ClientTransformationState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/**
 * Server -> Client: sync a player's transformation entity type ID (may be null).
 */
public class S2CSyncPlayerTransformationPacket {
    private final UUID playerUUID;
    @Nullable private final ResourceLocation entityTypeId;

    public S2CSyncPlayerTransformationPacket(UUID playerUUID, @Nullable ResourceLocation entityTypeId) {
        this.playerUUID = playerUUID;
        this.entityTypeId = entityTypeId;
    }

    public static void encode(S2CSyncPlayerTransformationPacket pkt, FriendlyByteBuf buf) {
        buf.writeUUID(pkt.playerUUID);
        // The flag lets null be sent: true is followed by the id, false by nothing, and decode
        // mirrors this.
        buf.writeBoolean(pkt.entityTypeId != null);
        if (pkt.entityTypeId != null) {
            buf.writeResourceLocation(pkt.entityTypeId);
        }
    }

    public static S2CSyncPlayerTransformationPacket decode(FriendlyByteBuf buf) {
        UUID uuid = buf.readUUID();
        ResourceLocation id = buf.readBoolean() ? buf.readResourceLocation() : null;
        return new S2CSyncPlayerTransformationPacket(uuid, id);
    }

    // Handle — runs ON THE CLIENT
    // Client-side callback, invoked after the transformation state is updated.
    private static Consumer<S2CSyncPlayerTransformationPacket> refreshDimensionsHandler = pkt -> {};
    public static void setRefreshDimensionsHandler(Consumer<S2CSyncPlayerTransformationPacket> handler) {
        refreshDimensionsHandler = handler;
    }

    public UUID playerUUID() { return playerUUID; }

    public static void handle(S2CSyncPlayerTransformationPacket pkt) {
        EntityType<?> type = pkt.entityTypeId != null
                ? BuiltInRegistries.ENTITY_TYPE.get(pkt.entityTypeId)
                : null;
        ClientTransformationState.set(pkt.playerUUID, type);
        // Runs after the state update, so the callback already sees the new type.
        refreshDimensionsHandler.accept(pkt);
    }
}
