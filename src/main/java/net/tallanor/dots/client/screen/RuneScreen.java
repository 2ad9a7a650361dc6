package net.tallanor.dots.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.tallanor.dots.client.RuneGuiClientConfig;
import net.tallanor.dots.client.spatial.SpatialPanelScreen;
import net.tallanor.dots.client.spatial.SpatialRunePanel;
import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.tallanor.dots.common.SoulRank;
import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.entities.echo.EchoTemplate;
import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.helpers.MiscHelper;
import net.tallanor.dots.helpers.RuneSenseHelper;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.AttributeComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.AttributeRegistry;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector2i;

/**
 * The Runes screen — a player sheet with a gold-edged glowing panel: name, ranks, memories, echoes,
 * attributes, aspect details and the soul essence / saturation bars.
 */
public class RuneScreen extends Screen implements SpatialPanelScreen {

    // Gold accents over a dark translucent glass panel.
    private static final int GOLD_BRIGHT = 0xFFF7DE8A;       // emphasis / hover
    private static final int GOLD_DIM = 0xFF8A6E1A;          // borders / dividers
    private static final int PANEL_BG = 0xE614110A;          // dark panel, translucent
    private static final int PANEL_WIDTH = 300;
    private static final String EMPTY = "\u2014"; // em dash
    private static final int PANEL_TOP = 24;
    private static final int BOTTOM_MARGIN = 40;

    // Hover state for the token rows (memories, attributes, echoes, described lines).
    private ItemStack hoveredMemory = ItemStack.EMPTY; // set during render, drives the tooltip
    private AbstractAttribute hoveredAttribute = null; // hovered attribute token (description tooltip)
    private EchoTemplate hoveredEcho = null;           // hovered echo token (status tooltip)
    private String hoveredDescribedTitle = null;       // hovered flaw/innate token -> title...
    private String hoveredDescribedText = null;        // ...and description, both shown in the tooltip
    // Scroll offset of the sheet, clamped to the content height each frame.
    private int scrollOffset = 0;
    private int lastContentHeight = 0;

    // Panel bounds in GUI space, captured in init(); used by the spatial panel and for tooltip placement.
    private int spatialBoundsX, spatialBoundsY, spatialBoundsW, spatialBoundsH;

    // Stat bar: outer glow, gold border, dark track, gradient fill and a top sheen.
    private static final int BAR_HEIGHT = 6;
    private static final int BAR_TRACK = 0xCC1A1408;
    private static final int BAR_GLOW = 0x33C9A227;
    private static final int BAR_SHEEN = 0xFFFFF3C4;

    public RuneScreen() {
        super(Component.literal("Runes"));
    }

    // Panel position and width, clamped to the screen with a 4px margin.
    private int panelX() {
        int w = panelWidth();
        return ScreenLayout.clampOrigin(width / 2 - w / 2, w, width, 4);
    }

    private int panelWidth() {
        return ScreenLayout.clampSize(PANEL_WIDTH, width, 4);
    }

    @Override
    protected void init() {
        clearWidgets(); // wipe the slate so a re-init (e.g. resize) doesn't stack duplicate buttons
        int x = panelX(), y = PANEL_TOP;
        int sy = y + 30;                                 // top of the scrollable sheet
        Player p = Minecraft.getInstance().player;
        // The close button is placed using a height measured at the full PANEL_WIDTH inner width.
        // With no player the content height is 0 and the button sits just under the heading.
        int contentH = p != null ? measureContentHeight(p, buildContentData(p), PANEL_WIDTH - 16) : 0;
        // Close button sits right under the content.
        int barY = sy + contentH + 8;
        addRenderableWidget(Button.builder(Component.literal("\u2715 Close"), b -> onClose())
                .pos(ScreenLayout.clampOrigin(width / 2 - 60, 120, width, 4), barY).size(120, 20).build());
        // Panel bounds including the close button.
        spatialBoundsX = x - 6;
        spatialBoundsY = y - 10;
        spatialBoundsW = PANEL_WIDTH + 12;
        spatialBoundsH = (barY + 20 + 6) - spatialBoundsY;
        // The spatial panel opens only when enabled in the client config, while removed() begins
        // closing it either way.
        if (RuneGuiClientConfig.spatial()) SpatialRunePanel.open(this);
    }

    /** Panel bounds {x, y, w, h} in GUI space. */
    @Override
    public int[] spatialContentBounds() {
        return new int[]{spatialBoundsX, spatialBoundsY, spatialBoundsW, spatialBoundsH};
    }

    @Override
    public boolean isPauseScreen() {
        return false; // the game keeps running while the sheet is open
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int sy = PANEL_TOP + 30;
        // Same viewport as render(): from the sheet top down to BOTTOM_MARGIN above the screen
        // bottom, but never under 20px. lastContentHeight comes from the previous frame.
        int viewport = Math.max(sy + 20, this.height - BOTTOM_MARGIN) - sy;
        int maxScroll = Math.max(0, lastContentHeight - viewport);
        // One wheel notch (scrollY = 1) with a 9px line height moves 9px. Positive scrollY lowers
        // the offset, moving the content back toward its top.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) Math.round(scrollY * this.font.lineHeight)));
        return true;
    }

    @Override
    public void removed() {
        super.removed();
        // Runs on every removal of this screen, whether or not the spatial panel was opened.
        SpatialRunePanel.beginClose();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (SpatialRunePanel.isActive()) return; // no flat backdrop while the spatial panel is active
        this.renderTransparentBackground(graphics);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        Player player = Minecraft.getInstance().player;
        // Without a player there is nothing to read, so only the widgets are drawn.
        if (player == null) { super.render(g, mouseX, mouseY, partialTick); return; }

        int x = panelX();
        int y = PANEL_TOP;
        int w = panelWidth();
        int sy = y + 30;                                 // the scrollable sheet begins below the heading
        int barY = Math.max(sy + 20, this.height - BOTTOM_MARGIN);  // bottom bound of the scroll viewport
        // Hover state is cleared each frame and set again only by rows drawn under the cursor, so
        // a tooltip vanishes as soon as the cursor leaves its token. At most one tooltip is drawn,
        // in the order memory, attribute, echo, then flaw/innate.
        hoveredMemory = ItemStack.EMPTY;
        hoveredAttribute = null;
        hoveredEcho = null;
        hoveredDescribedTitle = null;
        hoveredDescribedText = null;

        drawTitle(g, x, y, w);
        // Clipping to the viewport hides rows scrolled above sy or below barY. The sheet is drawn
        // shifted up by scrollOffset.
        g.enableScissor(x, sy, x + w, barY);
        lastContentHeight = drawSheet(g, player, x, sy - scrollOffset, w, mouseX, mouseY);
        g.disableScissor();
        // Re-clamped after drawing because the content may have shrunk or the window been resized
        // since the last scroll. The viewport height here is barY - sy, the same as in
        // mouseScrolled.
        scrollOffset = Math.max(0, Math.min(scrollOffset, Math.max(0, lastContentHeight - (barY - sy))));
        // Tooltips draw after the sheet, unscissored, so they can float beyond the sheet bounds.
        if (!hoveredMemory.isEmpty()) renderMemoryTooltip(g, hoveredMemory, mouseX, mouseY);
        else if (hoveredAttribute != null) renderAttributeTooltip(g, hoveredAttribute, mouseX, mouseY);
        else if (hoveredEcho != null) renderEchoTooltip(g, hoveredEcho, mouseX, mouseY);
        else if (hoveredDescribedText != null) renderDescribedTooltip(g, hoveredDescribedTitle, hoveredDescribedText, mouseX, mouseY);

        // Widgets are drawn after the tooltip, so the close button stays on top of it.
        for (Renderable renderable : this.renderables) {
            renderable.render(g, mouseX, mouseY, partialTick);
        }
    }

    private void drawTitle(GuiGraphics g, int x, int y, int w) {
        Font font = this.font;
        // Letter-spaced "R U N E S" reads like an etched sigil rather than plain UI text.
        String text = "R U N E S";
        int cx = x + w / 2;
        g.drawCenteredString(font, text, cx, y, GOLD_DIM);          // soft glow offset
        // Drawn one pixel above the dim copy, which leaves a dim edge showing under the bright
        // text.
        g.drawCenteredString(font, text, cx, y - 1, GOLD_BRIGHT);   // bright face
        int ruleY = y + 12;
        g.fill(x, ruleY, x + w, ruleY + 1, GOLD_DIM);
        // The 40px bright segment is centred on the rule.
        g.fill(x + w / 2 - 20, ruleY, x + w / 2 + 20, ruleY + 1, GOLD_BRIGHT); // bright centre pip
    }

    /** Text content, shared by {@link #measureContentHeight} and {@link #drawSheet} so the two can never
     *  disagree about the heights. */
    private record Line(String label, String value, boolean gapBefore) {}
    private record ContentData(AspectComponent ac, List<Line> beforeMemories, List<Line> afterMemories2,
                               List<ItemStack> memories, double essenceFraction, String essenceText,
                               double saturationFraction, String saturationText) {}

    private ContentData buildContentData(Player player) {
        AspectComponent ac = player.getData(PlayerDataAttachments.ASPECT.get());
        boolean awakened = ac != null && ac.isAwakened();
        // Without an awakened aspect and a rank, the rank reads as Aspirant rather than EMPTY.
        String rank = awakened && ac.getAspectRank() != null ? String.valueOf(ac.getAspectRank().getSoulRank()) : String.valueOf(SoulRank.Aspirant);
        String originRank = awakened && ac.getRolledAspectRankId() != null ? ac.getRolledAspectRankId() : EMPTY;
        String aspect = ac.getAspectName();
        Component aspectDescription = awakened && ac.getAspectRank() != null ? Component.translatable(ac.getAspectRank().getElement().getDescriptionTranslationKey()) : Component.empty();
        String trueName = awakened && ac.hasTrueName() ? ac.getTrueName() : EMPTY;

        List<Line> beforeMemories = List.of(
                new Line("Name", player.getName().getString(), false),
                new Line("True Name", trueName, false),
                new Line("Rank", rank, true),
                new Line("Aspect Rank", originRank, false));
        List<Line> afterMemories2 = List.of(
                new Line("Aspect", "[" + aspect + "]", true),
                new Line("Aspect Description", "[" + aspectDescription.getString() + "]", false));
        SoulCoreComponent soulCore = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        // With no soul core the memories row shows EMPTY and both bars draw with no fill.
        List<ItemStack> memories = soulCore != null ? soulCore.getMemories() : List.of();
        double essence = soulCore != null ? soulCore.getSoulEssence() : 0;
        double maxEssence = soulCore != null ? soulCore.getMaxSoulEssence() : 0;
        // Fraction and text fall back to 0 and EMPTY when the maximum is 0 or there is no soul
        // core, which avoids dividing by zero. For example, essence 37.8 of 100 gives fraction
        // 0.378 and text "37/100", since the casts truncate.
        double essenceFraction = maxEssence > 0 ? essence / maxEssence : 0;
        String essenceText = maxEssence > 0 ? (int) essence + "/" + (int) maxEssence : EMPTY;
        double maxSaturation = soulCore != null ? soulCore.getMaxSoulSaturation() : 0;
        double saturation = soulCore != null ? soulCore.getSoulSaturation() : 0;
        double saturationFraction = maxSaturation > 0 ? saturation / maxSaturation : 0;
        // Unlike essence, saturation text is always a percentage, and reads "0%" with no soul
        // core.
        String saturationText = (soulCore != null ? (int) soulCore.getSoulSaturationPercentage() : 0) + "%";
        return new ContentData(ac, beforeMemories, afterMemories2, memories, essenceFraction, essenceText,
                saturationFraction, saturationText);
    }

    /** Total pixel height the sheet content needs at width {@code w} — computed with the same row
     *  builders {@link #drawSheet} draws with, so they can never disagree. */
    private int measureContentHeight(Player player, ContentData d, int w) {
        // Each step here must match drawSheet in order and amount. The 8 matches its inner
        // padding, and each Line row adds max(wrapped height, line height) + 3, exactly as
        // drawLine returns. The token and stat rows are called with draw=false. Changing a row in
        // one method but not the other makes the panel height and scroll limit disagree with what
        // is drawn.
        int y = 8;                                         // leading pad before the first row
        for (Line line : d.beforeMemories()) {
            if (line.gapBefore()) y += 2;
            y += Math.max(lineHeight(line, w), this.font.lineHeight) + 3;
        }
        y += 2;
        // A null GuiGraphics is passed here, so every row renderer must leave g untouched whenever
        // draw is false.
        y += renderMemoriesLine(null, d.memories(), 0, 0, w, 0, 0, false);   // measure-only
        y += renderEchoesLine(null, player, 0, 0, w, 0, 0, false);
        y += renderAttributesLine(null, player, 0, 0, w, 0, 0, false);
        for (Line line : d.afterMemories2()) {
            if (line.gapBefore()) y += 2;
            y += Math.max(lineHeight(line, w), this.font.lineHeight) + 3;
        }
        y += renderFlawLine(null, d.ac(), 0, 0, w, 0, 0, false);             // measure-only
        y += renderInnateAbilityLine(null, d.ac(), 0, 0, w, 0, 0, false);
        y += 2;
        y += renderStatBar(0, 0, w, "Soul Essence", d.essenceText(), d.essenceFraction(), false, null, 0, 0);
        y += renderStatBar(0, 0, w, "Saturation", d.saturationText(), d.saturationFraction(), false, null, 0, 0);
        return y + 4; // bottom pad under the last row
    }

    private int drawSheet(GuiGraphics g, Player player, int x, int y, int w, int mouseX, int mouseY) {
        ContentData d = buildContentData(player);
        AspectComponent ac = d.ac();
        int iw = w - 16;
        int lx = x + 8;
        // Height is measured before any row is drawn so the glow panel can be filled behind the
        // rows. The measured value, not the final y, is returned, so the scroll clamp uses the
        // same figure as the panel.
        int height = measureContentHeight(player, d, iw);
        drawGlowPanel(g, x, y, w, height);               // glowing gold border + dark glass fill
        y += 8;                                          // inner padding

        for (Line line : d.beforeMemories()) {
            if (line.gapBefore()) y += 2;
            y = drawLine(g, lx, y, iw, line.label(), line.value());
        }
        y += 2;                                          // pre-token readability padding
        y += renderMemoriesLine(g, d.memories(), lx, y, iw, mouseX, mouseY, true);
        y += renderEchoesLine(g, player, lx, y, iw, mouseX, mouseY, true);
        y += renderAttributesLine(g, player, lx, y, iw, mouseX, mouseY, true);
        for (Line line : d.afterMemories2()) {
            if (line.gapBefore()) y += 2;
            y = drawLine(g, lx, y, iw, line.label(), line.value());
        }
        y += renderFlawLine(g, ac, lx, y, iw, mouseX, mouseY, true);
        y += renderInnateAbilityLine(g, ac, lx, y, iw, mouseX, mouseY, true);
        y += 2;
        y += renderStatBar(lx, y, iw, "Soul Essence", d.essenceText(), d.essenceFraction(), true, g, mouseX, mouseY);
        y += renderStatBar(lx, y, iw, "Saturation", d.saturationText(), d.saturationFraction(), true, g, mouseX, mouseY);
        return height;
    }

    /** One stat bar: a "Label: amount." text above a glowing gold track that fills in a gradient.
     *  Height-returning render-or-measure like the rest. */
    private int renderStatBar(int x, int y, int w, String label, String text, double fraction,
                              boolean draw, GuiGraphics g, int mouseX, int mouseY) {
        if (draw) {
            Component line = Component.literal(label + ": ").withStyle(ChatFormatting.GOLD)
                    .append(Component.literal(text + ".").withStyle(ChatFormatting.WHITE));
            g.drawString(this.font, line, x, y, 0xFFFFFF, false);
        }
        y += this.font.lineHeight + 2;                   // the bar sits under its text
        if (draw) drawBar(g, x, y, w, fraction);
        // The returned height is line height + 2 + BAR_HEIGHT + 4. With a 9px line that is 9 + 2 +
        // 6 + 4 = 21.
        return this.font.lineHeight + 2 + BAR_HEIGHT + 4;
    }

    private void drawBar(GuiGraphics g, int x, int y, int w, double fraction) {
        // Clamped so an over-full or negative value never draws past the track. For example, w =
        // 268 at 0.378 fills round(101.3) = 101px.
        double f = Math.max(0, Math.min(1, fraction));
        // Glow and border extend 2px and 1px outside x..x+w. They stay inside the panel because
        // callers pass the x already inset by 8px.
        g.fill(x - 2, y - 2, x + w + 2, y + BAR_HEIGHT + 2, BAR_GLOW);     // outer glow
        g.fill(x - 1, y - 1, x + w + 1, y + BAR_HEIGHT + 1, GOLD_DIM);     // gold border
        g.fill(x, y, x + w, y + BAR_HEIGHT, BAR_TRACK);                    // dark track
        int fillW = (int) Math.round(w * f);
        // A zero-width fill skips both the gradient and the sheen.
        if (fillW > 0) {
            g.fillGradient(x, y, x + fillW, y + BAR_HEIGHT, GOLD_BRIGHT, GOLD_DIM); // the stat's "color"
            g.fill(x, y, x + fillW, y + 1, BAR_SHEEN);                     // top sheen
        }
    }

    /** Height a "Label: value." line occupies after word-wrap — must mirror {@link #drawLine} exactly so
     *  {@link #measureContentHeight} can't drift out of sync with it. */
    private int lineHeight(Line line, int w) {
        // The period is dropped for EMPTY values exactly as in drawLine. The wrapped text and
        // width must stay identical to it, or the measured height drifts.
        String raw = line.label() + ": " + line.value() + (EMPTY.equals(line.value()) ? "" : ".");
        return this.font.wordWrapHeight(raw, w);
    }

    /** Draw a wrapped "Label: value." line; gold label, white value (period only when set). Returns the y of the next line. */
    private int drawLine(GuiGraphics g, int x, int y, int w, String label, String value) {
        String period = EMPTY.equals(value) ? "" : ".";
        Component line = Component.literal(label + ": ").withStyle(ChatFormatting.GOLD)
                .append(Component.literal(value + period).withStyle(ChatFormatting.WHITE));
        int wrappedHeight = this.font.wordWrapHeight(label + ": " + value + period, w);
        g.drawWordWrap(this.font, line, x, y, w, 0xFFFFFF);
        return y + Math.max(wrappedHeight, this.font.lineHeight) + 3;
    }

    /** Memories rendered as a single comma-separated, wrapping line of bracketed item names
     *  ("Memories: [Iron Sword], [Cooking Pan]."). Hovering a name flags it for a tooltip drawn after
     *  the sheet. With {@code draw=false} nothing is emitted and only the height is measured. */
    private int renderMemoriesLine(GuiGraphics g, List<ItemStack> memories, int x, int y, int w, int mouseX, int mouseY, boolean draw) {
        String label = "Memories: ";
        int labelW = this.font.width(label);
        int h = this.font.lineHeight + 2;
        // The label is drawn before the empty check so an empty list still shows "Memories: —".
        if (draw) g.drawString(this.font, Component.literal(label).withStyle(ChatFormatting.GOLD), x, y, 0xFFFFFF, false);
        if (memories.isEmpty()) {
            if (draw) g.drawString(this.font, EMPTY, x + labelW, y, 0xFFFFFF, false);
            return h + 3;
        }
        int cx = x + labelW, cy = y; // continuation lines start at the left edge
        for (int i = 0; i < memories.size(); i++) {
            ItemStack stack = memories.get(i);
            // The last token ends with "." and the others with ", ". The separator counts toward
            // the token's width, wrap test and hover area.
            String s = "[" + stack.getHoverName().getString() + "]" + (i < memories.size() - 1 ? ", " : ".");
            int sw = this.font.width(s);
            // The first token never wraps, even when it alone is wider than the line, so no empty
            // row follows the label. Later tokens move to a new row starting under the label at x.
            if (cx > x + labelW && cx + sw > x + w) {            // wrap to a new line
                cx = x;
                cy += h;
            }
            if (draw) {
                // Bounds are inclusive on both sides, so a cursor on the shared edge of two tokens
                // matches both. The later token wins because it is assigned last.
                boolean hovered = mouseX >= cx && mouseX <= cx + sw && mouseY >= cy && mouseY <= cy + h;
                g.drawString(this.font, s, cx, cy, hovered ? GOLD_BRIGHT : 0xFFFFFF, false);
                if (hovered) hoveredMemory = stack;
            }
            cx += sw;
        }
        // Height covers every wrapped row plus 3px spacing. With a 9px line height, h is 11, so
        // one wrap gives 11 + 11 + 3 = 25.
        return (cy - y) + h + 3;
    }

    /** Attributes line: the same comma-separated, bracketed wrapping token list as {@link #renderMemoriesLine}.
     *  Unregistered ids are shown by their id. With {@code draw=false} nothing is emitted and only the
     *  height is measured; hovering a known attribute flags it for a description tooltip. */
    private int renderAttributesLine(GuiGraphics g, Player player, int x, int y, int w, int mouseX, int mouseY, boolean draw) {
        String label = "Attributes: ";
        int labelW = this.font.width(label);
        int h = this.font.lineHeight + 2;
        if (draw) g.drawString(this.font, Component.literal(label).withStyle(ChatFormatting.GOLD), x, y, 0xFFFFFF, false);
        AttributeComponent comp = player.getData(PlayerDataAttachments.ATTRIBUTE.get());
        ResourceLocation[] ids = comp != null ? comp.getAttributes() : new ResourceLocation[0];
        if (ids.length == 0) {
            if (draw) g.drawString(this.font, EMPTY, x + labelW, y, 0xFFFFFF, false);
            return h + 3;
        }
        int cx = x + labelW, cy = y;
        for (int i = 0; i < ids.length; i++) {
            AbstractAttribute attr = AttributeRegistry.get(ids[i]);
            String name = attr != null ? attr.getName() : ids[i].toString();
            String s = "[" + name + "]" + (i < ids.length - 1 ? ", " : ".");
            int sw = this.font.width(s);
            if (cx > x + labelW && cx + sw > x + w) {            // wrap to a new line
                cx = x;
                cy += h;
            }
            if (draw) {
                boolean hovered = mouseX >= cx && mouseX <= cx + sw && mouseY >= cy && mouseY <= cy + h;
                g.drawString(this.font, s, cx, cy, hovered ? GOLD_BRIGHT : 0xFFFFFF, false);
                // Unregistered ids are drawn but never flagged, since the tooltip needs the
                // attribute's name and description.
                if (hovered && attr != null) hoveredAttribute = attr; // queue for the tooltip
            }
            cx += sw;
        }
        return (cy - y) + h + 3;
    }

    /** Flaw line: "Flaw: Value." — description shown in hover tooltip. */
    private int renderFlawLine(GuiGraphics g, AspectComponent ac, int x, int y, int w, int mouseX, int mouseY, boolean draw) {
        boolean hasRank = ac != null && ac.getAspectRank() != null;
        boolean hasFlaw = hasRank && !ac.getAspectRank().getFlaw().isEmpty();
        // "—" is the same em dash as EMPTY, so renderDescribedLine appends no period. The empty
        // description also disables the hover.
        String value = hasFlaw ? ac.getAspectRank().getFlaw() : "—";
        String desc = hasFlaw ? ac.getAspectRank().getFlawDescription() : "";
        return renderDescribedLine(g, x, y, w, "Flaw", value, desc, mouseX, mouseY, draw);
    }

    /** Aspect Innate Ability line: "Innate Ability: Ability." — description shown in hover tooltip. */
    private int renderInnateAbilityLine(GuiGraphics g, AspectComponent ac, int x, int y, int w, int mouseX, int mouseY, boolean draw) {
        boolean hasRank = ac != null && ac.getAspectRank() != null;
        boolean hasAbility = hasRank && !ac.getAspectRank().getInnateAbility().isEmpty();
        String value = hasAbility ? ac.getAspectRank().getInnateAbility() : "—";
        String desc = hasAbility ? ac.getAspectRank().getInnateAbilityDescription() : "";
        return renderDescribedLine(g, x, y, w, "Innate Ability", value, desc, mouseX, mouseY, draw);
    }

    /** Renders a "Label: value." line with word-wrap; hovering the line queues a described tooltip with the description. */
    private int renderDescribedLine(GuiGraphics g, int x, int y, int w, String label, String value, String description, int mouseX, int mouseY, boolean draw) {
        String period = EMPTY.equals(value) ? "" : ".";
        String fullStr = label + ": " + value + period;
        int wrappedH = this.font.wordWrapHeight(fullStr, w);
        int h = Math.max(wrappedH, this.font.lineHeight);
        if (draw) {
            boolean canHover = description != null && !description.isEmpty();
            // Hover width is the unwrapped width of the whole string, while the height covers all
            // wrapped rows. On a wrapped line the hover area can therefore reach past the wrap
            // width.
            boolean hovered = canHover && mouseX >= x && mouseX <= x + this.font.width(fullStr) && mouseY >= y && mouseY <= y + h;
            Component line = Component.literal(label + ": ").withStyle(ChatFormatting.GOLD)
                    .append(Component.literal(value + period).withStyle(hovered ? ChatFormatting.YELLOW : ChatFormatting.WHITE));
            g.drawWordWrap(this.font, line, x, y, w, 0xFFFFFF);
            if (hovered) {
                // The tooltip title is the value, not the label.
                hoveredDescribedTitle = value;
                hoveredDescribedText = description;
            }
        }
        return h + 3;
    }

    /** Echoes token row: "Echoes: [Name], [Another]." — one token per owned template, colored by state
     *  (summoned, ready, or recovering). Hovering a token flags it for a status tooltip. */
    private int renderEchoesLine(GuiGraphics g, Player player, int x, int y, int w, int mouseX, int mouseY, boolean draw) {
        String label = "Echoes: ";
        int labelW = this.font.width(label);
        int h = this.font.lineHeight + 2;
        if (draw) g.drawString(this.font, Component.literal(label).withStyle(ChatFormatting.GOLD), x, y, 0xFFFFFF, false);
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        List<EchoTemplate> echoes = soul != null ? soul.getOwnedEchoTemplates() : List.of();
        if (echoes.isEmpty()) {
            if (draw) g.drawString(this.font, EMPTY, x + labelW, y, 0xFFFFFF, false);
            return h + 3;
        }
        int cx = x + labelW, cy = y;
        for (int i = 0; i < echoes.size(); i++) {
            EchoTemplate echo = echoes.get(i);
            // soul is non-null here, because echoes is only non-empty when a soul core exists.
            boolean summoned = soul.isSummoned(echo.id());
            String s = "[" + echo.entityType().getDescription().getString() + "]" + (i < echoes.size() - 1 ? ", " : ".");
            int sw = this.font.width(s);
            if (cx > x + labelW && cx + sw > x + w) {            // wrap to a new line
                cx = x;
                cy += h;
            }
            if (draw) {
                boolean hovered = mouseX >= cx && mouseX <= cx + sw && mouseY >= cy && mouseY <= cy + h;
                // Light green = summoned; white = ready; light red = recovering.
                int color = hovered ? GOLD_BRIGHT
                        : summoned ? 0xAAFFAA : echo.isReadyToSummon() ? 0xFFFFFF : 0xFF8888;
                // Hover gold takes precedence over the state color.
                g.drawString(this.font, s, cx, cy, color, false);
                if (hovered) hoveredEcho = echo; // queue for tooltip after the line pass
            }
            cx += sw;
        }
        return (cy - y) + h + 3;
    }

    /** The summoned instance of an echo, if it's loaded among the client's rendered entities. */
    private LivingEntity findLiveEcho(UUID instanceId) {
        // Only entities the client currently has loaded are scanned, so a summoned echo far away
        // yields null.
        if (instanceId == null || Minecraft.getInstance().level == null) return null;
        for (Entity e : Minecraft.getInstance().level.entitiesForRendering()) {
            if (e instanceof LivingEntity living && living.getUUID().equals(instanceId)) {
                return living;
            }
        }
        return null;
    }

    /** Status of an echo: not summoned, recovering, or — when summoned — live HP, rank and class;
     *  an instance that isn't loaded on the client shows as out of range. */
    private void renderEchoTooltip(GuiGraphics g, EchoTemplate template, int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>();
        lines.add(template.entityType().getDescription().copy().withStyle(ChatFormatting.WHITE));
        Player player = Minecraft.getInstance().player;
        SoulCoreComponent soul = player != null ? player.getData(PlayerDataAttachments.SOUL_CORE.get()) : null;
        boolean summoned = soul != null && soul.isSummoned(template.id());
        if (!summoned) {
            if (template.isReadyToSummon()) {
                lines.add(Component.literal("Not Summoned").withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            } else {
                // Current / max HP while the echo recovers.
                lines.add(Component.literal("Recovering: " + (int) template.getCurrentHealth()
                        + "/" + (int) template.getMaxHealth() + " HP")
                        .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            }
        } else {
            // A summoned echo with no recorded instance id also ends in the out-of-range line.
            UUID instanceId = soul.getSummonedInstance(template.id()).orElse(null);
            LivingEntity live = findLiveEcho(instanceId);
            if (live == null) {
                lines.add(Component.literal("Summoned (out of range)")
                        .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            } else {
                // Health values are truncated to whole numbers for display.
                lines.add(Component.literal("HP: " + (int) live.getHealth() + "/" + (int) live.getMaxHealth())
                        .withStyle(ChatFormatting.RED));
                CorruptionRank rank = MiscHelper.getEntityRank(live);
                CreatureClass creatureClass = MiscHelper.getEntityClass(live);
                lines.add(Component.literal("Rank: " + MiscHelper.capitalizeFirstOnly(rank.toString()))
                        .withStyle(ChatFormatting.AQUA));
                lines.add(Component.literal("Class: " + MiscHelper.capitalizeFirstOnly(creatureClass.toString()))
                        .withStyle(ChatFormatting.AQUA));
            }
        }
        drawTooltip(g, lines, mouseX, mouseY);
    }

    /** Tooltip for a hovered memory item: its name plus each enchantment as its own aqua-colored line.
     *  While Rune Sense is active, the (otherwise hidden) enchantment descriptions are shown beneath. */
    private void renderMemoryTooltip(GuiGraphics g, ItemStack stack, int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>();
        lines.add(stack.getHoverName().copy().withStyle(ChatFormatting.WHITE));
        List<ResourceLocation> enchantIds = EnchantmentHelper.getMemoryEnchantments(stack);
        if (enchantIds.isEmpty()) {
            lines.add(Component.literal("No enchantments.").withStyle(ChatFormatting.GRAY));
        } else {
            boolean senseOn = RuneSenseHelper.hasRuneSense(Minecraft.getInstance().player);
            for (ResourceLocation id : enchantIds) {
                AbstractEnchantment ench = EnchantmentRegistry.get(id);
                String name = ench != null ? ench.getName() : id.toString();
                lines.add(Component.literal(name).withStyle(ChatFormatting.AQUA));
                // Descriptions need both Rune Sense and a registered enchantment. Unregistered ids
                // show only their id.
                if (senseOn && ench != null) {
                    lines.add(Component.literal(ench.getDescription()).withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
                }
            }
        }
        drawTooltip(g, lines, mouseX, mouseY);
    }

    /** Tooltip for a hovered attribute token: the name, then the description in italic gray when present. */
    private void renderAttributeTooltip(GuiGraphics g, AbstractAttribute attr, int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal(attr.getName()).withStyle(ChatFormatting.WHITE));
        String desc = attr.getDescription();
        if (desc != null && !desc.isEmpty()) {
            lines.add(Component.literal(desc).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }
        drawTooltip(g, lines, mouseX, mouseY);
    }

    /** Generic tooltip: title in white, description in italic gray. Used for aspect flaw/innate ability info. */
    private void renderDescribedTooltip(GuiGraphics g, String title, String desc, int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal(title).withStyle(ChatFormatting.WHITE));
        lines.add(Component.literal(desc).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        drawTooltip(g, lines, mouseX, mouseY);
    }

    /** Routes a tooltip: vanilla {@code renderComponentTooltip} in flat GUI mode, but while the spatial
     *  panel is active it word-wraps to the panel width and places the tooltip inside the panel bounds. */
    private void drawTooltip(GuiGraphics g, List<Component> lines, int mouseX, int mouseY) {
        if (!SpatialRunePanel.isActive()) {
            g.renderComponentTooltip(this.font, lines, mouseX, mouseY);
            return;
        }
        // Wraps to the panel's inner width but never below 80px. For example, spatialBoundsW 312
        // gives 296.
        int wrapWidth = Math.max(80, spatialBoundsW - 16);
        List<FormattedCharSequence> wrapped = new ArrayList<>();
        for (Component line : lines) wrapped.addAll(this.font.split(line, wrapWidth));
        g.renderTooltip(this.font, wrapped, panelTooltipPositioner(), mouseX, mouseY);
    }

    /** Next to the cursor like vanilla, but clamped into the panel bounds. */
    private ClientTooltipPositioner panelTooltipPositioner() {
        return (screenWidth, screenHeight, mouseX, mouseY, tipWidth, tipHeight) -> {
            int left = spatialBoundsX + 2, top = spatialBoundsY + 2;
            int maxX = spatialBoundsX + spatialBoundsW - 2, maxY = spatialBoundsY + spatialBoundsH - 2;
            int tipX = mouseX + 12;
            // The tooltip starts 12px right of the cursor and flips to 12px left when it would
            // cross the right bound.
            if (tipX + tipWidth > maxX) tipX = mouseX - 12 - tipWidth;
            // The inner max pins a tooltip wider than the panel to the left bound instead of
            // pushing it past it. The same holds vertically below.
            tipX = Math.max(left, Math.min(tipX, Math.max(left, maxX - tipWidth)));
            // The tooltip starts 12px above the cursor, then is clamped between the panel's top
            // and bottom bounds.
            int tipY = Math.max(top, Math.min(mouseY - 12, Math.max(top, maxY - tipHeight)));
            return new Vector2i(tipX, tipY);
        };
    }

    /** Dark translucent glass panel with a gold border plus a soft outer glow. */
    private void drawGlowPanel(GuiGraphics g, int x, int y, int w, int h) {
        // The glow reaches 3px out against the border's 1px, leaving a 2px translucent halo.
        g.fill(x - 3, y - 3, x + w + 3, y + h + 3, 0x22C9A227); // outer glow (translucent gold)
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, GOLD_DIM);    // gold border
        g.fill(x, y, x + w, y + h, PANEL_BG);                    // dark glass fill
    }
}
