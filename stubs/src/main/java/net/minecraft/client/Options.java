/*
 * Holds three key mappings and two integer options: FOV, 30 to 110 with default 70, and render
 * distance, 2 to 32 with default 12.
 */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's Options: the client settings the mod reads (camera type, FOV, render distance, HUD) and the key mappings. */
public class Options {
    public boolean hideGui;
    public final KeyMapping keyJump = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    public KeyMapping[] keyMappings = new KeyMapping[] {keyAttack, keyUse, keyJump};
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<Integer> fov = new OptionInstance<>("options.fov", OptionInstance.noTooltip(),
            (caption, value) -> genericValueLabel(caption, Component.literal(String.valueOf(value))),
            new OptionInstance.IntRange(30, 110), 70, value -> { });
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>("options.renderDistance",
            OptionInstance.noTooltip(),
            (caption, value) -> genericValueLabel(caption, Component.translatable("options.chunks", value)),
            new OptionInstance.IntRange(2, 32), 12, value -> { });

    public static Component genericValueLabel(Component caption, Component value) {
        return Component.translatable("options.generic_value", caption, value);
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType type) {
        this.cameraType = type;
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public OptionInstance<Integer> renderDistance() {
        return renderDistance;
    }

    /**
     * Returns the option's value unchanged, unlike the game, which also caps it by the server's
     * view distance.
     */
    public int getEffectiveRenderDistance() {
        return renderDistance.get();
    }
}
