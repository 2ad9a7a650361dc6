package net.tallanor.dots.handlers;

import java.util.List;

import net.tallanor.dots.client.screen.MemoryWheelScreen;
import net.tallanor.dots.common.SoulRank;
import net.tallanor.dots.helpers.MemoryAbilityPoolHelper;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.C2S.C2SActivateMemoryAbilityPacket;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Detects presses of the single bindable memory ability key - press
 * with an unambiguous ability and it fires immediately, press with
 * multiple eligible entries and the {@link MemoryWheelScreen} opens instead.
 */
public class MemoryWheelInputHandler {

    /**
     * Tracks the previous tick's key-down state so that only genuine press
     * edges (up -> down) fire; holding the key does nothing.
     */
    private static boolean wasDown = false;

    /**
     * Polls the memory ability key once per client tick.
     */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        // isDown is read directly rather than consumeClick; the wasDown comparison supplies the
        // single-fire behaviour.
        boolean isDown = KeybindHandler.MEMORY_ABILITY_KEY.isDown();
        // only act on a fresh press, never while the memory wheel is already open
        if (isDown && !wasDown && !(mc.screen instanceof MemoryWheelScreen)) {
            onPress(mc, player);
        }
        // wasDown is updated even when the press was ignored, so the key must be released and
        // pressed again to retry.
        wasDown = isDown;
    }

    /**
     * What a raw key-down edge should do, given the player's current state.
     */
    private static void onPress(Minecraft mc, LocalPlayer player) {
        List<MemoryAbilityPoolHelper.PooledAbility> pool = MemoryAbilityPoolHelper.getActivePool(player);
        // An empty pool does nothing, with no message.
        if (pool.isEmpty()) return;

        // The rank check applies to the single-ability case as well, so below Awakened nothing
        // fires.
        if (!canOpenMemoryWheel()) return;

        if (MemoryAbilityPoolHelper.isUnambiguous(pool)) {
            // When the pool is unambiguous, the first entry is the one sent.
            fire(pool.get(0));
        } else {
            mc.setScreen(new MemoryWheelScreen(pool));
        }
    }

    /**
     * Sends an activation request for the given ability to the server.
     */
    public static void fire(MemoryAbilityPoolHelper.PooledAbility entry) {
        // Only the enchantment id is sent.
        DawnNetwork.sendToServer(new C2SActivateMemoryAbilityPacket(entry.enchantmentId()));
    }

    private static boolean canOpenMemoryWheel() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return false;

        // requires an aspect rank of Awakened or higher
        AspectComponent aspect = mc.player.getData(PlayerDataAttachments.ASPECT);
        if (aspect.getAspectRank() == null) return false;

        // This depends on SoulRank declaration order: any rank declared after Awakened counts as
        // higher. The whole test equals ordinal >= Awakened.ordinal().
        return aspect.getAspectRank().getSoulRank() == SoulRank.Awakened
                || aspect.getAspectRank().getSoulRank().ordinal() > SoulRank.Awakened.ordinal();
    }

}
