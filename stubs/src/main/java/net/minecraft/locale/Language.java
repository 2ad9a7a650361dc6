package net.minecraft.locale;

import java.util.Map;

/** Stand-in for Minecraft's Language: the loaded translations; the stand-in loads none (components show their keys). */
public abstract class Language {
    private static final Language INSTANCE = of(Map.of());

    public static Language getInstance() {
        return INSTANCE;
    }

    private static Language of(Map<String, String> translations) {
        return new Language() {
            @Override
            public boolean has(String key) {
                return translations.containsKey(key);
            }
        };
    }

    public abstract boolean has(String key);
}
