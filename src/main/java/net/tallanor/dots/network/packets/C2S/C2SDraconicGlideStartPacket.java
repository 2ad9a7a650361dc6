/*
 * A payload-free request saying the player wants to begin a draconic glide. Encode writes nothing,
 * decode returns a fresh instance, and handle passes the sender to
 * DraconicFlightAbility.tryStartGlide.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.skills.content.dragon.DraconicFlightAbility;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class C2SDraconicGlideStartPacket {
    public static void encode(C2SDraconicGlideStartPacket msg, FriendlyByteBuf buf) {}
    public static C2SDraconicGlideStartPacket decode(FriendlyByteBuf buf) { return new C2SDraconicGlideStartPacket(); }
    public static void handle(C2SDraconicGlideStartPacket msg, ServerPlayer sender) {
        DraconicFlightAbility.tryStartGlide(sender);
    }
}
