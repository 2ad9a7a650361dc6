/*
 * Keeps every mapping in one shared list, so a key press counts a click on each mapping bound to
 * that key.
 */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's KeyMapping: a named key binding that is held down and counts clicks to consume. */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final InputConstants.Key key;
    private final String category;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        this.category = category;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    // a press of the key counts one click on every mapping bound to it
    public static void click(InputConstants.Key key) {
        synchronized (ALL) {
            for (KeyMapping mapping : ALL) {
                if (mapping.key.equals(key)) {
                    mapping.clickCount++;
                }
            }
        }
    }

    public static void set(InputConstants.Key key, boolean held) {
        synchronized (ALL) {
            for (KeyMapping mapping : ALL) {
                if (mapping.key.equals(key)) {
                    mapping.setDown(held);
                }
            }
        }
    }

    /**
     * Pending clicks are kept, unlike the game, whose releaseAll also clears each mapping's click
     * count.
     */
    public static void releaseAll() {
        synchronized (ALL) {
            for (KeyMapping mapping : ALL) {
                mapping.isDown = false;
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    /**
     * The scan code is ignored; only the key code is compared.
     */
    public boolean matches(int keyCode, int scanCode) {
        return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode;
    }

    public boolean matchesMouse(int button) {
        return key.getType() == InputConstants.Type.MOUSE && key.getValue() == button;
    }

    // printable keys show their character; other keys are not named here (no GLFW key names without a window)
    public Component getTranslatedKeyMessage() {
        int code = key.getValue();
        return key.getType() == InputConstants.Type.KEYSYM && code >= 32 && code <= 96
                ? Component.literal(String.valueOf((char) code)) : Component.translatable("key.keyboard.unknown");
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean value) {
        this.isDown = value;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
