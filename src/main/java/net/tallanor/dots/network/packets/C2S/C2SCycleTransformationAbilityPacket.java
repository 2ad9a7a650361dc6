/*
 * Client request to move the armed ability of the player's current transformation one step forward
 * or back. handle does nothing when the player is not transformed or the transformation has fewer
 * than two abilities; otherwise it wraps the index around the ability list and sends the
 * transformation state back to the client.
 */
package net.tallanor.dots.network.packets.C2S;

import java.util.List;

import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncTransformationDataPacket;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.TransformationRegistry;
import net.tallanor.dots.transformation.TransformationAbility;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;

public class C2SCycleTransformationAbilityPacket {

    private final int direction;

    public C2SCycleTransformationAbilityPacket(int direction) {
        this.direction = direction;
    }

    public static void encode(C2SCycleTransformationAbilityPacket pkt, FriendlyByteBuf buf) {
        buf.writeVarInt(pkt.direction);
    }

    public static C2SCycleTransformationAbilityPacket decode(FriendlyByteBuf buf) {
        return new C2SCycleTransformationAbilityPacket(buf.readVarInt());
    }

    public static void handle(C2SCycleTransformationAbilityPacket pkt, ServerPlayer player) {
        AspectComponent data = player.getData(PlayerDataAttachments.ASPECT);
        EntityType<?> type = data.getCurrentTransformation();
        if (type == null) return;

        List<TransformationAbility> abilities = TransformationRegistry.getAbilities(type);
        if (abilities.size() < 2) return;

        // Only the sign matters: any negative value steps back one, zero or any positive value
        // steps forward one.
        int step = pkt.direction >= 0 ? 1 : -1;
        // floorMod wraps at both ends: with 3 abilities, index 0 and step -1 gives 2, and index 2
        // and step +1 gives 0.
        int next = Math.floorMod(data.getArmedAbilityIndex() + step, abilities.size());
        data.setArmedAbilityIndex(next);

        // Sends the transformation id, the new armed index and the cooldowns so the client shows
        // the server's state.
        DawnNetwork.sendToPlayer(new S2CSyncTransformationDataPacket(
                EntityType.getKey(type),
                data.getArmedAbilityIndex(),
                data.getAbilityCooldowns()
        ), player);
    }
}
