/*
 * Each client tick in a special dimension, compares the tide waterline with last tick's value and
 * marks render sections dirty so the water is redrawn at its new height. The state lives in three
 * static fields that persist between ticks, and register must run once to hook the tick listener.
 * Changing level, or being outside a special dimension, resets that state, so the first tick
 * afterwards only records the waterline without redrawing.
 */
package net.tallanor.dots.client;

import net.tallanor.dots.helpers.DarkSeaTideHelper;
import net.tallanor.dots.helpers.DreamRealmTimeHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.SectionPos;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class DarkSeaTideClientHandler {
   private static final int JUMP_THRESHOLD = 16;
   /**
    * Integer.MIN_VALUE marks that no waterline has been recorded yet for the current level.
    */
   private static int lastWaterline = -2147483648;
   private static ClientLevel lastLevel = null;
   // Set after a small tide step so the full band is redrawn once the waterline stops moving
   private static boolean settling = false;

   private DarkSeaTideClientHandler() {
   }

   public static void register() {
      NeoForge.EVENT_BUS.addListener(DarkSeaTideClientHandler::onClientTick);
   }

   private static void onClientTick(ClientTickEvent.Post event) {
      Minecraft mc = Minecraft.getInstance();
      ClientLevel level = mc.level;
      LocalPlayer player = mc.player;
      if (level != null && player != null && DreamRealmTimeHelper.isSpecialDimension(level)) {
         if (level != lastLevel) {
            reset(level);
         }

         int waterline = DarkSeaTideHelper.getWaterlineY(level);
         if (waterline != lastWaterline) {
            // Skipped on the first reading after a reset, when there is no previous height to
            // compare against.
            if (lastWaterline != -2147483648) {
               // A jump of more than 16 blocks, for example 40 to 70, redraws the whole band from
               // 0 to 120 at once, with nothing left to settle.
               if (Math.abs(waterline - lastWaterline) > 16) {
                  dirtyBand(mc, level, player, 0, 120);
                  settling = false;
               } else {
                  // A small step redraws only the span between old and new heights. For example,
                  // 60 to 62 dirties blocks 59 to 63, which is section 3 only.
                  dirtyBand(mc, level, player, Math.min(lastWaterline, waterline), Math.max(lastWaterline, waterline));
                  settling = true;
               }
            }

            lastWaterline = waterline;
         } else if (settling) {
            dirtyBand(mc, level, player, 0, 120);
            settling = false;
         }

      } else {
         reset(level);
      }
   }

   private static void reset(ClientLevel level) {
      lastWaterline = -2147483648;
      lastLevel = level;
      settling = false;
   }

   // Marks the render sections covering the given block height range dirty around the player
   private static void dirtyBand(Minecraft mc, ClientLevel level, LocalPlayer player, int fromY, int toY) {
      // The range is widened by one block on each side so sections touching an edge are redrawn
      // too. For example, 63 to 64 becomes blocks 62 to 65, which is sections 3 to 4.
      int sectionYLow = SectionPos.blockToSectionCoord(fromY - 1);
      int sectionYHigh = SectionPos.blockToSectionCoord(toY + 1);
      int radius = mc.options.getEffectiveRenderDistance();
      int centerX = SectionPos.blockToSectionCoord(player.getBlockX());
      int centerZ = SectionPos.blockToSectionCoord(player.getBlockZ());

      // Covers a square of (2 × render distance + 1) columns around the player's section and skips
      // columns whose chunk is not loaded.
      for(int x = centerX - radius; x <= centerX + radius; ++x) {
         for(int z = centerZ - radius; z <= centerZ + radius; ++z) {
            if (level.getChunkSource().hasChunk(x, z)) {
               for(int y = sectionYLow; y <= sectionYHigh; ++y) {
                  mc.levelRenderer.setSectionDirty(x, y, z);
               }
            }
         }
      }

   }
}
