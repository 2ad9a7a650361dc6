/*
 * Keeps one status line, set through setState and cleared by onLoggingOut, and draws it centered
 * near the top of the screen on a translucent black strip while it is active and its text is not
 * empty.
 */
package net.tallanor.dots.client.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class NightmareObjectiveOverlay {
    private static volatile boolean active = false;
    private static volatile String statusText = "";

    public static void setState(boolean active, String statusText) {
        NightmareObjectiveOverlay.active = active;
        NightmareObjectiveOverlay.statusText = statusText;
    }

    public static void onLoggingOut() {
        setState(false, "");
    }

    public static void renderOverlay(GuiGraphics guiGraphics) {
        if (!active || statusText.isEmpty()) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui) {
            return;
        }

        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int textWidth = mc.font.width(statusText);
        int x = screenWidth / 2 - textWidth / 2;
        int y = 12;
        // The strip pads the text by 4 px on each side and runs from 3 px above the text to 10 px
        // below its top.
        guiGraphics.fill(x - 4, y - 3, x + textWidth + 4, y + 10, 0x80000000);
        guiGraphics.drawString(mc.font, statusText, x, y, 0xFFFFFF);
    }
}
