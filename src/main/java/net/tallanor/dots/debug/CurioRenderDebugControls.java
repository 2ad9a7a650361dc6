/*
 * Lets a dev-mode player nudge the render offsets of the curio they wear while the game runs,
 * using six numpad keys. tick() reads the first garment slot, else the first head slot, and looks
 * up that item's model data. It shifts each axis by a fixed step for every held key, then replaces
 * the registry entry and prints the new values to standard output. Since the registry entry is
 * shared state, later renders of that item use the new offsets.
 */
package net.tallanor.dots.debug;

import net.tallanor.dots.registry.CurioGeoRendererRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * Numpad control panel for live curio rendering offsets using Curios API.
 *
 * Only players in dev mode can adjust:
 *   Num6 / Num4 : +/- X
 *   Num2 / Num8 : +/- Y
 *   Num9 / Num7 : +/- Z
 */
public class CurioRenderDebugControls {

    /**
     * Change per call for each held key; ten calls with Num6 held move X by 0.5.
     */
    private static final double step = 0.05;

    public static final KeyMapping increaseX = new KeyMapping("key.curio.inc_x", GLFW.GLFW_KEY_KP_6, "key.categories.shadow_debug");
    public static final KeyMapping decreaseX = new KeyMapping("key.curio.dec_x", GLFW.GLFW_KEY_KP_4, "key.categories.shadow_debug");
    /**
     * Keypad 2 raises Y and keypad 8 lowers it, the reverse of their places on the pad.
     */
    public static final KeyMapping increaseY = new KeyMapping("key.curio.inc_y", GLFW.GLFW_KEY_KP_2, "key.categories.shadow_debug");
    public static final KeyMapping decreaseY = new KeyMapping("key.curio.dec_y", GLFW.GLFW_KEY_KP_8, "key.categories.shadow_debug");
    public static final KeyMapping increaseZ = new KeyMapping("key.curio.inc_z", GLFW.GLFW_KEY_KP_9, "key.categories.shadow_debug");
    public static final KeyMapping decreaseZ = new KeyMapping("key.curio.dec_z", GLFW.GLFW_KEY_KP_7, "key.categories.shadow_debug");

    private CurioRenderDebugControls() {}

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // Returns early when there is no client player and for anyone not flagged in
        // DevModeManager.
        if (mc.player == null || !DevModeManager.isDevMode(mc.player.getUUID())) return;

        // Find the curio in the garment slot, falling back to the head slot
        ICuriosItemHandler curiosInventory = CuriosApi.getCuriosInventory(mc.player).orElse(null);
        // An empty Optional means the player has no curios inventory, so there is nothing to
        // adjust.
        if (curiosInventory == null) return;

        ICurioStacksHandler garmentHandler = curiosInventory.getCurios().get("garment");

        if (garmentHandler == null) return;

        // Only slot 0 of each slot type is read.
        ItemStack stack = garmentHandler.getStacks().getStackInSlot(0);

        if (stack.isEmpty()) {
            ICurioStacksHandler headHandler = curiosInventory.getCurios().get("head");
            stack = headHandler.getStacks().getStackInSlot(0);
        }

        if (stack.isEmpty()) return;

        // Items with no registered model data cannot be adjusted.
        CurioGeoRendererRegistry.CurioModelData modelData = CurioGeoRendererRegistry.getModelData(stack.getItem());
        if (modelData == null) return;

        boolean changed = false;
        // Offsets are summed as doubles, so holding opposite keys such as Num6 and Num4 cancels
        // out on that axis yet still sets changed, re-registering and printing.
        double xOffset = modelData.getXOffset();
        double yOffset = modelData.getYOffset();
        double zOffset = modelData.getZOffset();

        if (increaseX.isDown()) { xOffset += step; changed = true; }
        if (decreaseX.isDown()) { xOffset -= step; changed = true; }
        if (increaseY.isDown()) { yOffset += step; changed = true; }
        if (decreaseY.isDown()) { yOffset -= step; changed = true; }
        if (increaseZ.isDown()) { zOffset += step; changed = true; }
        if (decreaseZ.isDown()) { zOffset -= step; changed = true; }

        // A new CurioModelData keeps the old model and replaces the item's entry; offsets are
        // narrowed to float here, while the printout shows the double values to two decimals.
        if (changed) {
            // Update live offsets
            CurioGeoRendererRegistry.registerCurio(
                    stack.getItem(),
                    new CurioGeoRendererRegistry.CurioModelData(
                            modelData.getModel(),
                            (float) xOffset,
                            (float) yOffset,
                            (float) zOffset
                    )
            );

            // Print updated values
            System.out.printf(
                    "Curio Offset for %s: x=%.2f, y=%.2f, z=%.2f%n",
                    stack.getItem().getDescriptionId(),
                    xOffset, yOffset, zOffset
            );
        }
    }
}
