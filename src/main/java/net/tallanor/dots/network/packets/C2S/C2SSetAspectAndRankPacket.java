/*
 * Sends an element id chosen on the client, as a UTF string. On the server it starts the sender's
 * personal nightmare instance with that element.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.handlers.NightmareInstanceHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class C2SSetAspectAndRankPacket {
    private final String elementId;

    public C2SSetAspectAndRankPacket(String elementId) {
        this.elementId = elementId;
    }

    public static void encode(C2SSetAspectAndRankPacket msg, FriendlyByteBuf buf) {
        buf.writeUtf(msg.elementId);
    }

    public static C2SSetAspectAndRankPacket decode(FriendlyByteBuf buf) {
        return new C2SSetAspectAndRankPacket(buf.readUtf());
    }

    public static void handle(C2SSetAspectAndRankPacket msg, ServerPlayer sender) {
        Element element = Element.byId(msg.elementId);

        // Ids that Element.byId does not resolve are dropped silently, so no instance starts and
        // the client gets no reply.
        if (element == null) return;

        NightmareInstanceHandler.beginPersonalInstanceWithElement(sender, element);
    }
}
