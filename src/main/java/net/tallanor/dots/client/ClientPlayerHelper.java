/*
 * Gives client code one accessor for the local player, which is null whenever no player exists.
 */
package net.tallanor.dots.client;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public final class ClientPlayerHelper {
   private ClientPlayerHelper() {
   }

   @Nullable
   public static Player getClientPlayer() {
      return Minecraft.getInstance().player;
   }
}
