package net.tallanor.dots.client.overlay;

import java.util.HashMap;
import java.util.Map;

import net.tallanor.dots.handlers.KeybindHandler;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.LoadoutComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.SkillNodeRegistry;
import net.tallanor.dots.skills.SkillMode;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Ability HUD to the right of the hotbar — one box per loadout slot with key label,
 * short ability label and a cooldown fill.
 *
 * The cooldown fill shrinks downward as the ability recharges so the player can scan
 * the whole loadout at a glance.
 */
public class AbilityOverlay {
    public static final AbilityOverlay INSTANCE = new AbilityOverlay();
    private static final ResourceLocation ABILITY_LAYER = ResourceLocation.fromNamespaceAndPath("lotm", "ability_overlay");
    
    // Client-side cooldown tracking (ability ID -> remaining ticks)
    public static Map<String, Integer> cooldowns = new HashMap<>();

    /**
     * Draws four loadout boxes each frame. Nothing is drawn while the GUI is hidden or until the
     * player has an aspect rank.
     */
    public void renderOverlay(GuiGraphics guiGraphics) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.options.hideGui) return;

        // Get player data
        AspectComponent aspect = player.getData(PlayerDataAttachments.ASPECT.get());
        if (aspect.getAspectRank() == null) return;
        LoadoutComponent assignment = player.getData(PlayerDataAttachments.LOADOUT.get());
        Map<Integer, String> loadout = assignment.getCurrentLoadout();

        // Track cooldowns for each skill in the loadout so the fill overlay knows
        // how full to draw.
        cooldowns.clear();
        // The shared map is rebuilt every frame. It holds only abilities in slots 0-3 that are on
        // cooldown right now, so anything reading it between frames sees the previous frame's
        // state.
        for (int slot = 0; slot < 4; slot++) {
            String ability = assignment.getAbilityForSlot(slot);
            if (ability != null) {
                boolean cooldown = assignment.isAbilityOnCooldown(slot, ability);
                if (cooldown) {
                    cooldowns.put(ability, assignment.getCooldownForSlot(slot));
                }
            }
        }

        // Layout
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();
        int boxSize = 20;
        int spacing = 4;
        // Position to the right of the hotbar
        int x = screenWidth / 2 + 91 + 10;
        // The boxes sit one pixel above the screen bottom, and the row starts 10 px past the
        // hotbar's right edge at centre + 91.
        int y = screenHeight - boxSize - 1;

        Font font = mc.font;
        // Loadout indicator above the boxes so the player can see at a glance which
        // preset is currently active without opening the menu.
        String loadoutLabel = "Loadout " + (assignment.getCurrentLoadoutIndex() + 1);
        // The stored index is shown 1-based, so index 0 reads "Loadout 1".
        guiGraphics.drawString(font, loadoutLabel, x, y - 12, 0xFFFFFF, false);

        for (int i = 0; i < 4; i++) {
            String abilityId = loadout.getOrDefault(i, null);
            // Each box starts 24 px after the previous one (20 px box plus 4 px gap), so the row
            // spans 4*20 + 3*4 = 92 px.
            int boxX = x + i * (boxSize + spacing);
            int boxY = y;

            // Box border + translucent backdrop so the labels stay legible.
            guiGraphics.fill(boxX - 1, boxY - 1, boxX + boxSize + 1, boxY + boxSize + 1, 0x44000000);
            guiGraphics.fill(boxX, boxY, boxX + boxSize, boxY + boxSize, 0xAA333333);

            // Cooldown overlay (bottom-anchored fill that shrinks as cooldown decreases).
            // The ratio is clamped so the fill never paints outside the box.
            if (abilityId != null && cooldowns.containsKey(abilityId)) {
                // Remaining ticks come from the slot that getSlotForAbility returns, not from the
                // loop's slot i.
                int remaining = assignment.getCooldownForSlot(assignment.getSlotForAbility(abilityId));
                SkillMode mode = SkillNodeRegistry.getMode(abilityId);
                // With no registered mode the total is 1, so any positive remaining value fills
                // the whole box. Example: 30 left of 60 gives ratio 0.5 and fills the lower 10 px.
                int total = mode != null ? mode.getMaxCooldown() : 1;
                float cooldownRatio = Math.max(0, Math.min(1f, (float) remaining / total));
                int filledHeight = (int) (boxSize * cooldownRatio);
                int fillTop = boxY + (boxSize - filledHeight);
                guiGraphics.fill(boxX, fillTop, boxX + boxSize, boxY + boxSize, 0xAA990000);
            }

            // Key label (top-left).
            String key = getKeyForSlot(i + 1);
            // getKeyForSlot takes 1-based slot numbers, hence i + 1.
            guiGraphics.drawString(font, key, boxX + 2, boxY + 2, 0xAAAAAA, false);

            // Ability label (below the key label)
            if (abilityId != null) {
                SkillMode mode = SkillNodeRegistry.getMode(abilityId);
                // The label is drawn only for abilities with a registered mode, and shows the
                // first two characters of the id in upper case.
                if (mode != null) {
                    // Truncate to two characters so the label fits inside the 20-px box.
                    String label = abilityId.length() > 2 ? abilityId.substring(0, 2).toUpperCase() : abilityId.toUpperCase();
                    guiGraphics.drawString(font, label, boxX + 2, boxY + 10, 0xFFFFFF, false);
                }
            }
        }
    }

    /**
     * Maps slot numbers 1-4 to the four skill key bindings; any other number yields "?".
     */
    private static String getKeyForSlot(int slotIndex) {
        KeyMapping key = switch (slotIndex) {
            case 1 -> KeybindHandler.SKILL_KEY_1;
            case 2 -> KeybindHandler.SKILL_KEY_2;
            case 3 -> KeybindHandler.SKILL_KEY_3;
            case 4 -> KeybindHandler.SKILL_KEY_4;
            default -> null;
        };
        if (key == null) return "?";
        return key.getTranslatedKeyMessage().getString();
    }
}
