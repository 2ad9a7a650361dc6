/*
 * Reacts to dimension travel: when a server player's target is the dream realm, it reads the
 * aspect attachment. Any other entity or destination is ignored.
 */
package net.tallanor.dots.procedures;

import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class OnPlayerEnterDreamRealmProcedure {
    public static void onPlayerChangeDimension(Entity entity, ResourceKey<Level> dimension) {
        if (entity instanceof ServerPlayer player) {
            // Only the target dimension key is compared, so travel out of the dream realm or
            // anywhere else does nothing.
            if (dimension.equals(DawnDimensionRegistry.DREAM_REALM_KEY)) {
                // Ensures the aspect attachment exists on the player
                player.getData(PlayerDataAttachments.ASPECT);
            }
        }
    }
}
