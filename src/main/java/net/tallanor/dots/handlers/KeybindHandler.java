/*
 * Declares the mod's client key mappings, hands them to a registration consumer, and turns their
 * input into actions. onKeyInput consumes queued clicks to open screens, toggle the gateway flash
 * renderer or send packets to the server, while onMouseScroll takes over the wheel only while the
 * modifier key is held. Opening the ability web and the soul core preview first reads the local
 * player's aspect rank and shows an action-bar message instead when it is null. Scrolling either
 * cycles the armed transformation ability or steps through three loadouts, sending the request to
 * the server and flashing a locally predicted label.
 */
package net.tallanor.dots.handlers;

import java.util.List;
import java.util.function.Consumer;

import net.tallanor.dots.client.renderer.CitadelGatewayFlashRenderer;
import net.tallanor.dots.client.screen.AbilityWebScreen;
import net.tallanor.dots.client.screen.RuneScreen;
import net.tallanor.dots.client.screen.SoulCorePreviewScreen;
import net.tallanor.dots.client.screen.SummoningWheelScreen;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.C2S.C2SCycleTransformationAbilityPacket;
import net.tallanor.dots.network.packets.C2S.C2SSwitchLoadoutPacket;
import net.tallanor.dots.network.packets.C2S.C2SToggleSoulSeaPacket;
import net.tallanor.dots.network.packets.C2S.C2STransformationAbilityPacket;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.LoadoutComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.TransformationRegistry;
import net.tallanor.dots.transformation.TransformationAbility;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;

import org.lwjgl.glfw.GLFW;

/**
 * Stores and processes all client-side Dawn keybinds.
 */
public class KeybindHandler {
    /**
     * Every mapping is built from a translation key, a default GLFW key and the shared
     * key.categories.dots category.
     */
    public static final KeyMapping ABILITY_WEB_KEY = new KeyMapping(
            "key.dots.ability_web",
            GLFW.GLFW_KEY_I,
            "key.categories.dots"
    );

    /**
     * The four skill keys default to Z, X, C and V; they are handed to registerKeybinds but not
     * polled anywhere in this class.
     */
    public static final KeyMapping SKILL_KEY_1 = new KeyMapping(
            "key.dots.skill_key_1",
            GLFW.GLFW_KEY_Z,
            "key.categories.dots"
    );

    public static final KeyMapping SKILL_KEY_2 = new KeyMapping(
            "key.dots.skill_key_2",
            GLFW.GLFW_KEY_X,
            "key.categories.dots"
    );

    public static final KeyMapping SKILL_KEY_3 = new KeyMapping(
            "key.dots.skill_key_3",
            GLFW.GLFW_KEY_C,
            "key.categories.dots"
    );

    public static final KeyMapping SKILL_KEY_4 = new KeyMapping(
            "key.dots.skill_key_4",
            GLFW.GLFW_KEY_V,
            "key.categories.dots"
    );

    public static final KeyMapping MEMORY_MENU_KEY = new KeyMapping(
            "key.dots.memory_menu",
            GLFW.GLFW_KEY_G,
            "key.categories.dots"
    );

    public static final KeyMapping RUNES_KEY = new KeyMapping(
            "key.dots.runes",
            GLFW.GLFW_KEY_U,
            "key.categories.dots"
    );

    /**
     * Not consumed by onKeyInput: MemoryWheelInputHandler polls isDown() on each client tick and
     * acts only on the up-to-down edge.
     */
    public static final KeyMapping MEMORY_ABILITY_KEY = new KeyMapping(
            "key.dots.memory_ability",
            GLFW.GLFW_KEY_R,
            "key.categories.dots"
    );

    /**
     * Held while scrolling to switch loadouts (or cycle transformation abilities).
     */
    public static final KeyMapping LOADOUT_SWAP_MODIFIER_KEY = new KeyMapping(
            "key.dots.loadout_swap_modifier",
            GLFW.GLFW_KEY_LEFT_ALT,
            "key.categories.dots"
    );

    public static final KeyMapping TRANSFORMATION_ABILITY_KEY = new KeyMapping(
            "key.dots.transformation_ability",
            GLFW.GLFW_KEY_N,
            "key.categories.dots"
    );

    public static final KeyMapping TOGGLE_GATEWAY_FLASH_KEY = new KeyMapping(
            "key.dots.toggle_gateway_flash",
            GLFW.GLFW_KEY_H,
            "key.categories.dots"
    );

    public static final KeyMapping SOUL_SEA_KEYBIND = new KeyMapping(
            "key.dots.soul_sea",
            GLFW.GLFW_KEY_K,
            "key.categories.dots"
    );

    public static final KeyMapping SOUL_CORE_PREVIEW_KEY = new KeyMapping(
            "key.dots.soul_core_preview",
            GLFW.GLFW_KEY_J,
            "key.categories.dots"
    );

    /**
     * Loadouts are indexed 0 to LOADOUT_COUNT - 1 internally and shown to the player as 1-based
     * numbers.
     */
    private static final int LOADOUT_COUNT = 3;

    /**
     * Keys tested with if consume at most one queued click per call, leaving any extra clicks for
     * later calls; keys drained with while handle every queued click at once, each producing its
     * own toggle or packet.
     */
    public static void onKeyInput() {
        // consumeClick is used so holding the key doesn't spam the screen open
        if (ABILITY_WEB_KEY.consumeClick()) {
            openAbilityWebIfSleeperOrHigher();
        }
        if (MEMORY_MENU_KEY.consumeClick()) {
            // Summoning Wheel
            Minecraft.getInstance().setScreen(new SummoningWheelScreen());
        }
        if (RUNES_KEY.consumeClick()) {
            Minecraft.getInstance().setScreen(new RuneScreen());
        }
        // Each queued click flips the renderer, so two presses caught in one call toggle it on and
        // back off again.
        while (TOGGLE_GATEWAY_FLASH_KEY.consumeClick()) {
            CitadelGatewayFlashRenderer.toggle();
        }
        // Transformation ability key fires the server packet
        while (TRANSFORMATION_ABILITY_KEY.consumeClick()) {
            DawnNetwork.sendToServer(new C2STransformationAbilityPacket());
        }
        while (SOUL_SEA_KEYBIND.consumeClick()) {
            DawnNetwork.sendToServer(new C2SToggleSoulSeaPacket());
        }
        // client-local, no server round-trip needed just to look at your own soul
        if (SOUL_CORE_PREVIEW_KEY.consumeClick()) {
            openSoulCorePreviewIfSleeperOrHigher();
        }
    }

    private static void openAbilityWebIfSleeperOrHigher() {
        Minecraft mc = Minecraft.getInstance();
        // Without a local player there is no attachment data to read, so the press is dropped.
        if (mc.player == null) return;

        AspectComponent aspect = mc.player.getData(PlayerDataAttachments.ASPECT);
        // A null rank is the only thing that blocks the screen; any non-null rank counts as
        // sleeper or higher.
        boolean sleeperOrHigher = aspect.getAspectRank() != null;

        if (!sleeperOrHigher) {
            // Passing true shows the text on the action bar rather than in chat.
            mc.player.displayClientMessage(
                    Component.literal("You haven't proven your Aspect yet - beat the First Nightmare first.")
                            .withStyle(ChatFormatting.DARK_PURPLE),true);
            return;
        }

        mc.setScreen(new AbilityWebScreen());
    }

    /**
     * Client-local check only - shows a message instead of the preview when the
     * player has no aspect rank yet.
     */
    private static void openSoulCorePreviewIfSleeperOrHigher() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        AspectComponent aspect = mc.player.getData(PlayerDataAttachments.ASPECT);
        // Same null-rank gate as the ability web, with its own message.
        if (aspect.getAspectRank() == null) {
            mc.player.displayClientMessage(
                    Component.literal("Your soul has no core to look into yet.")
                            .withStyle(ChatFormatting.DARK_PURPLE),true);
            return;
        }

        mc.setScreen(new SoulCorePreviewScreen());
    }

    /**
     * Returns true if the scroll was consumed.
     *
     * Only acts while the loadout-swap modifier key is held and no screen is open;
     * otherwise scrolling is left to normal Minecraft handling.
     */
    public static boolean onMouseScroll(double scrollDelta) {
        Minecraft mc = Minecraft.getInstance();
        // don't hijack scroll inside an open screen
        if (mc.screen != null || mc.player == null) return false;

        // Without the modifier held, the wheel keeps its normal vanilla role.
        if (!LOADOUT_SWAP_MODIFIER_KEY.isDown()) return false;
        if (scrollDelta == 0) return false;

        // Only the sign of the delta matters: 3.0 and 0.5 both give +1, so one scroll event always
        // moves exactly one step.
        int direction = scrollDelta > 0 ? 1 : -1;

        // predict what the ability slot will land on, for the action bar flash
        AspectComponent aspect = mc.player.getData(PlayerDataAttachments.ASPECT);
        EntityType<?> currentForm = aspect.getCurrentTransformation();
        // When the player is not transformed the list is empty, which sends the scroll on to
        // loadout switching; a form with exactly one ability does the same.
        List<TransformationAbility> abilities =
                currentForm != null ? TransformationRegistry.getAbilities(currentForm) : List.of();

        // Transformed form with 2+ abilities: cycle the armed ability slot instead of loadouts
        if (abilities.size() > 1) {
            // floorMod wraps in both directions: armed index 2 of 3 abilities plus 1 gives 0, and
            // index 0 minus 1 gives 2.
            int predictedIndex = Math.floorMod(
                    aspect.getArmedAbilityIndex() + direction, abilities.size());
            // The packet carries only the direction; the predicted index is used only to label the
            // action-bar message.
            DawnNetwork.sendToServer(new C2SCycleTransformationAbilityPacket(direction));
            // copy() produces a fresh mutable component, so the purple style goes on that copy
            // rather than on the component the ability returns.
            mc.player.displayClientMessage(
                    abilities.get(predictedIndex).getName().copy()
                            .withStyle(ChatFormatting.LIGHT_PURPLE),true
            );
            return true;
        }

        LoadoutComponent loadout = mc.player.getData(PlayerDataAttachments.LOADOUT);
        int current = loadout.getCurrentLoadoutIndex();
        // Example: current 2 and direction +1 gives floorMod(3, 3) = 0, shown as "Loadout 1";
        // current 0 and direction -1 gives 2, shown as "Loadout 3".
        int next = Math.floorMod(current + direction, LOADOUT_COUNT);

        // Unlike the ability cycle, this packet sends the computed target index, not the
        // direction.
        DawnNetwork.sendToServer(new C2SSwitchLoadoutPacket(next));
        mc.player.displayClientMessage(
                Component.literal("Loadout " + (next + 1)).withStyle(ChatFormatting.AQUA), true
        );
        return true;
    }

    /**
     * Registers all Dawn keybinds through the given consumer.
     */
    public static void registerKeybinds(Consumer<KeyMapping> register) {
        // Each of the thirteen mappings declared above is passed on, including the ones that are
        // read through isDown() rather than consumeClick().
        register.accept(ABILITY_WEB_KEY);
        register.accept(MEMORY_MENU_KEY);
        register.accept(RUNES_KEY);
        register.accept(SKILL_KEY_1);
        register.accept(SKILL_KEY_2);
        register.accept(SKILL_KEY_3);
        register.accept(SKILL_KEY_4);
        register.accept(MEMORY_ABILITY_KEY);
        register.accept(LOADOUT_SWAP_MODIFIER_KEY);
        register.accept(TRANSFORMATION_ABILITY_KEY);
        register.accept(TOGGLE_GATEWAY_FLASH_KEY);
        register.accept(SOUL_SEA_KEYBIND);
        register.accept(SOUL_CORE_PREVIEW_KEY);
    }

}
