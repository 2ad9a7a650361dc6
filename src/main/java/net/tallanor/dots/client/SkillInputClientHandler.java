package net.tallanor.dots.client;

import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.C2S.C2SDraconicGlideStartPacket;
import net.tallanor.dots.network.packets.C2S.C2SSkillInputEndPacket;
import net.tallanor.dots.network.packets.C2S.C2SSkillInputStartPacket;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Tracks skill keybind hold/release and the mid-air jump that starts a
 * draconic glide.
 *
 * Runs on the CLIENT thread — reads KeyMapping.isDown() which only works
 * reliably on the client side.
 *
 * Sends start/end packets to the server for state tracking.
 */
public final class SkillInputClientHandler {

    /**
     * Null until it is assigned, and tick() does nothing until then. Index i is the slot number
     * sent to the server. It may hold at most four entries, matching the arrays below.
     */
    public static KeyMapping[] keybinds;

    private static final int[]     heldTicks  = new int[4];
    private static final boolean[] isHolding  = new boolean[4];

    private static boolean wasJumpKeyDown = false;

    private SkillInputClientHandler() {}

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (keybinds == null || mc.player == null || mc.level == null) return;
        LocalPlayer player = mc.player;

        // A fresh jump press while airborne (not flying, riding or climbing) starts a glide.
        boolean jumpDown = mc.options.keyJump.isDown();
        // Acts only on the press edge, so holding jump sends one glide packet, not one per tick.
        if (jumpDown && !wasJumpKeyDown) {
            if (!player.onGround() && !player.isFallFlying()
                    && !player.getAbilities().flying && !player.isPassenger() && !player.onClimbable()) {
                DawnNetwork.sendToServer(new C2SDraconicGlideStartPacket());
            }
        }
        // Updated on every tick, even on the ground, so a press that started before leaving the
        // ground does not count as fresh.
        wasJumpKeyDown = jumpDown;

        for (int i = 0; i < keybinds.length; i++) {
            KeyMapping key = keybinds[i];
            // A null entry is skipped, and its slot state stays as it was.
            if (key == null) continue;

            boolean isPressed = key.isDown();

            if (isPressed) {
                // Counts from 1 on the press tick and resets only after the end packet is sent.
                heldTicks[i]++;
                // The start and end packets go out once per hold, never once per tick.
                if (!isHolding[i]) {
                    isHolding[i] = true;
                    onInputStartClient(i);
                }
            } else {
                if (isHolding[i]) {
                    isHolding[i] = false;
                    onInputEndClient(i);
                    heldTicks[i] = 0;
                }
            }
        }
    }

    private static void onInputStartClient(int slot) {
        DawnNetwork.sendToServer(new C2SSkillInputStartPacket(slot));
    }

    private static void onInputEndClient(int slot) {
        DawnNetwork.sendToServer(new C2SSkillInputEndPacket(slot));
    }
}
