/*
 * Sends a key event to the open screen or, with none open, to the key mappings, where a first
 * press also counts a click; then InputEvent.Key is posted.
 */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's KeyboardHandler: a key press or release goes to the open screen, or else to the key mappings; then InputEvent.Key is posted. */
public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void keyPress(long windowPointer, int key, int scanCode, int action, int modifiers) {
        InputConstants.Key input = InputConstants.getKey(key, scanCode);
        Screen screen = minecraft.screen;
        if (screen != null) {
            if (action == GLFW.GLFW_RELEASE) {
                KeyMapping.set(input, false);
                screen.keyReleased(key, scanCode, modifiers);
            } else {
                screen.keyPressed(key, scanCode, modifiers);
            }
        } else if (action == GLFW.GLFW_RELEASE) {
            KeyMapping.set(input, false);
        } else {
            KeyMapping.set(input, true);
            if (action == GLFW.GLFW_PRESS) {
                KeyMapping.click(input);
            }
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key());
    }
}
