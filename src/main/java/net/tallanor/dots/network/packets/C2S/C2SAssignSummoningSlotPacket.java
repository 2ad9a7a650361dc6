package net.tallanor.dots.network.packets.C2S;

import java.util.UUID;

import javax.annotation.Nullable;

import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncSummoningLoadoutPacket;
import net.tallanor.dots.playerdata.LoadoutComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.playerdata.SummonableRef;
import net.tallanor.dots.registry.DawnDataComponents;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/**
 * A player reassigned a summoning slot. Ownership is re-verified server-side: echo templates
 * through the soul core's templates, memories through a scan of the soul core's memories, so a
 * crafted packet cannot bind something the player does not own.
 */
public class C2SAssignSummoningSlotPacket {
    private final int slot;
    @Nullable
    private final SummonableRef ref;

    public C2SAssignSummoningSlotPacket(int slot, @Nullable SummonableRef ref) {
        this.slot = slot;
        this.ref = ref;
    }

    public static void encode(C2SAssignSummoningSlotPacket pkt, FriendlyByteBuf buf) {
        // The layout is an int slot and a presence flag. When a ref is present, the type ordinal
        // follows as one byte, then the UUID.
        buf.writeInt(pkt.slot);
        buf.writeBoolean(pkt.ref != null);
        if (pkt.ref != null) {
            // The ordinal goes on the wire, so client and server must share the same
            // SummonableRef.Type order.
            buf.writeByte(pkt.ref.type().ordinal());
            buf.writeUUID(pkt.ref.refId());
        }
    }

    public static C2SAssignSummoningSlotPacket decode(FriendlyByteBuf buf) {
        int slot = buf.readInt();
        SummonableRef ref = null;
        if (buf.readBoolean()) {
            // A byte outside the enum's range, including a negative one, throws here and the
            // packet fails to decode.
            SummonableRef.Type type = SummonableRef.Type.values()[buf.readByte()];
            ref = new SummonableRef(type, buf.readUUID());
        }
        return new C2SAssignSummoningSlotPacket(slot, ref);
    }

    public static void handle(C2SAssignSummoningSlotPacket pkt, ServerPlayer player) {
        // Only slots 0 to 7 are accepted. Anything else is ignored and no sync is sent.
        if (pkt.slot < 0 || pkt.slot >= 8) {
            return;
        }
        LoadoutComponent loadout = player.getData(PlayerDataAttachments.LOADOUT);
        // A null ref clears the slot and skips the ownership check.
        if (pkt.ref == null) {
            loadout.clearSummoningSlot(pkt.slot);
        } else if (isOwned(player, pkt.ref)) {
            loadout.assignSummoningSlot(pkt.slot, pkt.ref);
        } else {
            // An unowned ref changes nothing and sends no sync back.
            return;
        }
        DawnNetwork.sendToPlayer(new S2CSyncSummoningLoadoutPacket(loadout.getSummoningSlots()), player);
    }

    /**
     * Ownership rule for a slot ref: an echo template the soul core holds, or a memory whose
     * UUID matches one the player carries.
     */
    private static boolean isOwned(ServerPlayer player, SummonableRef ref) {
        UUID refId = ref.refId();
        SoulCoreComponent soulCore = player.getData(PlayerDataAttachments.SOUL_CORE);
        if (ref.type() == SummonableRef.Type.ECHO) {
            return soulCore.getTemplate(refId).isPresent();
        }
        // Every non-ECHO type is matched against memory UUIDs. A stack without a UUID never
        // matches, because refId.equals(null) is false.
        return soulCore.getMemories().stream()
                .anyMatch(stack -> refId.equals(stack.get(DawnDataComponents.MEMORY_UUID.get())));
    }
}
