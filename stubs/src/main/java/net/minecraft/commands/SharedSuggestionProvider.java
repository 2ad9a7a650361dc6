/*
 * Suggests case-insensitive prefix matches only; Minecraft also matches text that follows an
 * underscore.
 */
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/** Stand-in for Minecraft's SharedSuggestionProvider: suggests the candidates that start with what was typed. */
public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggest(Iterable<String> strings, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String candidate : strings) {
            if (candidate.toLowerCase(Locale.ROOT).startsWith(remaining)) builder.suggest(candidate);
        }
        return builder.buildFuture();
    }
}
