package net.minecraft.client.resources.language;

import java.util.Map;

/** Stand-in for Minecraft's I18n: the client's current translations (empty until the host sets a language). */
public class I18n {
    private static volatile Map<String, String> language = Map.of();

    public static void setLanguage(Map<String, String> translations) {
        language = Map.copyOf(translations);
    }

    public static boolean exists(String key) {
        return language.containsKey(key);
    }

    public static String get(String key, Object... args) {
        String format = language.getOrDefault(key, key);
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return "Format error: " + format;
        }
    }
}
