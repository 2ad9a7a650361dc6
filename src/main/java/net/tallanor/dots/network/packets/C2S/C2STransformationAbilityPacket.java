/*
 * Carries no data: encode writes nothing and decode returns a fresh instance, so the packet's
 * arrival alone asks TransformationHandler.activateAbility to act for the sending player.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.handlers.TransformationHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class C2STransformationAbilityPacket {
    public static void encode(C2STransformationAbilityPacket pkt, FriendlyByteBuf buf) {}
    
    public static C2STransformationAbilityPacket decode(FriendlyByteBuf buf) { 
        return new C2STransformationAbilityPacket(); 
    }

    public static void handle(C2STransformationAbilityPacket pkt, ServerPlayer sender) {
        TransformationHandler.activateAbility(sender);
    }
}
