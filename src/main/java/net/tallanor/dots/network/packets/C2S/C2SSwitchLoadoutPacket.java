/*
 * Asks the server to switch the sender's active ability loadout. handle accepts only indices 0 to
 * 2 and logs both the request and the result. It applies the switch through the player's
 * LoadoutComponent and sends the whole loadout back, so the client shows the state the server
 * actually holds.
 */
package net.tallanor.dots.network.packets.C2S;

import com.mojang.logging.LogUtils;

import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncAbilityLoadoutPacket;
import net.tallanor.dots.playerdata.LoadoutComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

public class C2SSwitchLoadoutPacket {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Sent as a VarInt, so small indices take one byte; any int can arrive and is range-checked in
     * handle.
     */
    private final int loadoutIndex;

    public C2SSwitchLoadoutPacket(int loadoutIndex) {
        this.loadoutIndex = loadoutIndex;
    }

    public static void encode(C2SSwitchLoadoutPacket packet, FriendlyByteBuf buf) {
        buf.writeVarInt(packet.loadoutIndex);
    }

    public static C2SSwitchLoadoutPacket decode(FriendlyByteBuf buf) {
        return new C2SSwitchLoadoutPacket(buf.readVarInt());
    }

    public static void handle(C2SSwitchLoadoutPacket packet, ServerPlayer sender) {
        LOGGER.info("[DOTS] Server received switch_loadout: index={} from player={}", packet.loadoutIndex, sender.getGameProfile().getName());
        // Example: index 3 or -1 is logged as a warning, nothing changes and no sync packet is
        // sent.
        if (packet.loadoutIndex < 0 || packet.loadoutIndex > 2) {
            LOGGER.warn("[DOTS] switch_loadout index out of range, ignoring: {}", packet.loadoutIndex);
            return;
        }

        LoadoutComponent loadout = sender.getData(PlayerDataAttachments.LOADOUT);
        loadout.switchLoadout(packet.loadoutIndex);

        LOGGER.info("[DOTS] Server applied switch, now sending S2CSyncAbilityLoadoutPacket back (currentLoadout={})", loadout.getCurrentLoadoutIndex());
        DawnNetwork.sendToPlayer(new S2CSyncAbilityLoadoutPacket(loadout), sender);
    }
}
