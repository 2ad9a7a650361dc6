/*
 * The wheel works across frames: keyReleased only clears keyStillDown, and the next render call
 * sees it and either fires the slot hovered on the previous frame or closes. Each render
 * recomputes hoveredIndex from the mouse angle before drawing, so the highlight, the centre text
 * and a later click all agree on one slot. Slot i sits at angle 2πi/count − π/2, starting at the
 * top and going clockwise on screen, and resolveHoveredIndex inverts that mapping. The entry list
 * is copied when the wheel opens, so indices stay stable while it is shown.
 */
package net.tallanor.dots.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.tallanor.dots.handlers.KeybindHandler;
import net.tallanor.dots.handlers.MemoryWheelInputHandler;
import net.tallanor.dots.helpers.MemoryAbilityPoolHelper;
import net.tallanor.dots.helpers.RuneSenseHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * Radial pick between the memory abilities the player could fire, opened by the memory
 * ability key when more than one is available. Each slot shows the memory the ability comes
 * from; the centre names the hovered ability and where it comes from. Clicking a slot, or
 * releasing the key over one, fires it through {@link MemoryWheelInputHandler#fire}; releasing
 * the key over the centre closes the wheel without firing.
 */
public class MemoryWheelScreen extends Screen {
    /**
     * Distance from the centre to each slot's centre before the fit-to-screen clamp.
     */
    private static final int RADIUS = 70;
    /**
     * Within this distance no slot is hovered, so releasing the key there closes without firing.
     */
    private static final int DEAD_ZONE_RADIUS = 18;
    private static final int ICON_SIZE = 16;

    private final List<MemoryAbilityPoolHelper.PooledAbility> entries;
    /**
     * Starts true because the wheel opens while the key is still held.
     */
    private boolean keyStillDown = true;
    /**
     * -1 means no slot; rewritten on every render.
     */
    private int hoveredIndex = -1;

    public MemoryWheelScreen(List<MemoryAbilityPoolHelper.PooledAbility> entries) {
        super(Component.literal("Memory Abilities"));
        this.entries = new ArrayList<>(entries);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 0.7F));
    }

    /**
     * Left empty so the world stays visible behind the wheel.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // Acting here rather than in keyReleased reuses the hover found on the last drawn frame.
        if (!this.keyStillDown) {
            confirmAndClose();
            return;
        }

        Font font = Minecraft.getInstance().font;
        int count = this.entries.size();
        this.hoveredIndex = resolveHoveredIndex(mouseX, mouseY, centerX, centerY, count);

        int radius = effectiveRadius();
        for (int i = 0; i < count; i++) {
            // Example with 4 slots: i=0 gives −π/2 (top, as screen y grows downward), i=1 gives 0
            // (right), i=2 bottom, i=3 left.
            double angle = (Math.PI * 2.0 * i / count) - Math.PI / 2.0;
            // Half the icon is subtracted so the icon is centred on its point on the circle.
            int iconX = centerX + (int) (Math.cos(angle) * radius) - ICON_SIZE / 2;
            int iconY = centerY + (int) (Math.sin(angle) * radius) - ICON_SIZE / 2;
            renderSlot(guiGraphics, this.entries.get(i), iconX, iconY, i == this.hoveredIndex);
        }

        if (this.hoveredIndex >= 0) {
            MemoryAbilityPoolHelper.PooledAbility entry = this.entries.get(this.hoveredIndex);
            guiGraphics.drawCenteredString(font, entry.enchantment().getName(), centerX, centerY - 10, 0xFFFFFF);
            guiGraphics.drawCenteredString(font, entry.sourceLabel(), centerX, centerY, 0xAAAAAA);
            guiGraphics.drawCenteredString(font, "Click to Activate", centerX, centerY + 10, 0x55FF55);
            renderEntryTooltip(guiGraphics, entry, mouseX, mouseY);
        } else {
            guiGraphics.drawCenteredString(font, "⟡ Memories ⟡", centerX, centerY - 5, 0xDDDDFF);
        }

        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    private void renderSlot(GuiGraphics guiGraphics, MemoryAbilityPoolHelper.PooledAbility entry,
            int iconX, int iconY, boolean hovered) {
        // A one-pixel frame, white when hovered, drawn under the icon box.
        guiGraphics.fill(iconX - 1, iconY - 1, iconX + ICON_SIZE + 1, iconY + ICON_SIZE + 1,
                hovered ? 0xFFFFFFFF : 0x44000000);
        guiGraphics.fill(iconX, iconY, iconX + ICON_SIZE, iconY + ICON_SIZE, hovered ? 0xAA557755 : 0xAA333333);
        // An ability with no source item still gets its empty box.
        if (!entry.sourceStack().isEmpty()) {
            guiGraphics.renderItem(entry.sourceStack(), iconX, iconY);
        }
    }

    /** The memory the ability comes from, the ability's name and, with Rune Sense, what it does. */
    private void renderEntryTooltip(GuiGraphics guiGraphics, MemoryAbilityPoolHelper.PooledAbility entry,
            int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal(entry.enchantment().getName()).withStyle(ChatFormatting.AQUA));
        lines.add(entry.sourceStack().getHoverName().copy().withStyle(ChatFormatting.WHITE));
        if (RuneSenseHelper.hasRuneSense(Minecraft.getInstance().player)) {
            lines.add(Component.literal(entry.enchantment().getDescription())
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
        guiGraphics.renderComponentTooltip(this.font, lines, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only a left click on a hovered slot fires; anything else goes to the default handling.
        if (button == 0 && this.hoveredIndex >= 0) {
            fireAndClose(this.hoveredIndex);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void confirmAndClose() {
        if (this.hoveredIndex >= 0) {
            fireAndClose(this.hoveredIndex);
        } else {
            this.onClose();
        }
    }

    private void fireAndClose(int index) {
        MemoryAbilityPoolHelper.PooledAbility entry = this.entries.get(index);
        // The wheel is closed before the ability fires.
        this.onClose();
        MemoryWheelInputHandler.fire(entry);
    }

    private int effectiveRadius() {
        // Keeps two icon widths clear of the screen edges.
        return ScreenLayout.clampRadius(RADIUS, this.width, this.height, ICON_SIZE * 2);
    }

    private int resolveHoveredIndex(int mouseX, int mouseY, int centerX, int centerY, int slotCount) {
        // Guards the division by slotCount below.
        if (slotCount <= 0) {
            return -1;
        }
        double dx = mouseX - centerX;
        double dy = mouseY - centerY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance < DEAD_ZONE_RADIUS) {
            return -1;
        }

        // atan2 measures from +x; adding π/2 puts zero at the top, clockwise, and negatives are
        // wrapped into 0..2π. With 4 slots, straight right gives π/2 ÷ π/2 = 1, slot 1.
        double angle = Math.atan2(dy, dx) + Math.PI / 2.0;
        if (angle < 0.0) {
            angle += Math.PI * 2.0;
        }
        double slice = Math.PI * 2.0 / slotCount;
        // Rounding, not flooring, because each slot sits at the centre of its slice; just left of
        // top the angle is nearly 2π, rounds to 4, and the modulo maps it back to slot 0.
        return (int) Math.round(angle / slice) % slotCount;
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        // Only the memory ability key ends the hold; other releases pass on.
        if (KeybindHandler.MEMORY_ABILITY_KEY.matches(keyCode, scanCode)) {
            this.keyStillDown = false;
            return true;
        }
        return super.keyReleased(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return true;
    }
}
