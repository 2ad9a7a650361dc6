/*
 * Carries the id of an echo template from client to server and asks EchoHandler to dismiss that
 * echo for the sender. The payload is only the UUID, written and read as two longs.
 */
package net.tallanor.dots.network.packets.C2S;

import java.util.UUID;

import net.tallanor.dots.handlers.EchoHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class C2SDismissEchoPacket {
    private final UUID templateId;

    public C2SDismissEchoPacket(UUID templateId) {
        this.templateId = templateId;
    }

    public static void encode(C2SDismissEchoPacket pkt, FriendlyByteBuf buf) {
        buf.writeUUID(pkt.templateId);
    }

    public static C2SDismissEchoPacket decode(FriendlyByteBuf buf) {
        return new C2SDismissEchoPacket(buf.readUUID());
    }

    public static void handle(C2SDismissEchoPacket pkt, ServerPlayer sender) {
        EchoHandler.dismissEcho(sender, pkt.templateId);
    }
}
