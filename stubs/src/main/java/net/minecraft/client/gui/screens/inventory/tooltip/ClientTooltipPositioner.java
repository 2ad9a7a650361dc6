package net.minecraft.client.gui.screens.inventory.tooltip;

import org.joml.Vector2ic;

/** Stand-in for Minecraft's ClientTooltipPositioner: places a tooltip of a given size near the mouse. */
public interface ClientTooltipPositioner {
    Vector2ic positionTooltip(int screenWidth, int screenHeight, int mouseX, int mouseY, int tooltipWidth, int tooltipHeight);
}
