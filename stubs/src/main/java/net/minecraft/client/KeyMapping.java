package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's KeyMapping: a named key binding that is held down and counts clicks to consume. */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final int key;
    private final String category;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
        this.category = category;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    // the host's keyboard: a press or release of a key code reaches every mapping bound to it, a press also counts a click
    public static void set(int keyCode, boolean held) {
        synchronized (ALL) {
            for (KeyMapping mapping : ALL) {
                if (mapping.key == keyCode) {
                    if (held) {
                        mapping.clickCount++;
                    }
                    mapping.setDown(held);
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public boolean matches(int keyCode, int scanCode) {
        return keyCode == key;
    }

    // printable keys show their character; other keys are not named here (no GLFW key names without a window)
    public Component getTranslatedKeyMessage() {
        return key >= 32 && key <= 96 ? Component.literal(String.valueOf((char) key)) : Component.translatable("key.keyboard.unknown");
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
