/*
 * Tracks how long each skill input slot has been held and forwards start and release to the skill
 * mode in that slot of the player's current loadout. Start and end calls bracket a hold, and
 * tickHeldDurations adds one per server tick in between. Inputs in the Soul Sea dimension are
 * ignored.
 */
package net.tallanor.dots.handlers;

import java.util.HashMap;
import java.util.Map;

import net.tallanor.dots.playerdata.LoadoutComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.tallanor.dots.registry.SkillNodeRegistry;
import net.tallanor.dots.skills.SkillMode;
import net.minecraft.world.entity.player.Player;

public class SkillInputHandler {

    // Per-player, per-slot count of ticks each skill input has been held (negative after a refused start).
    private static final Map<Player, int[]> heldDurations = new HashMap<>();

    /**
     * Every player's counters keep counting even while no input is held; a start resets its slot.
     */
    public static void tickHeldDurations() {
        for (int[] durations : heldDurations.values()) {
            for (int i = 0; i < durations.length; i++) durations[i]++;
        }
    }

    public static void onInputStartServer(Player player, int slot) {
        if (player.level().dimension().equals(DawnDimensionRegistry.SOUL_SEA_KEY)) return;

        LoadoutComponent loadout = player.getData(PlayerDataAttachments.LOADOUT);
        String modeId = loadout.getCurrentLoadout().get(slot);
        if (modeId == null) return;

        SkillMode mode = SkillNodeRegistry.getMode(modeId);
        if (mode == null) return;

        // Four slots per player, so slot must be 0–3. A refused start stores MIN_VALUE, which
        // stays negative for billions of ticks, so the matching release is ignored.
        heldDurations.computeIfAbsent(player, p -> new int[4])[slot] = mode.onInputStart(player) ? 0 : Integer.MIN_VALUE;
    }

    public static void onInputEndServer(Player player, int slot) {
        if (player.level().dimension().equals(DawnDimensionRegistry.SOUL_SEA_KEY)) return;

        LoadoutComponent loadout = player.getData(PlayerDataAttachments.LOADOUT);
        String modeId = loadout.getCurrentLoadout().get(slot);
        if (modeId == null) return;

        SkillMode mode = SkillNodeRegistry.getMode(modeId);
        if (mode == null) return;

        int[] durations = heldDurations.get(player);
        // A release with no recorded start counts as held for 0 ticks and still reaches the mode.
        int held = durations != null ? durations[slot] : 0;

        // Example: a start is accepted, and the release comes 20 server ticks later, so
        // onInputRelease gets 20.
        if (held >= 0) mode.onInputRelease(player, held);

        // Resetting means a later release without a new start reads a small count, not a stale
        // negative one.
        if (durations != null) durations[slot] = 0;
    }

    public static void clear(Player player) {
        // Entries are keyed by the Player object and are removed only here.
        heldDurations.remove(player);
    }
}
