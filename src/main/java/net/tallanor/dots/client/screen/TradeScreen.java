/*
 * Runs the client side of a two-player trade: a panel with the local offer, a panel with the other
 * player's offer, ready and cancel controls, and a picker overlay for adding memories or echo
 * templates. Offer lists and ready flags are never changed locally; clicks send packets to the
 * server, and updateSession replaces the state when the server pushes it back. When the picker is
 * open it takes every click and scroll. The geometry helpers panelsTop, leftX and rightX are
 * recomputed on each render and click, so drawing and hit testing use the same positions.
 */
package net.tallanor.dots.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.tallanor.dots.entities.echo.EchoTemplate;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.C2S.C2SCancelTradePacket;
import net.tallanor.dots.network.packets.C2S.C2SSetTradeReadyPacket;
import net.tallanor.dots.network.packets.C2S.C2SUpdateTradeOfferPacket;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.playerdata.SummonableRef;
import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.trade.TradeOfferEntry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class TradeScreen extends Screen {
    /**
     * ARGB colours for titles and panel borders.
     */
    private static final int GOLD_BRIGHT = 0xFFF7DE8A;
    private static final int GOLD_DIM = 0xFF8A6E1A;

    private static final int PANEL_WIDTH = 150;
    private static final int PANEL_HEIGHT = 170;
    private static final int PANEL_GAP = 20;
    private static final int ROW_HEIGHT = 18;
    /**
     * Number of picker rows shown at once; the scroll logic and the picker's height both depend on
     * it.
     */
    private static final int ROWS_VISIBLE = 8;

    /**
     * Not read anywhere in this class.
     */
    private final UUID otherPlayerId;
    private final String otherPlayerName;

    /**
     * Both offer lists are replaced wholesale by updateSession.
     */
    private List<TradeOfferEntry> myOffer = new ArrayList<>();
    private List<TradeOfferEntry> theirOffer = new ArrayList<>();
    private boolean myReady = false;
    private boolean theirReady = false;

    private boolean pickerOpen = false;
    /**
     * Filled once when the picker opens; it is not rebuilt while the picker stays open.
     */
    private List<TradeOfferEntry> pickerEntries = List.of();
    /**
     * Index of the first picker entry shown; it stays between 0 and size - ROWS_VISIBLE.
     */
    private int pickerScroll = 0;

    /**
     * Kept so updateSession can relabel the button when the server confirms a ready change.
     */
    private Button readyButton;

    private boolean openSoundPlayed = false;

    public TradeScreen(UUID otherPlayerId, String otherPlayerName) {
        super(Component.literal("Trade with " + otherPlayerName));
        this.otherPlayerId = otherPlayerId;
        this.otherPlayerName = otherPlayerName;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        // The flag stops the trade sound from replaying when init runs again after a resize.
        if (!openSoundPlayed) {
            openSoundPlayed = true;
            net.minecraft.client.Minecraft.getInstance().getSoundManager().play(
                    net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                            SoundEvents.VILLAGER_TRADE, 1.0f));
        }

        int centerX = this.width / 2;
        int panelsTop = panelsTop();

        // Buttons sit 34 pixels below the panels, which leaves the status line at +12 clear.
        int buttonsY = panelsTop + PANEL_HEIGHT + 34;

        this.addRenderableWidget(Button.builder(Component.literal("+ Add Item"), b -> openPicker())
                .pos(leftX(), buttonsY).size(PANEL_WIDTH, 20).build());

        this.readyButton = this.addRenderableWidget(Button.builder(
                Component.literal(myReady ? "Unready" : "Ready"), b -> toggleReady())
                .pos(centerX - 75, buttonsY + 26).size(70, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> this.onClose())
                .pos(centerX + 5, buttonsY + 26).size(70, 20).build());
    }

    /**
     * Entry point for server state; replaces both offer lists and both ready flags and brings the
     * ready button's label up to date.
     */
    public void updateSession(List<TradeOfferEntry> myOffer, List<TradeOfferEntry> theirOffer,
                              boolean myReady, boolean theirReady) {
        this.myOffer = myOffer;
        this.theirOffer = theirOffer;
        this.myReady = myReady;
        this.theirReady = theirReady;
        // The null check covers a call that arrives before init has created the button.
        if (readyButton != null) {
            readyButton.setMessage(Component.literal(myReady ? "Unready" : "Ready"));
        }
    }

    private void toggleReady() {
        // Asks for the opposite of the last state the server reported; myReady changes only when
        // the server answers.
        DawnNetwork.sendToServer(new C2SSetTradeReadyPacket(!myReady));
        Player player = Minecraft.getInstance().player;
        if (player != null) {
            // The sound follows the current flag: ready now means the click unreadies, so the "no"
            // sound plays.
            player.playSound(myReady ? SoundEvents.VILLAGER_NO : SoundEvents.VILLAGER_YES, 1.0f, 1.0f);
        }
    }

    @Override
    public void onClose() {
        // Both the Cancel button and any other route to onClose tell the server the trade is
        // cancelled before the screen closes.
        DawnNetwork.sendToServer(new C2SCancelTradePacket());
        super.onClose();
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(guiGraphics);
    }

    // On small or scaled GUIs the centered panel positions can land off-screen;
    // routing every position through clampOrigin keeps both offer panels on-screen.
    private int panelsTop() {
        return ScreenLayout.clampOrigin(this.height / 2 - PANEL_HEIGHT / 2, PANEL_HEIGHT, this.height, 40);
    }

    private int leftX() {
        return ScreenLayout.clampOrigin(this.width / 2 - PANEL_WIDTH - PANEL_GAP / 2, PANEL_WIDTH, this.width, 4);
    }

    private int rightX() {
        return ScreenLayout.clampOrigin(this.width / 2 + PANEL_GAP / 2, PANEL_WIDTH, this.width, 4);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);

        int centerX = this.width / 2;
        int panelsTop = panelsTop();
        int leftX = leftX();
        int rightX = rightX();

        g.drawCenteredString(this.font, "Trade with " + otherPlayerName, centerX, panelsTop - 16, GOLD_BRIGHT);

        drawOfferPanel(g, "Your Offer" + (myReady ? " (Ready)" : ""), myOffer, leftX, panelsTop, true);
        drawOfferPanel(g, otherPlayerName + "'s Offer" + (theirReady ? " (Ready)" : ""), theirOffer, rightX, panelsTop, false);

        // Priority order: both ready, then only me, then only them, then the default prompt.
        String status = (myReady && theirReady) ? "Completing trade..."
                : myReady ? "Waiting for " + otherPlayerName + "..."
                : theirReady ? otherPlayerName + " is ready." : "Add items, then click Ready.";
        g.drawCenteredString(this.font, status, centerX, panelsTop + PANEL_HEIGHT + 12, 0xAAAAAA);

        for (Renderable renderable : this.renderables) {
            renderable.render(g, mouseX, mouseY, partialTick);
        }

        // The picker draws after the widgets so it covers them.
        if (pickerOpen) {
            renderPicker(g);
        }
    }

    private void drawOfferPanel(GuiGraphics g, String title, List<TradeOfferEntry> entries, int x, int y, boolean removable) {
        g.fillGradient(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, 0xAA222238, 0xAA111122);
        drawBorder(g, x, y, PANEL_WIDTH, PANEL_HEIGHT, GOLD_DIM);

        g.drawCenteredString(this.font, title, x + PANEL_WIDTH / 2, y + 6, GOLD_BRIGHT);

        for (int i = 0; i < entries.size(); i++) {
            TradeOfferEntry entry = entries.get(i);
            // Rows start 20 pixels below the panel top to clear the title; eight rows end at y +
            // 164, inside the 170-pixel panel.
            int rowY = y + 20 + i * ROW_HEIGHT;
            if (!entry.displayStack().isEmpty()) {
                g.renderItem(entry.displayStack(), x + 6, rowY);
            }
            g.drawString(this.font, trim(entry.label(), 14), x + 26, rowY + 4, 0xFFFFFF);
            // The red "x" is only a visual cue; in mouseClicked the whole row width removes the
            // entry.
            if (removable) {
                g.drawString(this.font, "x", x + PANEL_WIDTH - 14, rowY + 4, 0xFF5555);
            }
        }

        if (entries.isEmpty()) {
            g.drawCenteredString(this.font, "(empty)", x + PANEL_WIDTH / 2, y + PANEL_HEIGHT / 2, 0x777777);
        }
    }

    private static String trim(String s, int max) {
        // Example: a 20-character label with max 14 becomes its first 14 characters plus "...".
        return s.length() > max ? s.substring(0, max) + "..." : s;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (pickerOpen) {
            // While the picker is open, clicks never reach the panels or buttons underneath.
            return pickerMouseClicked(mouseX, mouseY);
        }

        int panelsTop = panelsTop();
        int leftX = leftX();

        // Click your own offer row to remove it.
        if (mouseX >= leftX && mouseX < leftX + PANEL_WIDTH) {
            // The cast truncates toward zero, so a point up to 17 pixels above the first row would
            // also map to row 0; the mouseY lower-bound check below rules that out. Example: 40
            // pixels below the row start gives 40/18 = 2.2, which is row 2.
            int relative = (int) ((mouseY - (panelsTop + 20)) / (double) ROW_HEIGHT);
            if (mouseY >= panelsTop + 20 && mouseY < panelsTop + PANEL_HEIGHT && relative >= 0 && relative < myOffer.size()) {
                // false asks the server to remove the entry; the list only shrinks once
                // updateSession arrives.
                DawnNetwork.sendToServer(new C2SUpdateTradeOfferPacket(myOffer.get(relative).ref(), false));
                return true;
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    // --- offer picker overlay ---

    private void openPicker() {
        // The scroll is reset and the entries rebuilt on each opening, so the picker reflects the
        // current offer.
        pickerScroll = 0;
        pickerEntries = buildPickerEntries();
        pickerOpen = true;
    }

    private List<TradeOfferEntry> buildPickerEntries() {
        List<TradeOfferEntry> entries = new ArrayList<>();
        Player player = Minecraft.getInstance().player;
        if (player == null) {
            return entries;
        }

        // Refs already in the local offer are collected so they are not offered a second time.
        Set<SummonableRef> alreadyOffered = myOffer.stream().map(TradeOfferEntry::ref).collect(Collectors.toSet());
        SoulCoreComponent soulCore = player.getData(PlayerDataAttachments.SOUL_CORE.get());

        // Memories not already offered or currently summoned.
        for (ItemStack stack : soulCore.getMemories()) {
            java.util.UUID uuid = stack.get(DawnDataComponents.MEMORY_UUID.get());
            // Memory stacks without a MEMORY_UUID cannot be referenced in a packet, so they are
            // left out.
            if (uuid == null) {
                continue;
            }
            SummonableRef ref = new SummonableRef(SummonableRef.Type.MEMORY, uuid);
            if (alreadyOffered.contains(ref)) {
                continue;
            }
            // A memory is matched against each summoned memory using MemoryHelper.isSameMemory.
            boolean summoned = soulCore.getSummonedMemories().stream().anyMatch(s -> MemoryHelper.isSameMemory(s, stack));
            if (summoned) {
                continue;
            }
            entries.add(new TradeOfferEntry(ref, stack, stack.getHoverName().getString()));
        }

        // Owned echo templates not currently summoned.
        for (EchoTemplate template : soulCore.getOwnedEchoTemplates()) {
            SummonableRef ref = new SummonableRef(SummonableRef.Type.ECHO, template.id());
            if (alreadyOffered.contains(ref) || soulCore.isSummoned(template.id())) {
                continue;
            }
            entries.add(new TradeOfferEntry(ref, resolveEchoIcon(template.entityType()), template.entityType().getDescription().getString()));
        }

        return entries;
    }

    private static ItemStack resolveEchoIcon(net.minecraft.world.entity.EntityType<?> type) {
        ResourceLocation typeId = net.minecraft.world.entity.EntityType.getKey(type);
        // Builds the id by appending "_spawn_egg" to the entity path, for example zombie becomes
        // zombie_spawn_egg in the same namespace.
        ResourceLocation eggId = ResourceLocation.fromNamespaceAndPath(typeId.getNamespace(), typeId.getPath() + "_spawn_egg");
        net.minecraft.world.item.Item egg = net.minecraft.core.registries.BuiltInRegistries.ITEM.get(eggId);
        // An empty stack is skipped when rows are drawn, so the row shows only its label.
        return egg == null ? ItemStack.EMPTY : new ItemStack(egg);
    }

    private void renderPicker(GuiGraphics g) {
        int width = 180;
        // Eight 18-pixel rows plus 24 pixels for the title and padding gives 168.
        int height = ROWS_VISIBLE * ROW_HEIGHT + 24;
        int centerX = this.width / 2;
        // This geometry is repeated in pickerMouseClicked; both copies must change together or
        // clicks will miss rows.
        int x = ScreenLayout.clampOrigin(centerX - width / 2, width, this.width, 4);
        int y = ScreenLayout.clampOrigin(this.height / 2 - height / 2, height, this.height, 4);

        g.fillGradient(x, y, x + width, y + height, 0xEE222238, 0xEE111122);
        drawBorder(g, x, y, width, height, GOLD_DIM);
        g.drawCenteredString(this.font, "Add to Offer", centerX, y + 6, GOLD_BRIGHT);

        if (pickerEntries.isEmpty()) {
            g.drawCenteredString(this.font, "Nothing available.", centerX, y + height / 2, 0xAAAAAA);
            return;
        }

        // Near the end of the list fewer than eight rows remain; with 10 entries at scroll 3,
        // visible is 7.
        int visible = Math.min(ROWS_VISIBLE, pickerEntries.size() - pickerScroll);
        for (int i = 0; i < visible; i++) {
            TradeOfferEntry entry = pickerEntries.get(pickerScroll + i);
            int rowY = y + 20 + i * ROW_HEIGHT;
            if (!entry.displayStack().isEmpty()) {
                g.renderItem(entry.displayStack(), x + 6, rowY);
            }
            g.drawString(this.font, trim(entry.label(), 20), x + 26, rowY + 4, 0xFFFFFF);
        }
    }

    private boolean pickerMouseClicked(double mouseX, double mouseY) {
        int width = 180;
        int height = ROWS_VISIBLE * ROW_HEIGHT + 24;
        int centerX = this.width / 2;
        int x = ScreenLayout.clampOrigin(centerX - width / 2, width, this.width, 4);
        int y = ScreenLayout.clampOrigin(this.height / 2 - height / 2, height, this.height, 4);

        // A click outside the overlay closes it and is consumed, so it does not reach the panels
        // underneath.
        if (mouseX < x || mouseX > x + width || mouseY < y || mouseY > y + height) {
            pickerOpen = false;
            return true;
        }

        int visible = Math.min(ROWS_VISIBLE, pickerEntries.size() - pickerScroll);
        for (int i = 0; i < visible; i++) {
            int rowY = y + 20 + i * ROW_HEIGHT;
            // Row bounds are half-open so a click on the line between two rows selects only one.
            if (mouseY >= rowY && mouseY < rowY + ROW_HEIGHT) {
                TradeOfferEntry entry = pickerEntries.get(pickerScroll + i);
                // true asks the server to add the entry; the picker closes right away, before the
                // server replies.
                DawnNetwork.sendToServer(new C2SUpdateTradeOfferPacket(entry.ref(), true));
                pickerOpen = false;
                return true;
            }
        }
        // Clicks inside the overlay but not on a row are still consumed and do nothing.
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (pickerOpen) {
            // Scrolling up moves toward the start; scrolling down stops once the last entry is
            // visible, so with 11 entries pickerScroll never passes 3.
            if (scrollY > 0 && pickerScroll > 0) {
                pickerScroll--;
            } else if (scrollY < 0 && pickerScroll + ROWS_VISIBLE < pickerEntries.size()) {
                pickerScroll++;
            }
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Each edge is a 1-pixel strip inside the given rectangle, so the border does not add to the
     * panel's size.
     */
    private void drawBorder(GuiGraphics g, int x, int y, int width, int height, int color) {
        g.fill(x, y, x + width, y + 1, color);
        g.fill(x, y + height - 1, x + width, y + height, color);
        g.fill(x, y, x + 1, y + height, color);
        g.fill(x + width - 1, y, x + width, y + height, color);
    }
}
