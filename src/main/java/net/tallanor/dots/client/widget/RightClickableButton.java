/*
 * Minecraft button that sends right-clicks over itself, while active and visible, to a separate
 * handler and leaves all other clicks to the inherited Button handling.
 */
package net.tallanor.dots.client.widget;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Button that reports right-clicks in addition to the standard left-click onPress.
 */
public class RightClickableButton extends Button {

    public interface RightClickHandler {
        void onRightClick();
    }

    /**
     * May be null, in which case right-clicks fall through to the inherited handling.
     */
    private final RightClickHandler rightClickHandler;

    public RightClickableButton(int x, int y, int width, int height, Component message,
                                OnPress onPress, RightClickHandler rightClickHandler) {
        super(x, y, width, height, message, onPress, Button.DEFAULT_NARRATION);
        this.rightClickHandler = rightClickHandler;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Button index 1 is the right mouse button; returning true marks the click as consumed.
        if (this.active && this.visible && this.isMouseOver(mouseX, mouseY) && button == 1 && rightClickHandler != null) {
            rightClickHandler.onRightClick();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
