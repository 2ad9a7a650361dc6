/*
 * Checks that the ten player attachments keep their values across a logout and login and then
 * across a death and respawn. The test writes one distinctive value into each attachment and then
 * logs the player out. It logs in again by the same name and runs assertKept. It then kills and
 * respawns the player and runs assertKept on the new player object. Each attachment is checked
 * against at least one value written to it.
 */
package net.tallanor.dots.playerdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.ModHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.nightmare.NightmarePerformanceRecord;
import net.tallanor.dots.nightmare.objectives.NightmareObjectiveType;
import org.junit.jupiter.api.Test;

/** Job 3: the ten player attachments save with the player when it leaves, load back when it returns, and survive death. */
class PlayerDataTest {
    /**
     * An attribute id used both to add the attribute and to check it afterwards, so the two steps
     * cannot drift apart.
     */
    private static final ResourceLocation MOODY = ResourceLocation.fromNamespaceAndPath("dots", "moody");

    @Test
    void theTenAttachmentsSaveWhenThePlayerLeavesLoadBackWhenItReturnsAndSurviveDeath() {
        ModHost host = TestGame.host();
        ServerPlayer player = host.login("Keeper");
        try {
            player.getData(PlayerDataAttachments.ASPECT).setSourceElement("shadow");
            player.getData(PlayerDataAttachments.ASPECT).setAspectName("Veilwalker");
            player.getData(PlayerDataAttachments.ATTRIBUTE).addAttribute(MOODY);
            player.getData(PlayerDataAttachments.SOUL_CORE).setMadness(7);
            ItemStack crown = new ItemStack(Items.DIAMOND_HELMET);
            // A custom name gives the stored memory an item component, so the round trip must keep
            // the item's components and not only its type.
            crown.set(DataComponents.CUSTOM_NAME, Component.literal("Crown of Ash"));
            player.getData(PlayerDataAttachments.SOUL_CORE).addMemory(crown);
            // The ability is put in loadout 1, slot 2; assertKept reads it back from
            // getLoadoutMap(1).get(2).
            player.getData(PlayerDataAttachments.LOADOUT).assignAbility(1, 2, "dots:shadow_step");
            player.getData(PlayerDataAttachments.DREAM_REALM).setGatewayPosition(new BlockPos(5, 70, -9));
            player.getData(PlayerDataAttachments.SORCERY).addDiscoveredEnchantmentId("dots:keen_edge");
            player.getData(PlayerDataAttachments.SLEEP).setSleepValue(33);
            // Of this record's fields, only the outcome and the value 12, read back through
            // getMobKillsDuring, are checked later.
            player.getData(PlayerDataAttachments.NIGHTMARE_PROGRESS).addPerformanceRecord(new NightmarePerformanceRecord(
                    1, NightmarePerformanceRecord.Outcome.WIN, 1200, 12, 80, 9, NightmareObjectiveType.SURVIVE_WAVES, 0L));
            player.getData(PlayerDataAttachments.SCRATCH).getTag().putInt("dots:mark", 5);
            player.getData(PlayerDataAttachments.CREDITS).setBalance(250);

            // Logging in again by the same name loads the player's saved data into a new
            // ServerPlayer object, so the variable is reassigned.
            host.server.getPlayerList().remove(player);
            player = host.login("Keeper");
            assertKept(player);

            // Float.MAX_VALUE damage kills outright, and the next check confirms it before
            // respawning.
            player.hurt(player.damageSources().generic(), Float.MAX_VALUE);
            assertTrue(player.isDeadOrDying(), "the player died");
            ServerPlayer respawned = host.server.getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED);
            assertKept(respawned);
        } finally {
            // The current player object is looked up by UUID, because the one held in the variable
            // may already have been replaced by a respawn.
            host.server.getPlayerList().remove(host.server.getPlayerList().getPlayer(player.getUUID()));
        }
    }

    private static void assertKept(ServerPlayer player) {
        assertEquals("shadow", player.getData(PlayerDataAttachments.ASPECT).getSourceElement());
        assertEquals("Veilwalker", player.getData(PlayerDataAttachments.ASPECT).getAspectName());
        assertTrue(player.getData(PlayerDataAttachments.ATTRIBUTE).hasAttribute(MOODY));
        assertEquals(7, player.getData(PlayerDataAttachments.SOUL_CORE).getMadness());
        assertEquals("Crown of Ash", player.getData(PlayerDataAttachments.SOUL_CORE).getMemories().get(0).getHoverName().getString());
        assertEquals("dots:shadow_step", player.getData(PlayerDataAttachments.LOADOUT).getLoadoutMap(1).get(2));
        assertEquals(new BlockPos(5, 70, -9), player.getData(PlayerDataAttachments.DREAM_REALM).getGatewayPosition());
        assertTrue(player.getData(PlayerDataAttachments.SORCERY).hasDiscoveredEnchantmentId("dots:keen_edge"));
        // The sleep value is read back as a double, so it is compared with 33.0.
        assertEquals(33.0, player.getData(PlayerDataAttachments.SLEEP).getSleepValue());
        List<NightmarePerformanceRecord> history = player.getData(PlayerDataAttachments.NIGHTMARE_PROGRESS).getPerformanceHistory();
        // Exactly one record is expected, which shows the history was neither lost nor duplicated
        // by the logout, login and respawn.
        assertEquals(1, history.size());
        assertEquals(NightmarePerformanceRecord.Outcome.WIN, history.get(0).getOutcome());
        assertEquals(12, history.get(0).getMobKillsDuring());
        assertEquals(5, player.getData(PlayerDataAttachments.SCRATCH).getTag().getInt("dots:mark"));
        // The balance is compared as a long, 250L.
        assertEquals(250L, player.getData(PlayerDataAttachments.CREDITS).getBalance());
    }
}
