package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Stand-in for Minecraft's FormattedCharSequence: styled text fed code point by code point to a sink. */
@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0, p = 0; i < text.length(); p++) {
                int cp = text.codePointAt(i);
                if (!sink.accept(p, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }
}
