package net.tallanor.dots.client.overlay;

import com.mojang.blaze3d.systems.RenderSystem;

import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Soul essence resource bar — a fill texture (vertical mask shrinks as essence drops)
 * stacked under an empty container texture.
 */
public class SoulEssenceOverlay {
    public static final SoulEssenceOverlay INSTANCE = new SoulEssenceOverlay();
    private static final ResourceLocation SOUL_CORE_FULL = ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/soul_core_full.png");
    private static final ResourceLocation SOUL_CORE_EMPTY = ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/soul_core.png");

    /**
     * Render the soul essence overlay next to the hotbar.
     * Shows a full version that shrinks based on current essence under the empty version.
     */
    public void renderOverlay(GuiGraphics guiGraphics) {
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        if (player == null) return;
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        AspectComponent aspect = player.getData(PlayerDataAttachments.ASPECT.get());

        // Early-return when no aspect is selected.
        if (aspect.getAspectRank() == null) return;

        float essence = (float) soul.getSoulEssence();
        float maxEssence = (float) soul.getMaxSoulEssence();
        // Capped at 1 so essence above max never draws taller than a full core. Example: 50 of 200
        // gives 0.25 and fillHeight (int)(28*0.25) = 7.
        float fillRatio = Math.min(essence / maxEssence, 1.0f);

        int texSize = 32;
        // The fill texture includes transparent margins; this `margin` value is how much
        // of the 32x32 box is padding around the inner art. The meter fills
        // bottom-to-top.
        int margin = (texSize - 28) / 2;

        int screenWidth = minecraft.getWindow().getGuiScaledWidth();
        int screenHeight = minecraft.getWindow().getGuiScaledHeight();
        // -123 from center places the 32px core just left of the hotbar.
        int x = screenWidth / 2 - 123;
        int y = screenHeight - texSize + 1; // Position at bottom of hotbar

        // Enable blending for transparency
        RenderSystem.enableBlend();

        // Draw the full soul core, shrinking from top based on essence percentage
        int visibleHeight = 28; // Full visible height of the texture
        int fillHeight = (int)(visibleHeight * fillRatio);
        int fillY = y + margin + (visibleHeight - fillHeight); // Bottom-anchored, shrinks from the top
        // The texture offset matches the screen offset, so the visible slice is the bottom of the
        // art. With fillHeight 7, textureY = 32-2-7 = 23 and fillY = y+2+21 = y+23.
        int textureY = texSize - margin - fillHeight; // Adjust texture coordinates

        guiGraphics.blit(SOUL_CORE_FULL, x, fillY, 0, textureY, texSize, fillHeight, texSize, texSize);

        // Drawn after the fill so the container art lies over it.
        guiGraphics.blit(SOUL_CORE_EMPTY, x, y, 0, 0, texSize, texSize, texSize, texSize);

        RenderSystem.disableBlend();
    }
}
