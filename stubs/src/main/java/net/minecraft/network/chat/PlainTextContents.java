package net.minecraft.network.chat;

/** Stand-in for Minecraft's PlainTextContents: literal text content. */
public interface PlainTextContents extends ComponentContents {
    PlainTextContents EMPTY = new LiteralContents("");

    String text();

    static PlainTextContents create(String text) {
        return text.isEmpty() ? EMPTY : new LiteralContents(text);
    }

    record LiteralContents(String text) implements PlainTextContents {
        @Override
        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return "literal{" + text + "}";
        }
    }
}
