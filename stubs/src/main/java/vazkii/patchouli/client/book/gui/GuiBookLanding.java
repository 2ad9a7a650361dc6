package vazkii.patchouli.client.book.gui;

/** Stand-in for Patchouli's GuiBookLanding: a guide book's landing page (not modelled beyond its type). */
public class GuiBookLanding {
}
