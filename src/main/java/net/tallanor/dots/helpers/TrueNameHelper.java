/*
 * Grants a player a True Name at most once and stores it in the aspect data. It then pushes the
 * name to clients: the owner gets a full aspect sync, tracking players get the name alone, and a
 * spoken message announces it.
 */
package net.tallanor.dots.helpers;

import net.tallanor.dots.handlers.NightmareSpellHandler;
import net.tallanor.dots.handlers.TrueNameHandler;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncAspectPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncTrueNamePacket;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.AspectRankRegistry;
import net.minecraft.server.level.ServerPlayer;

public final class TrueNameHelper {

    private TrueNameHelper() {
    }

    // Idempotent: a player who already has a True Name keeps it.
    public static void tryGrant(ServerPlayer player) {
        AspectComponent aspect = player.getData(PlayerDataAttachments.ASPECT.get());
        if (aspect.hasTrueName()) {
            return;
        }
        String name = TrueNameHandler.generateDynamic(player);
        // Stored before any packet is built, so both packets and the message carry the same name.
        aspect.setTrueName(name);
        // The owner's packet resends every aspect field along with the new name.
        DawnNetwork.sendToPlayer(new S2CSyncAspectPacket(
                aspect.getSourceElement(),
                aspect.getAspectName(),
                AspectRankRegistry.toId(aspect.getAspectRank()),
                aspect.getAllUnlockedAbilities(player),
                aspect.getAllUnlockedTechniques(player),
                name,
                aspect.getRolledAspectRankId(),
                aspect.getSecondaryElement(),
                aspect.getSecondaryAbilityKitId()), player);
        // Other clients receive only the player's UUID and the name.
        DawnNetwork.sendToTracking(new S2CSyncTrueNamePacket(player.getUUID(), name), player);
        NightmareSpellHandler.speak(player, "You have been bestowed a True Name: " + name);
    }
}
