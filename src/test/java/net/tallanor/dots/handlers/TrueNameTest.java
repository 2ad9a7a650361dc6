/*
 * Drives an in-process game host through kills and teleports to check that a player's true name is
 * granted by a kill of high enough max health and then kept on later kills. It also checks that
 * the name is pushed to the tracker map on the client side and to the bearer's own client, and
 * that the display mixin is listed against Player.getDisplayName. The shared kill helper spawns a
 * zombie of a chosen max health next to the killer and kills it with a player-attack source, so
 * the kill is credited to that player. Every test shares the host from TestGame.host(), so the
 * first removes the player it logs in and the second puts back the name it overwrote.
 */
package net.tallanor.dots.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonParser;
import host.ModHost;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.core.TrueNameDisplayMixin;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import org.junit.jupiter.api.Test;

/** Job 19: True Name - granted on great kills, synced to trackers, shown by the display mixin (listed, not run). */
class TrueNameTest {

    /**
     * Sets both the max-health attribute and the current health to maxHealth, places the zombie
     * one block along x from the killer, and kills it with 10,000 damage; the tests vary only this
     * value to move a kill between the cases they name. The attribute is set before setHealth
     * because health is clamped to the current maximum, so a zombie left at its default max would
     * stay at that lower health.
     */
    private static void kill(ServerPlayer killer, double maxHealth) {
        Zombie zombie = new Zombie(killer.level());
        zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(maxHealth);
        zombie.setHealth((float) maxHealth);
        zombie.moveTo(killer.getX() + 1, killer.getY(), killer.getZ(), 0, 0);
        killer.level().addFreshEntity(zombie);
        // The player-attack source credits the kill to the killer, and the assertion after it
        // stops the test at once if the hit did not kill.
        zombie.hurt(killer.damageSources().playerAttack(killer), 10_000);
        assertTrue(zombie.isDeadOrDying());
    }

    @Test
    void aGreatKillGrantsATrueNameOnceAndItReachesTheTrackers() {
        ModHost host = TestGame.host();
        ServerPlayer slayer = host.login("Slayer");
        AspectComponent aspect = slayer.getData(PlayerDataAttachments.ASPECT);

        kill(slayer, 60); // a Fallen creature is not great enough
        // The tick gives any deferred grant a chance to run, so the false result means none was
        // made.
        host.tick();
        assertFalse(aspect.hasTrueName());

        kill(slayer, 100); // a Great one is
        // No tick is run before this check, so the grant is already visible on the server-side
        // component right after the kill.
        assertTrue(aspect.hasTrueName());
        String name = aspect.getTrueName();
        host.tick();
        // The tick carries the name across; TrueNameDisplayHandler is read here as the map of
        // names known for tracked players, keyed by the slayer's UUID.
        assertEquals(name, TrueNameDisplayHandler.getTrueName(slayer.getUUID()), "the client tracking the slayer knows the name");

        kill(slayer, 200); // an Unholy kill keeps the name already given
        assertEquals(name, aspect.getTrueName());

        // out of sight and back: the client that starts tracking the slayer again is caught up
        TrueNameDisplayHandler.clearAll();
        // The map was emptied just above, so the null after the jump and the name after the return
        // can only come from the tracking sync that happens on coming back into view, not from the
        // earlier one.
        double x = slayer.getX(), y = slayer.getY(), z = slayer.getZ();
        slayer.teleportTo(host.server.getLevel(DawnDimensionRegistry.DREAM_REALM_KEY), x, y, z, 0, 0);
        host.tick();
        assertNull(TrueNameDisplayHandler.getTrueName(slayer.getUUID()));
        slayer.teleportTo(host.server.overworld(), x, y, z, 0, 0);
        host.tick();
        assertEquals(name, TrueNameDisplayHandler.getTrueName(slayer.getUUID()));
        // The extra player is removed, and a tick is run, so it does not stay in the shared host
        // for later tests.
        host.server.getPlayerList().remove(slayer);
        host.tick();
    }

    @Test
    void thePlayersOwnClientLearnsItsTrueName() {
        ModHost host = TestGame.host();
        ServerPlayer dev = host.player();
        AspectComponent aspect = dev.getData(PlayerDataAttachments.ASPECT);
        // The current name is saved and blanked so the kill below has to grant a fresh one; the
        // saved name is put back at the end.
        String before = aspect.getTrueName();
        aspect.setTrueName("");
        kill(dev, 100);
        host.tick();
        String given = aspect.getTrueName();
        assertFalse(given.isEmpty());
        // host.client.player is the client copy of this same player, so equal names show that the
        // bearer's own client was synced.
        assertEquals(given, host.client.player.getData(PlayerDataAttachments.ASPECT).getTrueName());
        assertNull(TrueNameDisplayHandler.getTrueName(dev.getUUID()), "the name is not sent back to its bearer as a tracker");
        aspect.setTrueName(before);
        host.tick();
    }

    @Test
    void theDisplayMixinIsListedAndItsTargetMethodExists() throws Exception {
        // Reads the mixin config by a path relative to the working directory, so the test must run
        // from the project root.
        var config = JsonParser.parseString(Files.readString(Path.of("src/main/resources/dots.mixins.json"))).getAsJsonObject();
        // The common and client arrays are turned into JSON text and joined, so the quoted name
        // matches in either list; if client is absent, get returns null and the concatenation
        // appends the text null, which cannot match.
        assertTrue((config.get("mixins").toString() + config.get("client")).contains("\"TrueNameDisplayMixin\""));
        // @Mixin(Player.class) injecting at getDisplayName's head: the target and its method are where the game has them
        try (var in = TrueNameDisplayMixin.class.getResourceAsStream("TrueNameDisplayMixin.class")) {
            // ISO-8859-1 maps every byte to exactly one char, so the ASCII descriptor and method
            // name stored in the class resource can be searched as text whatever bytes surround
            // them.
            String constants = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
            assertTrue(constants.contains("Lnet/minecraft/world/entity/player/Player;") && constants.contains("getDisplayName"));
        }
        // Reflection checks that Player has a public no-argument getDisplayName, declared or
        // inherited, whose return type is Component, which is the signature the injection point
        // relies on.
        assertEquals(Component.class, Player.class.getMethod("getDisplayName").getReturnType());
    }
}
