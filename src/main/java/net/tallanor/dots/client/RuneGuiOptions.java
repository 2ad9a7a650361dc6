/*
 * Builds option buttons for the rune menu's style and panel side, each cycling through every
 * constant of its enum. The starting value is the cached field in RuneGuiClientConfig. The change
 * callback writes the new value to that cached field, then to the config value, then saves the
 * config. Labels are translation keys built from the option name and the constant's lower-case
 * name, and the codec maps constants to and from their names.
 */
package net.tallanor.dots.client;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.network.chat.Component;

/**
 * The rune menu's two {@link RuneGuiClientConfig options} as option buttons.
 * Changing a value updates both the cached field and the config value.
 */
public final class RuneGuiOptions {

    private RuneGuiOptions() {}

    public static OptionInstance<RuneGuiClientConfig.RuneGuiStyle> style() {
        return new OptionInstance<>("options.dots.rune_gui_style",
                OptionInstance.noTooltip(),
                (caption, value) -> Options.genericValueLabel(caption, label("rune_gui_style", value)),
                new OptionInstance.Enum<>(List.of(RuneGuiClientConfig.RuneGuiStyle.values()),
                        codec(RuneGuiClientConfig.RuneGuiStyle.class,
                                RuneGuiClientConfig.RuneGuiStyle.SPATIAL)),
                RuneGuiClientConfig.runeGuiStyle,
                value -> {
                    // The cached field is set first, so readers such as spatial() see the change
                    // at once; set() then updates the config value and save() writes it out.
                    RuneGuiClientConfig.runeGuiStyle = value;
                    RuneGuiClientConfig.RUNE_GUI_STYLE.set(value);
                    RuneGuiClientConfig.RUNE_GUI_STYLE.save();
                });
    }

    public static OptionInstance<RuneGuiClientConfig.PanelSide> panelSide() {
        return new OptionInstance<>("options.dots.rune_panel_side",
                OptionInstance.noTooltip(),
                (caption, value) -> Options.genericValueLabel(caption, label("rune_panel_side", value)),
                new OptionInstance.Enum<>(List.of(RuneGuiClientConfig.PanelSide.values()),
                        codec(RuneGuiClientConfig.PanelSide.class,
                                RuneGuiClientConfig.PanelSide.LEFT)),
                RuneGuiClientConfig.runePanelSide,
                value -> {
                    // Same order as for the style: cached field, then config value, then save.
                    RuneGuiClientConfig.runePanelSide = value;
                    RuneGuiClientConfig.RUNE_PANEL_SIDE.set(value);
                    RuneGuiClientConfig.RUNE_PANEL_SIDE.save();
                });
    }

    /**
     * For example, rune_panel_side with RIGHT gives the key options.dots.rune_panel_side.right.
     * Locale.ROOT keeps the lower-casing the same whatever the user's locale is.
     */
    private static Component label(String option, Enum<?> value) {
        return Component.translatable(
                "options.dots." + option + "." + value.name().toLowerCase(Locale.ROOT));
    }

    /** Generic enum codec built from the constant names. */
    private static <T extends Enum<T>> Codec<T> codec(Class<T> type, T fallback) {
        // Encodes with Enum::name, the exact constant name, and decodes through parse, so decoding
        // a string never fails.
        return Codec.STRING.xmap(name -> parse(type, name, fallback), Enum::name);
    }

    /**
     * An unknown name reads as {@code fallback} rather than throwing.
     */
    private static <T extends Enum<T>> T parse(Class<T> type, String name, T fallback) {
        try {
            // valueOf is case-sensitive: "spatial" does not match SPATIAL, so it reads as the
            // fallback.
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
