/*
 * Tells the server that the player began skill input for a slot, the counterpart of the end
 * packet. The slot index travels as a VarInt and is passed to
 * SkillInputHandler.onInputStartServer.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.handlers.SkillInputHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class C2SSkillInputStartPacket {
    private final int slot;

    public C2SSkillInputStartPacket(int slot) {
        this.slot = slot;
    }

    public static void encode(C2SSkillInputStartPacket packet, FriendlyByteBuf buffer) {
        buffer.writeVarInt(packet.slot);
    }

    public static C2SSkillInputStartPacket decode(FriendlyByteBuf buffer) {
        return new C2SSkillInputStartPacket(buffer.readVarInt());
    }

    public static void handle(C2SSkillInputStartPacket packet, ServerPlayer sender) {
        SkillInputHandler.onInputStartServer(sender, packet.slot);
    }

    public int getSlot() {
        return slot;
    }
}
