/*
 * While the player's aspect data names a current transformation, draws that entity type's
 * translated name on a dark banner above the hotbar. Below the banner it draws a centered row of
 * boxes for the abilities TransformationRegistry lists for the type. The aspect data's armed index
 * gives one box a gold border, and each ability's cooldown drives a red fill anchored at the
 * bottom of its box. An empty ability list leaves only the banner.
 */
package net.tallanor.dots.client.overlay;

import java.util.List;

import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.TransformationRegistry;
import net.tallanor.dots.transformation.TransformationAbility;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;

/**
 * Transformation ability bar — shown only when player is transformed.
 * Displays as a row of slots matching AbilityOverlay style.
 */
public class TransformationOverlay {

    private static final int BOX_SIZE = 16;
    private static final int BOX_SPACING = 3;

    public static void renderOverlay(GuiGraphics g) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.options.hideGui) return;

        AspectComponent transformation = player.getData(PlayerDataAttachments.ASPECT.get());
        EntityType<?> type = transformation.getCurrentTransformation();
        if (type == null) return;

        Font font = mc.font;
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();

        String name = Component.translatable(type.getDescriptionId()).getString();
        // The banner is at least 80 px wide, and otherwise the name's width plus 6 px of padding
        // on each side.
        int boxWidth = Math.max(80, font.width(name) + 12);
        int x = screenWidth / 2 - boxWidth / 2;
        int y = screenHeight - 68;

        g.fill(x, y, x + boxWidth, y + 14, 0x77000000);
        g.drawCenteredString(font, name, x + boxWidth / 2, y + 3, 0xE0C060);

        List<TransformationAbility> abilities = TransformationRegistry.getAbilities(type);
        if (abilities.isEmpty()) return;

        // Clamping keeps an armed index past the end of the list on the last box; a negative index
        // matches no box, so no box is highlighted.
        int armedIndex = Math.min(transformation.getArmedAbilityIndex(), abilities.size() - 1);
        // Example: three abilities give 3 * 16 + 2 * 3 = 54 px, so the row starts 27 px left of
        // center.
        int rowWidth = abilities.size() * BOX_SIZE + (abilities.size() - 1) * BOX_SPACING;
        int rowX = screenWidth / 2 - rowWidth / 2;
        int rowY = y + 18;

        for (int i = 0; i < abilities.size(); i++) {
            TransformationAbility ability = abilities.get(i);
            int boxX = rowX + i * (BOX_SIZE + BOX_SPACING);

            boolean armed = (i == armedIndex);
            int border = armed ? 0xFFE0C060 : 0x44000000;
            g.fill(boxX - 1, rowY - 1, boxX + BOX_SIZE + 1, rowY + BOX_SIZE + 1, border);
            g.fill(boxX, rowY, boxX + BOX_SIZE, rowY + BOX_SIZE, 0xAA333333);

            int cooldown = transformation.getAbilityCooldown(i);
            if (cooldown > 0) {
                // Taking the max with 1 avoids a zero divisor. For example, 20 of 40 ticks left
                // gives a ratio of 0.5, an 8 px fill starting at rowY + 8.
                int total = Math.max(1, ability.getCooldownTicks());
                float remainingRatio = Math.max(0f, Math.min(1f, (float) cooldown / total));
                int filledHeight = (int) (BOX_SIZE * remainingRatio);
                int fillTop = rowY + (BOX_SIZE - filledHeight);
                g.fill(boxX, fillTop, boxX + BOX_SIZE, rowY + BOX_SIZE, 0xAA990000);
            }

            // First two letters of ability name
            String abilityName = ability.getName().getString();
            String short_ = abilityName.length() > 2 ? abilityName.substring(0, 2).toUpperCase() : abilityName.toUpperCase();
            g.drawString(font, short_, boxX + 2, rowY + 4, 0xFFFFFF, false);
        }
    }
}
