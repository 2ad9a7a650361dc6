package net.tallanor.dots.client.overlay;

import com.mojang.blaze3d.systems.RenderSystem;

import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SleepComponent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;

public class SleepOverlay {
  private static final ResourceLocation SLEEPY_ICON = ResourceLocation.fromNamespaceAndPath("dots",
      "textures/gui/sleep.png");
  private static final int ICON_COUNT = 10;
  private static final int ICON_SIZE = 9;
  private static final int ICON_SPACING = 8;

  // The icon texture is 32x32; the whole texture is blitted scaled down into an
  // ICON_SIZE square.
  private static final int SOURCE_SIZE = 32;

  // Vertical shift applied when the air bar is visible.
  private static final int ROW_HEIGHT = 10; // ICON_SIZE + 1px gap

  public static void renderOverlay(GuiGraphics guiGraphics) {
    Minecraft mc = Minecraft.getInstance();
    LocalPlayer player = mc.player;
    // Early-exit conditions:
    //   - no player => no data to draw
    //   - hideGui (F1 screenshot mode) => respect user's "I don't want HUD" preference
    if (player == null || mc.options.hideGui) {
      return;
    }

    SleepComponent sleep = player.getData(PlayerDataAttachments.SLEEP.get());
    double max = sleep.getMaxSleepValue();
    // A zero or negative maximum gives no meaningful ratio, so the row is not drawn at all.
    if (max <= 0.0) {
      return;
    }

    // Capped at 1 so sleep above max still shows 10 icons. Example: 8.4 of 10 gives 0.84 and 8
    // filled icons, while 0.3 of 10 rounds to 0 and is then raised to 1.
    float ratio = (float) Math.min(1.0, sleep.getSleepValue() / max);
    // Round-to-nearest so 8/10 of sleep shows 8 filled icons (not 7).
    // Bumping from 0->1 on any non-zero value shows that some sleep exists.
    int filledCount = Math.round(ratio * ICON_COUNT);
    if (filledCount == 0 && sleep.getSleepValue() > 0) {
      filledCount = 1;
    }

    // Layout: icons are spaced ICON_SPACING px apart. The rightmost icon's right
    // edge lines up with the right edge of the hotbar at (screenWidth/2 + 91).
    int screenWidth = mc.getWindow().getGuiScaledWidth();
    int screenHeight = mc.getWindow().getGuiScaledHeight();
    // baseX is the left edge of the rightmost icon. Icons are 9 px wide but step 8 px, so
    // neighbours overlap by one pixel and the row spans 9 + 9*8 = 81 px.
    int baseX = screenWidth / 2 + 91 - ICON_SIZE;
    // Base y anchors the top of the sleep row. When the air bar is rendered (a
    // submerged / drowning player), the sleep bar slides up by one row so the two
    // do not collide.
    int y = screenHeight - 49 - (isAirBarVisible(player) ? ROW_HEIGHT : 0);

    RenderSystem.enableBlend();
    for (int i = 0; i < ICON_COUNT; i++) {
      // i=0 is the RIGHTMOST icon; the row grows right-to-left.
      int x = baseX - i * ICON_SPACING;
      // baseIconIndex counts right-to-left: rightmost icon (i=0) takes the
      // highest index, so it only gets filled when the other icons are too.
      int baseIconIndex = ICON_COUNT - 1 - i;
      // Because the rightmost icon has the highest index, the row fills from the left: with
      // filledCount 3 the three leftmost icons are lit.
      boolean isFilled = baseIconIndex < filledCount;
      // 1.0 alpha for filled icons; 0.3 for the empty frame keeps the
      // silhouette visible so the player always sees the full 10-slot row.
      RenderSystem.setShaderColor(1f, 1f, 1f, isFilled ? 1f : 0.3f);
      guiGraphics.blit(SLEEPY_ICON, x, y, ICON_SIZE, ICON_SIZE, 0, 0, SOURCE_SIZE, SOURCE_SIZE, SOURCE_SIZE, SOURCE_SIZE);
    }
    // Resets the shader colour so the last icon's alpha does not tint later HUD drawing.
    RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    RenderSystem.disableBlend();
  }

  /**
   * Determine whether the air bar is currently rendered. The air bar is drawn
   * whenever the player's eyes are in water (regardless of air supply) or when their
   * air supply is below maximum (e.g. briefly above water after leaving the surface).
   * <p>
   * This lets the sleep row be repositioned to avoid visual collision.
   */
  private static boolean isAirBarVisible(LocalPlayer player) {
    int maxAir = player.getMaxAirSupply();
    // Air above max is clamped, so only air below max makes the bar count as visible.
    int air = Math.min(player.getAirSupply(), maxAir);
    return player.isEyeInFluid(FluidTags.WATER) || air < maxAir;
  }
}
