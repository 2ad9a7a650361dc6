/*
 * Carries an enchantment id from client to server as a request to activate a memory ability. The
 * id is written and read as a single resource location, and handle passes it unchanged, with the
 * sending player, to MemoryAbilityHandler.handleActivationRequest.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.handlers.MemoryAbilityHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class C2SActivateMemoryAbilityPacket {
    private final ResourceLocation enchantmentId;
    public C2SActivateMemoryAbilityPacket(ResourceLocation enchantmentId) {
        this.enchantmentId = enchantmentId;
    }

    public static void encode(C2SActivateMemoryAbilityPacket pkt, FriendlyByteBuf buf) {
        buf.writeResourceLocation(pkt.enchantmentId);
    }

    public static C2SActivateMemoryAbilityPacket decode(FriendlyByteBuf buf) {
        return new C2SActivateMemoryAbilityPacket(buf.readResourceLocation());
    }

    /**
     * Does no checks of its own; it only delegates.
     */
    public static void handle(C2SActivateMemoryAbilityPacket pkt, ServerPlayer player) {
        MemoryAbilityHandler.handleActivationRequest(player, pkt.enchantmentId);
    }
}
