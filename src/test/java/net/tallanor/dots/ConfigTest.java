/*
 * Checks that values written to TOML files in a temporary directory reach Config and
 * RuneGuiClientConfig when the config tracker loads that directory. The test writes a common file
 * and a client file and loads both config types. It then checks three cases: valid values arrive,
 * out-of-range values leave the defaults, and keys that were not written keep their defaults. The
 * finally block reloads both types from target/test-config, so later tests in the same run see the
 * shared baseline again.
 */
package net.tallanor.dots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.tallanor.dots.client.RuneGuiClientConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 2: values an admin writes in dots-common.toml and dots-client.toml reach Config and RuneGuiClientConfig. */
class ConfigTest {

    @Test
    void valuesWrittenInTheTomlFilesReachTheConfigOnLoad(@TempDir Path dir) throws IOException {
        // Runs first so that the mod is started before the tracker loads its configs from the
        // temporary directory.
        TestGame.host();
        Files.writeString(dir.resolve("dots-common.toml"), """
                echoBlacklist = ["minecraft:warden"]
                echoRegenPerSecond = 2.5
                nightmareGatesEnabled = false
                memoryDropOddsNightmare = 7
                extraMemoryItems = ["minecraft:stick=SUPREME"]
                echoDropOdds = 0
                dualElementSecondaryAbilityChance = 1.5
                """);
        Files.writeString(dir.resolve("dots-client.toml"), """
                runeGuiStyle = "FLAT"
                runePanelSide = "RIGHT"
                """);
        try {
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, dir);
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, dir);

            assertEquals(Set.of("minecraft:warden"), Config.echoBlacklist);
            assertEquals(2.5, Config.echoRegenPerSecond);
            assertFalse(Config.nightmareGatesEnabled);
            assertEquals(7, Config.memoryDropOddsNightmare);
            assertEquals(List.of("minecraft:stick=SUPREME"), Config.extraMemoryItems);
            // out of their ranges: the defaults stand
            assertEquals(1500, Config.echoDropOdds);
            assertEquals(0.35, Config.dualElementSecondaryAbilityChance);
            // not written: the default stands
            assertEquals(500, Config.memoryDropOddsDreamRealm);
            // The client file's FLAT and RIGHT are observed only through the accessors: FLAT makes
            // spatial() false, and RIGHT makes sideSign() return -1.
            assertFalse(RuneGuiClientConfig.spatial());
            assertEquals(-1f, RuneGuiClientConfig.sideSign());
        } finally {
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, Path.of("target", "test-config"));
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, Path.of("target", "test-config"));
        }
    }
}
