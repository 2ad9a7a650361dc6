package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Stand-in for Minecraft's Gui: the in-game HUD; its vanilla layers draw nothing, then RenderGuiEvent.Post lets mods draw theirs. */
public class Gui {
    public Gui(Minecraft minecraft) {
    }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        // Only Post is posted here; NeoForge also posts RenderGuiEvent.Pre first.
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(guiGraphics));
    }
}
