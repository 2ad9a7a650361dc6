package net.tallanor.dots.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client-side rune menu preferences.
 *
 * <p>These are NeoForge config values: they get a {@code .toml} under the
 * {@code config/} folder, support comments and validate their input.
 */
@EventBusSubscriber(modid = "dots", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class RuneGuiClientConfig {

    /** How the rune menu is presented. */
    public enum RuneGuiStyle {
        /** Hangs in the world in front of a third-person camera. */
        SPATIAL,
        /** The plain 2D overlay. */
        FLAT
    }

    /** Which side of the view the spatial panel hangs on. */
    public enum PanelSide {
        LEFT,
        RIGHT
    }

    /**
     * Static fields initialise top to bottom. Both define calls must come before build() below, or
     * they are not part of SPEC.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.EnumValue<RuneGuiStyle> RUNE_GUI_STYLE = BUILDER
            .comment("How the rune menu is presented: SPATIAL hangs it in the world in front "
                    + "of a third-person camera, FLAT is the plain 2D overlay.")
            .defineEnum("runeGuiStyle", RuneGuiStyle.SPATIAL);

    public static final ModConfigSpec.EnumValue<PanelSide> RUNE_PANEL_SIDE = BUILDER
            .comment("Which side of the view the spatial rune panel hangs on, the player "
                    + "standing opposite it. Unused by FLAT.")
            .defineEnum("runePanelSide", PanelSide.LEFT);

    public static final ModConfigSpec SPEC = BUILDER.build();

    // Cached copies of the config values, so readers don't go through get()
    // each time.
    public static volatile RuneGuiStyle runeGuiStyle = RuneGuiStyle.SPATIAL;
    /**
     * These defaults match the defineEnum defaults, so code that reads them before the first load
     * sees the same values.
     */
    public static volatile PanelSide runePanelSide = PanelSide.LEFT;

    private RuneGuiClientConfig() {}

    /** Refreshes the cached values whenever this config is loaded or reloaded. */
    @SubscribeEvent
    static void onLoad(ModConfigEvent event) {
        // The event fires for each loaded config. The spec check stops another config's load from
        // overwriting these fields.
        if (event.getConfig().getSpec() == SPEC) {
            runeGuiStyle = RUNE_GUI_STYLE.get();
            runePanelSide = RUNE_PANEL_SIDE.get();
        }
    }

    public static boolean spatial() {
        return runeGuiStyle == RuneGuiStyle.SPATIAL;
    }

    /** +1 for the left panel side, -1 for the right. */
    public static float sideSign() {
        // Any side other than LEFT gives -1.
        return runePanelSide == PanelSide.LEFT ? 1f : -1f;
    }
}
