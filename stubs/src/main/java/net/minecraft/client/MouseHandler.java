/*
 * Stores the cursor position and scales it to GUI units for the open screen. With no screen, a
 * button press holds and clicks its mapping and a release frees it. A scroll moves the hotbar
 * selection one slot per event, wrapping within nine slots.
 */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's MouseHandler: cursor moves, button clicks and scrolling go to the open screen, or else to the key mappings and hotbar. */
public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void onMove(long windowPointer, double xpos, double ypos) {
        this.xpos = xpos;
        this.ypos = ypos;
    }

    public void onPress(long windowPointer, int button, int action, int modifiers) {
        InputConstants.Key input = InputConstants.Type.MOUSE.getOrCreate(button);
        Screen screen = minecraft.screen;
        if (screen != null) {
            if (action == GLFW.GLFW_PRESS) {
                screen.mouseClicked(guiX(), guiY(), button);
            } else {
                KeyMapping.set(input, false);
                screen.mouseReleased(guiX(), guiY(), button);
            }
        } else if (action == GLFW.GLFW_PRESS) {
            KeyMapping.set(input, true);
            KeyMapping.click(input);
        } else {
            KeyMapping.set(input, false);
        }
    }

    public void onScroll(long windowPointer, double xOffset, double yOffset) {
        Screen screen = minecraft.screen;
        if (screen != null) {
            screen.mouseScrolled(guiX(), guiY(), xOffset, yOffset);
        } else if (minecraft.player != null && yOffset != 0.0
                && !NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(yOffset)).isCanceled()) {
            int slot = minecraft.player.getInventory().selected - (int) Math.signum(yOffset);
            minecraft.player.getInventory().selected = Math.floorMod(slot, 9);
        }
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    private double guiX() {
        return xpos * minecraft.getWindow().getGuiScaledWidth() / minecraft.getWindow().getScreenWidth();
    }

    private double guiY() {
        return ypos * minecraft.getWindow().getGuiScaledHeight() / minecraft.getWindow().getScreenHeight();
    }
}
