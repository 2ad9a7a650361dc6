/*
 * Wraps a long Patchouli landing-page title onto two lines. Two redirects in drawHeader share
 * state: the first drawString call stores the title's x position and its second wrapped line, and
 * the second drawString call draws that stored line in place of its own text. They rely on the
 * first call running before the second within the same drawHeader pass. When the title fits, the
 * second call draws its original text unchanged.
 */
package net.tallanor.dots.core;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import vazkii.patchouli.client.book.gui.GuiBookLanding;

@Mixin(GuiBookLanding.class)
public class GuideBookLandingTitleMixin {

    /**
     * Width in font pixels at which the title starts to wrap.
     */
    private static final int MAX_TITLE_WIDTH = 122;

    @Unique
    private FormattedCharSequence dots$titleSecondLine;

    @Unique
    private int dots$titleX;

    @Redirect(method = "drawHeader", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;drawString(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIIZ)I", ordinal = 0))
    private int dots$drawWrappedTitle(GuiGraphics graphics, Font font, Component text, int x, int y, int color, boolean shadow) {
        this.dots$titleX = x;
        if (font.width(text) <= MAX_TITLE_WIDTH) {
            this.dots$titleSecondLine = null;
            return graphics.drawString(font, text, x, y, color, shadow);
        } else {
            List<FormattedCharSequence> lines = font.split(text, MAX_TITLE_WIDTH);
            // Any third or later wrapped line is dropped, so a title that wraps into three lines
            // shows only the first two.
            this.dots$titleSecondLine = lines.size() > 1 ? lines.get(1) : null;
            return graphics.drawString(font, lines.get(0), x, y, color, shadow);
        }
    }

    @Redirect(method = "drawHeader", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;drawString(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIIZ)I", ordinal = 1))
    private int dots$drawTitleSecondLineOrSubtitle(GuiGraphics graphics, Font font, Component text, int x, int y, int color, boolean shadow) {
        if (this.dots$titleSecondLine != null) {
            // Uses the stored title x so both title lines align, and keeps this call's own y. This
            // call's own text is not drawn in this branch.
            int result = graphics.drawString(font, this.dots$titleSecondLine, this.dots$titleX, y, color, shadow);
            // Cleared after use, so a later call with no stored line draws its own text again.
            this.dots$titleSecondLine = null;
            return result;
        }
        return graphics.drawString(font, text, x, y, color, shadow);
    }

}
