package net.tallanor.dots;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import host.ModHost;
import net.tallanor.dots.api.AddonRegistrationEvent;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;

/** The game the tests play: the mod started once per test run through the host, as the README's start does. */
public final class TestGame {
    /** Set by an addon listener of the tests' own when the mod posts AddonRegistrationEvent in common setup. */
    public static final AtomicBoolean ADDON_EVENT_REACHED = new AtomicBoolean();
    /**
     * Null until the first host() call and never reset, so all tests share one started mod.
     */
    private static ModHost host;

    private TestGame() {
    }

    /**
     * Synchronized so tests running in parallel cannot start the host twice.
     */
    public static synchronized ModHost host() {
        if (host == null) {
            // Registered before start, because the mod posts AddonRegistrationEvent during common
            // setup inside ModHost.start.
            NeoForge.EVENT_BUS.addListener((AddonRegistrationEvent event) -> ADDON_EVENT_REACHED.set(true));
            host = ModHost.start(Path.of("target", "test-config"), "Dev");
        }
        // Each test starts from the same baseline: no screen open, the player well and without effects.
        host.client.setScreen(null);
        ServerPlayer player = host.player();
        player.removeAllEffects();
        player.setHealth(player.getMaxHealth());
        return host;
    }
}
