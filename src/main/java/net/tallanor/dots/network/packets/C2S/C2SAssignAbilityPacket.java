/*
 * Carries a client request to place an active ability into one slot of one of the player's
 * loadouts. encode and decode write and read the loadout index, slot and ability id in that order.
 * On the server, handle drops out-of-range positions, unknown or passive modes and locked nodes,
 * then stores the id and sends the loadout back to that player.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.helpers.SkillTreeHelper;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncAbilityLoadoutPacket;
import net.tallanor.dots.playerdata.LoadoutComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.SkillNodeRegistry;
import net.tallanor.dots.skills.SkillMode;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class C2SAssignAbilityPacket {
    private final int loadoutIndex;
    private final int slot;
    private final String abilityId;

    public C2SAssignAbilityPacket(int loadoutIndex, int slot, String abilityId) {
        this.loadoutIndex = loadoutIndex;
        this.slot = slot;
        this.abilityId = abilityId;
    }

    public static void encode(C2SAssignAbilityPacket pkt, FriendlyByteBuf buf) {
        buf.writeVarInt(pkt.loadoutIndex);
        buf.writeVarInt(pkt.slot);
        buf.writeUtf(pkt.abilityId);
    }

    /**
     * Reads must follow the exact order encode writes, or the fields shift.
     */
    public static C2SAssignAbilityPacket decode(FriendlyByteBuf buf) {
        int loadoutIndex = buf.readVarInt();
        int slot = buf.readVarInt();
        String abilityId = buf.readUtf();
        return new C2SAssignAbilityPacket(loadoutIndex, slot, abilityId);
    }

    public static void handle(C2SAssignAbilityPacket pkt, ServerPlayer player) {
        // Accepts loadouts 0 to 2 and slots 0 to 3; slot 4 or loadout 3 returns silently with no
        // change and no reply.
        if (pkt.loadoutIndex < 0 || pkt.loadoutIndex > 2 || pkt.slot < 0 || pkt.slot >= 4) return;
        SkillMode mode = SkillNodeRegistry.getMode(pkt.abilityId);
        // A null mode means the id is not registered.
        if (mode == null || mode.isPassive()) return;
        // Only a mode of a node the player has unlocked, as the ability web offers.
        if (!SkillTreeHelper.isNodeUnlocked(player, mode.getNodeId())) return;
        LoadoutComponent loadout = player.getData(PlayerDataAttachments.LOADOUT.get());
        // Put replaces whatever ability the slot already held.
        loadout.getLoadoutMap(pkt.loadoutIndex).put(pkt.slot, pkt.abilityId);
        // The reply carries the whole loadout, so the client's copy matches the server's.
        DawnNetwork.sendToPlayer(new S2CSyncAbilityLoadoutPacket(loadout), player);
    }
}
