/*
 * Draws a radial menu of eight summoning slots around the screen centre, read each frame from the
 * player's loadout attachment, and turns clicks into server packets that summon, dismiss, assign
 * or clear slot contents. The slot under the mouse is found from the mouse angle in render and
 * stored in hoveredIndex, which mouseClicked and the key-release path then act on. When the menu
 * key is released, keyReleased clears keyStillDown and the next render confirms the hovered slot.
 * Choosing an empty slot sets pickerSlot, which switches render, mouseClicked and mouseScrolled
 * into a scrollable list of owned memories and echoes. Summon and dismiss actions close the screen
 * before sending their packet.
 */
package net.tallanor.dots.client.screen;

import com.mojang.math.Axis;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.tallanor.dots.Config;
import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.tallanor.dots.entities.echo.EchoTemplate;
import net.tallanor.dots.handlers.KeybindHandler;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.helpers.MiscHelper;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.C2S.C2SDismissArmorMemoryPacket;
import net.tallanor.dots.network.packets.C2S.C2SDismissCurioMemoryPacket;
import net.tallanor.dots.network.packets.C2S.C2SDismissEchoPacket;
import net.tallanor.dots.network.packets.C2S.C2SDismissItemMemoryPacket;
import net.tallanor.dots.network.packets.C2S.C2SSummonArmorMemoryPacket;
import net.tallanor.dots.network.packets.C2S.C2SSummonCurioMemoryPacket;
import net.tallanor.dots.network.packets.C2S.C2SSummonEchoPacket;
import net.tallanor.dots.network.packets.C2S.C2SSummonItemMemoryPacket;
import net.tallanor.dots.playerdata.LoadoutComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.playerdata.SummonableRef;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class SummoningWheelScreen extends Screen {
    /**
     * RADIUS is the preferred pixel distance from the screen centre to each slot centre before
     * effectiveRadius adjusts it; DEAD_ZONE_RADIUS is the distance below which the mouse hovers no
     * slot.
     */
    private static final int RADIUS = 70;
    private static final int DEAD_ZONE_RADIUS = 18;
    private static final int ICON_SIZE = 16;
    /**
     * Sets both how many positions are drawn and the width of each hover slice, 45 degrees for 8;
     * loadout keys outside 0 to SLOT_COUNT-1 are never drawn or hovered.
     */
    private static final int SLOT_COUNT = 8;

    /**
     * Starts true; keyReleased clears it for the menu key, and the following render then confirms
     * the hovered slot instead of drawing.
     */
    private boolean keyStillDown = true;
    /**
     * Slot index to assigned reference, replaced by refreshItems; a missing key means the slot is
     * empty.
     */
    private Map<Integer, SummonableRef> slots = Map.of();
    /**
     * Index of the slot under the mouse, or -1 when the mouse is inside the dead zone; recomputed
     * only while the wheel, not the picker, is drawn.
     */
    private int hoveredIndex = -1;

    /**
     * Slot index being assigned through the picker, or -1 when the picker is closed; any value of
     * 0 or more puts the input and render methods into picker mode.
     */
    private int pickerSlot = -1;
    private List<PickerEntry> pickerEntries = List.of();
    /**
     * Index of the first picker entry shown; mouseScrolled keeps it between 0 and entries minus
     * PICKER_ROWS_VISIBLE.
     */
    private int pickerScroll = 0;
    /**
     * With these values the picker panel is 18 + 8 * 18 + 6 = 168 pixels tall, a computation
     * repeated in renderPicker and pickerMouseClicked, which must stay in step.
     */
    private static final int PICKER_ROWS_VISIBLE = 8;
    private static final int PICKER_ROW_HEIGHT = 18;

    /**
     * One picker row; iconStack is ItemStack.EMPTY for an echo whose spawn egg could not be built,
     * and renderPicker then draws only the label.
     */
    private record PickerEntry(SummonableRef ref, net.minecraft.world.item.ItemStack iconStack, String label) {
    }

    public SummoningWheelScreen() {
        super(Component.literal("Summoning"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        // Loads the slots before the first frame is drawn and plays a quieter click at volume 0.7
        // to signal the wheel opened.
        this.refreshItems();
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 0.7F));
    }

    /**
     * Falls back to an empty map when there is no player or no loadout, so every later slots.get
     * returns null and each slot draws as empty rather than throwing.
     */
    public void refreshItems() {
        Player player = Minecraft.getInstance().player;
        if (player == null) {
            this.slots = Map.of();
            return;
        }
        LoadoutComponent loadout = player.getData(PlayerDataAttachments.LOADOUT.get());
        this.slots = loadout != null ? loadout.getSummoningSlots() : Map.of();
    }

    /**
     * Left empty so the default screen background is not drawn and the world stays visible behind
     * the wheel.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // Confirmation happens here rather than in keyReleased, so the slot used is the one
        // hovered in the previous frame.
        if (!this.keyStillDown) {
            confirmAndClose();
            return;
        }

        // Reloading every frame lets assignments and clears sent to the server show up without
        // reopening the screen.
        this.refreshItems();
        Font font = Minecraft.getInstance().font;

        // While the picker is open the wheel, hover tracking and tooltips are skipped entirely, so
        // hoveredIndex keeps its last wheel value.
        if (this.pickerSlot >= 0) {
            renderPicker(guiGraphics, font, centerX, centerY);
            super.render(guiGraphics, mouseX, mouseY, partialTick);
            return;
        }

        // Must run before the slot loop so the highlighted slot and the centre text agree with the
        // same mouse position.
        this.hoveredIndex = resolveHoveredIndex(mouseX, mouseY, centerX, centerY, SLOT_COUNT);

        int radius = effectiveRadius();
        for (int i = 0; i < SLOT_COUNT; i++) {
            SummonableRef ref = this.slots.get(i);
            // Slot 0 sits at -90 degrees, straight up because screen y grows downward, and slots
            // advance clockwise; slot 2 gets angle 0, so with radius 70 its icon's left edge is
            // centerX + 70 - 8.
            double angle = (Math.PI * 2.0 * i / SLOT_COUNT) - Math.PI / 2.0;
            int iconX = centerX + (int) (Math.cos(angle) * radius) - ICON_SIZE / 2;
            int iconY = centerY + (int) (Math.sin(angle) * radius) - ICON_SIZE / 2;
            boolean hovered = i == this.hoveredIndex;
            renderSlot(guiGraphics, font, ref, iconX, iconY, hovered);
        }

        // The centre shows details for a filled hovered slot, an assign hint for an empty one, and
        // a title when the mouse is in the dead zone.
        if (this.hoveredIndex >= 0 && this.slots.get(this.hoveredIndex) != null) {
            SummonableRef ref = this.slots.get(this.hoveredIndex);
            renderCenterReadout(guiGraphics, font, ref, centerX, centerY);
        } else if (this.hoveredIndex >= 0) {
            guiGraphics.drawCenteredString(font, "Empty Slot", centerX, centerY - 5, 0xAAAAAA);
            guiGraphics.drawCenteredString(font, "Click to assign", centerX, centerY + 5, 0x55FF55);
        } else {
            guiGraphics.drawCenteredString(font, "⟡ Summoning ⟡", centerX, centerY - 5, 0xDDDDFF);
        }

        // Drawn after the centre text so the tooltip lies on top of it.
        if (this.hoveredIndex >= 0 && this.slots.get(this.hoveredIndex) != null) {
            SummonableRef ref = this.slots.get(this.hoveredIndex);
            renderSlotTooltip(guiGraphics, ref, mouseX, mouseY);
        }

        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws one slot square; a null ref draws a plus sign, otherwise the memory item or an echo's
     * spawn egg or short name, plus a recovery overlay when the entry is neither summoned nor
     * ready.
     */
    private void renderSlot(GuiGraphics guiGraphics, Font font, SummonableRef ref, int iconX, int iconY,
            boolean hovered) {
        boolean summoned = isSummoned(ref);
        boolean ready = ref == null || isReady(ref);
        // Colour priority is summoned green, then not-ready red, then hovered, then grey; an empty
        // slot counts as ready so it only ever gets hover or grey.
        int bg = summoned ? 0xAA335533 : (!ready ? 0xAA552222 : (hovered ? 0xAA557755 : 0xAA333333));
        // The first fill is one pixel larger on every side, so after the inner fill it leaves a
        // one-pixel frame, white when hovered.
        guiGraphics.fill(iconX - 1, iconY - 1, iconX + ICON_SIZE + 1, iconY + ICON_SIZE + 1,
                hovered ? 0xFFFFFFFF : 0x44000000);
        guiGraphics.fill(iconX, iconY, iconX + ICON_SIZE, iconY + ICON_SIZE, bg);

        if (ref == null) {
            guiGraphics.drawCenteredString(font, "+", iconX + ICON_SIZE / 2, iconY + 4, 0x888888);
            return;
        }

        if (ref.type() == SummonableRef.Type.MEMORY) {
            net.minecraft.world.item.ItemStack memoryStack = resolveMemoryStack(ref.refId());
            if (memoryStack != null) {
                guiGraphics.renderItem(memoryStack, iconX, iconY);
                guiGraphics.renderItemDecorations(font, memoryStack, iconX, iconY);
                // Reached only for a stack that is damageable and has damage above 0, because
                // isReady returned false, so getMaxDamage is positive for the ring's division.
                if (!summoned && !ready) {
                    renderHealingIndicator(guiGraphics, font, iconX, iconY, memoryStack);
                }
            }
        } else {
            // An empty stack here covers both an unknown template and a failed egg lookup, and
            // falls back to a text label.
            net.minecraft.world.item.ItemStack eggStack = resolveEchoIcon(ref.refId());
            if (!eggStack.isEmpty()) {
                guiGraphics.renderItem(eggStack, iconX, iconY);
            } else {
                String initials = resolveEchoLabel(ref.refId());
                // Keeps at most three characters, so a name such as Zombie shows as ZOM after
                // upper-casing.
                String shortLabel = initials.length() > 3 ? initials.substring(0, 3) : initials;
                guiGraphics.drawCenteredString(font, shortLabel.toUpperCase(Locale.ROOT),
                        iconX + ICON_SIZE / 2, iconY + 4, 0xFFFFFF);
            }

            if (!summoned && !ready) {
                EchoTemplate template = resolveEchoTemplate(ref.refId());
                if (template != null && template.getMaxHealth() > 0) {
                    // Example: 5 of 20 health gives fraction 0.25, so barFill is 4 of the 16-pixel
                    // bar drawn two pixels below the icon.
                    float fraction = template.getCurrentHealth() / template.getMaxHealth();
                    int barFill = (int) (ICON_SIZE * fraction);
                    int barY = iconY + ICON_SIZE + 2;
                    guiGraphics.fill(iconX, barY, iconX + ICON_SIZE, barY + 2, 0xFF333333);
                    guiGraphics.fill(iconX, barY, iconX + barFill, barY + 2, 0xFFFF5555);
                }
            }
        }
    }

    /**
     * Echoes ask the template, memories count as ready unless damaged; a template or stack that
     * cannot be found counts as ready, so the slot stays clickable.
     */
    private boolean isReady(SummonableRef ref) {
        if (ref.type() == SummonableRef.Type.ECHO) {
            EchoTemplate t = resolveEchoTemplate(ref.refId());
            return t == null || t.isReadyToSummon();
        }
        net.minecraft.world.item.ItemStack stack = resolveMemoryStack(ref.refId());
        return stack == null || !stack.isDamageableItem() || stack.getDamageValue() <= 0;
    }

    /**
     * Overlays a progress ring and a countdown on a damaged memory icon; the countdown is
     * remaining damage divided by the configured regeneration per second.
     */
    private void renderHealingIndicator(GuiGraphics g, Font font, int iconX, int iconY,
            net.minecraft.world.item.ItemStack stack) {
        g.pose().pushPose();
        // Moving forward on z draws the ring and text above the item icon rendered just before.
        g.pose().translate(0.0F, 0.0F, 200.0F);
        float healFraction = 1.0F
                - ((float) stack.getDamageValue() / (float) stack.getMaxDamage());
        renderHealRing(g, iconX, iconY, healFraction);
        double regenPerSecond = Config.memoryDurabilityRegenPerSecond;
        // Example: damage 30 at 4 per second gives ceil(7.5) = 8, shown as 8s; a rate of 0 or less
        // shows -- instead of dividing.
        String timerText = regenPerSecond > 0.0
                ? formatSeconds((int) Math.ceil((double) stack.getDamageValue() / regenPerSecond))
                : "--";
        int textX = iconX + ICON_SIZE / 2;
        int textY = iconY + ICON_SIZE / 2 - 4;
        g.drawCenteredString(font, timerText, textX, textY, 0xFFFFFFFF);
        g.pose().popPose();
    }

    /**
     * Builds a 24-segment ring around the icon centre, each segment a short bar rotated by 15
     * degrees.
     */
    private void renderHealRing(GuiGraphics g, int iconX, int iconY, float healFraction) {
        int centerX = iconX + ICON_SIZE / 2;
        int centerY = iconY + ICON_SIZE / 2;
        float outerRadius = 14.0F;
        float innerRadius = outerRadius - 3f;
        int segments = 24;
        // The fraction is clamped to 0 through 1 first; damage 25 of 100 gives 0.75, so
        // round(18.0) = 18 segments are green.
        int filledSegments = Math.round(segments * Math.max(0f, Math.min(1f, healFraction)));
        for (int i = 0; i < segments; i++) {
            float angleDeg = i * (360f / segments);
            int color = i < filledSegments ? 0xFF55FF55 : 0x66333333;
            g.pose().pushPose();
            g.pose().translate(centerX, centerY, 0.0F);
            g.pose().mulPose(Axis.ZP.rotationDegrees(angleDeg));
            // Each bar is 2 pixels wide and spans from 14 to 11 pixels out along the rotated up
            // direction, so the segments together form a ring 3 pixels thick.
            g.fill(-1, Math.round(-outerRadius), 1, Math.round(-innerRadius), color);
            g.pose().popPose();
        }
    }

    /**
     * Example: 45 gives 45s and 125 gives 2:05, with seconds padded to two digits once the value
     * reaches a minute.
     */
    private static String formatSeconds(int totalSeconds) {
        if (totalSeconds < 60) {
            return totalSeconds + "s";
        }
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return minutes + ":" + (seconds < 10 ? "0" + seconds : String.valueOf(seconds));
    }

    /**
     * Prints the hovered entry's name, then either its recovery progress or the click hints; the
     * hints are left out while recovering.
     */
    private void renderCenterReadout(GuiGraphics guiGraphics, Font font, SummonableRef ref, int centerX,
            int centerY) {
        boolean summoned = isSummoned(ref);
        String name;
        if (ref.type() == SummonableRef.Type.MEMORY) {
            name = Optional.ofNullable(resolveMemoryStack(ref.refId())).map(s -> s.getHoverName().getString())
                    .orElse("Unknown Memory");
        } else {
            name = resolveEchoLabel(ref.refId());
        }

        guiGraphics.drawCenteredString(font, name, centerX, centerY - 10, 0xFFFFFF);
        if (!summoned && !isReady(ref)) {
            if (ref.type() == SummonableRef.Type.ECHO) {
                EchoTemplate t = resolveEchoTemplate(ref.refId());
                // Health values are truncated to whole numbers, so 7.9 of 20 shows as 7/20.
                String hp = t == null ? "?" : (int) t.getCurrentHealth() + "/" + (int) t.getMaxHealth();
                guiGraphics.drawCenteredString(font, "Recovering: " + hp + " HP", centerX, centerY, 0xFF5555);
            } else {
                net.minecraft.world.item.ItemStack stack = resolveMemoryStack(ref.refId());
                String durability = stack == null ? "?"
                        : (stack.getMaxDamage() - stack.getDamageValue()) + "/" + stack.getMaxDamage();
                guiGraphics.drawCenteredString(font, "Healing: " + durability + " durability", centerX, centerY,
                        0xFF5555);
            }
            return;
        }

        guiGraphics.drawCenteredString(font, summoned ? "Click to Unsummon" : "Click to Summon", centerX, centerY,
                summoned ? 0xFF5555 : 0x55FF55);
        guiGraphics.drawCenteredString(font, "Right-click to clear", centerX, centerY + 10, 0xAAAAAA);
    }

    /**
     * Memories are matched with MemoryHelper.isSameMemory against the summoned list, echoes by id
     * through the soul core; a null ref, player, soul core or missing memory all count as not
     * summoned.
     */
    private boolean isSummoned(SummonableRef ref) {
        if (ref == null) {
            return false;
        }
        Player player = Minecraft.getInstance().player;
        if (player == null) {
            return false;
        }
        SoulCoreComponent soulCore = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        if (soulCore == null) {
            return false;
        }
        if (ref.type() == SummonableRef.Type.MEMORY) {
            net.minecraft.world.item.ItemStack stack = resolveMemoryStack(ref.refId());
            if (stack == null) {
                return false;
            }
            return soulCore.getSummonedMemories().stream()
                    .anyMatch(summoned -> MemoryHelper.isSameMemory(summoned, stack));
        }
        return soulCore.isSummoned(ref.refId());
    }

    /**
     * Returns the first owned memory whose MEMORY_UUID matches, or null rather than an empty
     * stack, so every caller null-checks; stacks without the component never match.
     */
    private net.minecraft.world.item.ItemStack resolveMemoryStack(UUID memoryUuid) {
        Player player = Minecraft.getInstance().player;
        if (player == null) {
            return null;
        }
        SoulCoreComponent soulCore = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        if (soulCore == null) {
            return null;
        }
        return soulCore.getMemories().stream()
                .filter(stack -> memoryUuid.equals(stack.get(net.tallanor.dots.registry.DawnDataComponents.MEMORY_UUID.get())))
                .findFirst()
                .orElse(null);
    }

    /**
     * Returns null when there is no player, soul core or template with that id.
     */
    private EchoTemplate resolveEchoTemplate(UUID templateId) {
        Player player = Minecraft.getInstance().player;
        if (player == null) {
            return null;
        }
        SoulCoreComponent soulCore = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        if (soulCore == null) {
            return null;
        }
        return soulCore.getTemplate(templateId).orElse(null);
    }

    private String resolveEchoLabel(UUID templateId) {
        EchoTemplate template = resolveEchoTemplate(templateId);
        if (template == null) {
            return "Unknown Echo";
        }
        return template.entityType().getDescription().getString();
    }

    /**
     * Builds the id namespace:path_spawn_egg from the echo's entity type and returns a stack of
     * that item, or ItemStack.EMPTY when there is no template or no item.
     */
    private net.minecraft.world.item.ItemStack resolveEchoIcon(UUID templateId) {
        EchoTemplate template = resolveEchoTemplate(templateId);
        if (template == null) {
            return net.minecraft.world.item.ItemStack.EMPTY;
        }
        ResourceLocation typeId = EntityType.getKey(template.entityType());
        ResourceLocation eggId = net.minecraft.resources.ResourceLocation
                .fromNamespaceAndPath(typeId.getNamespace(), typeId.getPath() + "_spawn_egg");
        net.minecraft.world.item.Item egg = BuiltInRegistries.ITEM.get(eggId);
        if (egg == null) {
            return net.minecraft.world.item.ItemStack.EMPTY;
        }
        return new net.minecraft.world.item.ItemStack(egg);
    }

    /**
     * Left-click confirms the hovered slot and right-click clears it; both are consumed whenever a
     * slot is hovered, even an empty one.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (this.pickerSlot >= 0) {
            return pickerMouseClicked(mouseX, mouseY, button);
        }
        if (this.hoveredIndex >= 0 && (button == 0 || button == 1)) {
            SummonableRef ref = this.slots.get(this.hoveredIndex);
            // Clearing sends an assign packet with a null reference for that slot; nothing is sent
            // for a slot that is already empty.
            if (button == 1) {
                if (ref != null) {
                    net.tallanor.dots.network.DawnNetwork.sendToServer(
                            new net.tallanor.dots.network.packets.C2S.C2SAssignSummoningSlotPacket(this.hoveredIndex, null));
                }
            } else {
                confirmSlot(this.hoveredIndex);
            }
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Called from render once the menu key is up: an open picker is cancelled and the screen
     * closes, a hovered slot is confirmed, and otherwise the screen just closes.
     */
    private void confirmAndClose() {
        if (this.pickerSlot >= 0) {
            this.pickerSlot = -1;
            this.onClose();
            return;
        }
        if (this.hoveredIndex >= 0) {
            confirmSlot(this.hoveredIndex);
        } else {
            this.onClose();
        }
    }

    /**
     * An empty slot opens the picker for it; a filled one is summoned or dismissed.
     */
    private void confirmSlot(int slot) {
        SummonableRef ref = this.slots.get(slot);
        if (ref == null) {
            openPicker(slot);
        } else {
            handleSlotClick(ref);
        }
    }

    /**
     * For a memory whose stack cannot be found nothing is sent and the screen stays open.
     */
    private void handleSlotClick(SummonableRef ref) {
        if (ref.type() == SummonableRef.Type.MEMORY) {
            net.minecraft.world.item.ItemStack stack = resolveMemoryStack(ref.refId());
            if (stack != null) {
                handleMemoryClick(stack);
            }
        } else {
            // The summoned state is read before closing so the packet and the sound agree: the
            // teleport sound follows a dismiss and the conduit sound a summon.
            boolean summoned = isSummoned(ref);
            this.onClose();
            if (summoned) {
                DawnNetwork.sendToServer(new C2SDismissEchoPacket(ref.refId()));
            } else {
                DawnNetwork.sendToServer(new C2SSummonEchoPacket(ref.refId()));
            }
            Player player = Minecraft.getInstance().player;
            if (player != null) {
                player.playSound(
                        summoned ? SoundEvents.ENDERMAN_TELEPORT : SoundEvents.CONDUIT_ACTIVATE, 1.0F, 1.0F);
            }
        }
    }

    /**
     * Entries are built once on opening and the list starts at the top; they are not rebuilt while
     * the picker stays open.
     */
    private void openPicker(int slot) {
        this.pickerSlot = slot;
        this.pickerScroll = 0;
        this.pickerEntries = buildPickerEntries();
    }

    /**
     * Lists owned memories first, then owned echo templates, leaving out any reference already
     * held by another slot; memories without a MEMORY_UUID are skipped since no reference can be
     * made for them.
     */
    private java.util.List<PickerEntry> buildPickerEntries() {
        java.util.List<PickerEntry> entries = new java.util.ArrayList<>();
        Player player = Minecraft.getInstance().player;
        if (player == null) {
            return entries;
        }
        // The picker slot's own entry is excluded from the set, so an entry already in that slot
        // would still be offered; contains relies on SummonableRef equality.
        java.util.Set<SummonableRef> assignedElsewhere = this.slots.entrySet().stream()
                .filter(entry -> entry.getKey() != this.pickerSlot)
                .map(java.util.Map.Entry::getValue)
                .collect(java.util.stream.Collectors.toSet());

        SoulCoreComponent soulCore = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        if (soulCore != null) {
            for (net.minecraft.world.item.ItemStack stack : soulCore.getMemories()) {
                UUID uuid = stack.get(net.tallanor.dots.registry.DawnDataComponents.MEMORY_UUID.get());
                if (uuid == null) {
                    continue;
                }
                SummonableRef ref = new SummonableRef(SummonableRef.Type.MEMORY, uuid);
                if (assignedElsewhere.contains(ref)) {
                    continue;
                }
                entries.add(new PickerEntry(ref, stack, stack.getHoverName().getString()));
            }
            for (EchoTemplate template : soulCore.getOwnedEchoTemplates()) {
                SummonableRef ref = new SummonableRef(SummonableRef.Type.ECHO, template.id());
                if (assignedElsewhere.contains(ref)) {
                    continue;
                }
                net.minecraft.world.item.ItemStack icon = resolveEchoIcon(template.id());
                entries.add(new PickerEntry(ref, icon, template.entityType().getDescription().getString()));
            }
        }
        return entries;
    }

    /**
     * The panel is 160 pixels wide and centred, with its origin passed through
     * ScreenLayout.clampOrigin; rows start 20 pixels below the top edge.
     */
    private void renderPicker(GuiGraphics guiGraphics, Font font, int centerX, int centerY) {
        int width = 160;
        int height = 18 + PICKER_ROWS_VISIBLE * PICKER_ROW_HEIGHT + 6;
        int x = ScreenLayout.clampOrigin(centerX - width / 2, width, this.width, 4);
        int y = ScreenLayout.clampOrigin(centerY - height / 2, height, this.height, 4);
        drawGlassPanel(guiGraphics, x, y, width, height);
        guiGraphics.drawCenteredString(font, "Assign to Slot", centerX, y + 6, 0xDDDDFF);

        if (this.pickerEntries.isEmpty()) {
            guiGraphics.drawCenteredString(font, "Nothing owned yet.", centerX, y + height / 2, 0xAAAAAA);
            return;
        }

        // Example: 11 entries scrolled by 3 gives min(8, 8) = 8 rows, showing entries 3 through
        // 10.
        int visible = Math.min(PICKER_ROWS_VISIBLE, this.pickerEntries.size() - this.pickerScroll);
        for (int i = 0; i < visible; i++) {
            PickerEntry entry = this.pickerEntries.get(this.pickerScroll + i);
            int rowY = y + 20 + i * PICKER_ROW_HEIGHT;
            if (!entry.iconStack().isEmpty()) {
                guiGraphics.renderItem(entry.iconStack(), x + 6, rowY);
            }
            guiGraphics.drawString(font, entry.label(), x + 26, rowY + 4, 0xFFFFFF);
        }
    }

    /**
     * Recomputes the same panel geometry as renderPicker so the hit areas match what was drawn.
     */
    private boolean pickerMouseClicked(double mouseX, double mouseY, int button) {
        int centerX = this.width / 2;
        int centerY = this.height / 2;
        int width = 160;
        int height = 18 + PICKER_ROWS_VISIBLE * PICKER_ROW_HEIGHT + 6;
        int x = ScreenLayout.clampOrigin(centerX - width / 2, width, this.width, 4);
        int y = ScreenLayout.clampOrigin(centerY - height / 2, height, this.height, 4);

        // A right-click or any click outside the panel closes only the picker and returns to the
        // wheel; the screen stays open.
        if (button == 1 || mouseX < x || mouseX > x + width || mouseY < y || mouseY > y + height) {
            this.pickerSlot = -1;
            return true;
        }

        int visible = Math.min(PICKER_ROWS_VISIBLE, this.pickerEntries.size() - this.pickerScroll);
        for (int i = 0; i < visible; i++) {
            int rowY = y + 20 + i * PICKER_ROW_HEIGHT;
            // Only the vertical position is tested because the horizontal bounds were already
            // checked against the panel; choosing a row sends the assignment and closes the
            // picker.
            if (mouseY >= rowY && mouseY < rowY + PICKER_ROW_HEIGHT) {
                PickerEntry entry = this.pickerEntries.get(this.pickerScroll + i);
                DawnNetwork.sendToServer(
                        new net.tallanor.dots.network.packets.C2S.C2SAssignSummoningSlotPacket(this.pickerSlot,
                                entry.ref()));
                this.pickerSlot = -1;
                return true;
            }
        }
        // Clicks on the header or below the last row are consumed without changing anything.
        return true;
    }

    /**
     * Positive scrollY moves toward the top; scrolling down only advances while entries remain
     * below the visible eight, and every scroll is consumed while the picker is open.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (this.pickerSlot >= 0) {
            if (scrollY > 0 && this.pickerScroll > 0) {
                this.pickerScroll--;
                return true;
            }
            if (scrollY < 0 && this.pickerScroll + PICKER_ROWS_VISIBLE < this.pickerEntries.size()) {
                this.pickerScroll++;
                return true;
            }
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Passes the base radius, the screen size and twice the icon size to ScreenLayout.clampRadius;
     * render uses the result for slot positions.
     */
    private int effectiveRadius() {
        return ScreenLayout.clampRadius(RADIUS, this.width, this.height,
                ICON_SIZE * 2);
    }

    /**
     * Memories use the item's own tooltip; echoes get their entity name followed by rank and class
     * lines taken from MiscHelper.
     */
    private void renderSlotTooltip(GuiGraphics guiGraphics, SummonableRef ref, int mouseX, int mouseY) {
        if (ref.type() == SummonableRef.Type.MEMORY) {
            net.minecraft.world.item.ItemStack stack = resolveMemoryStack(ref.refId());
            if (stack != null) {
                guiGraphics.renderTooltip(this.font, stack, mouseX, mouseY);
            }
            return;
        }

        EchoTemplate t = resolveEchoTemplate(ref.refId());
        if (t == null) {
            return;
        }
        java.util.List<Component> lines = new java.util.ArrayList<>();
        lines.add(t.entityType().getDescription().copy().withStyle(ChatFormatting.WHITE));
        CorruptionRank rank = MiscHelper.getEntityRank(t.entityType());
        CreatureClass creatureClass = MiscHelper.getEntityClass(t.entityType());
        lines.add(Component.literal("Rank: " + MiscHelper.capitalizeFirstOnly(rank.toString()))
                .withStyle(ChatFormatting.AQUA));
        lines.add(Component.literal("Class: " + MiscHelper.capitalizeFirstOnly(creatureClass.toString()))
                .withStyle(ChatFormatting.AQUA));
        guiGraphics.renderComponentTooltip(this.font, lines, mouseX, mouseY);
    }

    /**
     * Maps the mouse position to a slot index that matches the layout in render, or -1 inside the
     * dead zone or when slotCount is not positive.
     */
    private int resolveHoveredIndex(int mouseX, int mouseY, int centerX, int centerY, int slotCount) {
        if (slotCount <= 0) {
            return -1;
        }
        double dx = mouseX - centerX;
        double dy = mouseY - centerY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance < DEAD_ZONE_RADIUS) {
            return -1;
        }

        // Adding 90 degrees makes straight up equal 0, matching slot 0; for example, a mouse due
        // left gives atan2 of about -180 degrees, plus 90 is -90, wrapped to 270, which is slot 6.
        double angle = Math.atan2(dy, dx) + Math.PI / 2.0;
        if (angle < 0.0) {
            angle += Math.PI * 2.0;
        }
        double slice = Math.PI * 2.0 / slotCount;
        // Rounding picks the nearest slot centre, so each slot owns 22.5 degrees either side; an
        // angle just under 360 degrees rounds to 8 and the modulo wraps it back to slot 0.
        return (int) Math.round(angle / slice) % slotCount;
    }

    /**
     * Whichever branch is taken, the click ends in toggleMemorySummon, which reads the summoned
     * state again and chooses the packet.
     */
    private void handleMemoryClick(net.minecraft.world.item.ItemStack clickedMemory) {
        Player player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }

        SoulCoreComponent soulCore = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        if (soulCore == null) {
            return;
        }

        boolean isSummoned = soulCore.getSummonedMemories().stream()
                .anyMatch(stack -> MemoryHelper.isSameMemory(stack, clickedMemory));
        if (isSummoned) {
            toggleMemorySummon(clickedMemory);
            return;
        }

        if (MemoryHelper.isArmorMemoryRepresentative(clickedMemory)) {
            this.toggleMemorySummon(clickedMemory);
            return;
        }

        toggleMemorySummon(clickedMemory);
    }

    /**
     * Chooses the packet family by memory kind, curio first, then armour representative, then
     * plain item, and within each sends dismiss if already summoned or summon otherwise.
     */
    private void toggleMemorySummon(net.minecraft.world.item.ItemStack memoryStack) {
        Player player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }

        SoulCoreComponent soulCore = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        if (soulCore == null) {
            return;
        }

        boolean isSummoned = soulCore.getSummonedMemories().stream()
                .anyMatch(stack -> MemoryHelper.isSameMemory(stack, memoryStack));
        // The screen closes before any packet is sent, even when the memory kind is checked
        // afterwards.
        this.onClose();
        // Because the curio check comes first, a stack that is both a curio memory and an armour
        // representative uses the curio packets.
        if (MemoryHelper.isCurioMemory(memoryStack.getItem())) {
            if (isSummoned) {
                DawnNetwork.sendToServer(new C2SDismissCurioMemoryPacket(memoryStack));
            } else {
                DawnNetwork.sendToServer(new C2SSummonCurioMemoryPacket(memoryStack));
            }
            return;
        }
        if (MemoryHelper.isArmorMemoryRepresentative(memoryStack)) {
            if (isSummoned) {
                DawnNetwork.sendToServer(new C2SDismissArmorMemoryPacket(memoryStack));
            } else {
                DawnNetwork.sendToServer(new C2SSummonArmorMemoryPacket(memoryStack));
            }
            return;
        }

        if (isSummoned) {
            DawnNetwork.sendToServer(new C2SDismissItemMemoryPacket(memoryStack));
        } else {
            DawnNetwork.sendToServer(new C2SSummonItemMemoryPacket(memoryStack));
        }
    }

    /**
     * Fills a vertical gradient and then outlines it with drawBorder.
     */
    private void drawGlassPanel(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        guiGraphics.fillGradient(x, y, x + width, y + height, 0xAA222238, 0xAA111122);
        drawBorder(guiGraphics, x, y, width, height, 0x444455);
    }

    /**
     * Draws four one-pixel edges inside the given rectangle, so the border does not add to its
     * size.
     */
    private void drawBorder(GuiGraphics guiGraphics, int x, int y, int width, int height, int color) {
        guiGraphics.fill(x, y, x + width, y + 1, color);
        guiGraphics.fill(x, y + height - 1, x + width, y + height, color);
        guiGraphics.fill(x, y, x + 1, y + height, color);
        guiGraphics.fill(x + width - 1, y, x + width, y + height, color);
    }

    /**
     * Only releasing the menu key is handled here, and only by clearing the flag; the confirm and
     * close happen in the next render.
     */
    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        if (KeybindHandler.MEMORY_MENU_KEY.matches(keyCode, scanCode)) {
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
