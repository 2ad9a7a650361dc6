/*
 * Carries a single template UUID from the client and hands it, with the sender, to
 * EchoHandler.summonEcho. encode and decode write and read just that UUID, so any field added to
 * one must be mirrored in the other.
 */
package net.tallanor.dots.network.packets.C2S;

import java.util.UUID;

import net.tallanor.dots.handlers.EchoHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class C2SSummonEchoPacket {
    private final UUID templateId;

    public C2SSummonEchoPacket(UUID templateId) {
        this.templateId = templateId;
    }

    public static void encode(C2SSummonEchoPacket pkt, FriendlyByteBuf buf) {
        buf.writeUUID(pkt.templateId);
    }

    public static C2SSummonEchoPacket decode(FriendlyByteBuf buf) {
        return new C2SSummonEchoPacket(buf.readUUID());
    }

    public static void handle(C2SSummonEchoPacket pkt, ServerPlayer sender) {
        EchoHandler.summonEcho(sender, pkt.templateId);
    }
}
