/*
 * Tells the server that the player released skill input for a slot, the counterpart of the start
 * packet. The slot index travels as a VarInt and is passed to SkillInputHandler.onInputEndServer.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.handlers.SkillInputHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class C2SSkillInputEndPacket {
    private final int slot;

    public C2SSkillInputEndPacket(int slot) {
        this.slot = slot;
    }

    public static void encode(C2SSkillInputEndPacket packet, FriendlyByteBuf buffer) {
        buffer.writeVarInt(packet.slot);
    }

    public static C2SSkillInputEndPacket decode(FriendlyByteBuf buffer) {
        return new C2SSkillInputEndPacket(buffer.readVarInt());
    }

    public static void handle(C2SSkillInputEndPacket packet, ServerPlayer sender) {
        SkillInputHandler.onInputEndServer(sender, packet.slot);
    }

    public int getSlot() {
        return slot;
    }
}
