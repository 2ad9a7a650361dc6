/*
 * Runs each Nightmare entry path end to end on the test host and checks the state left behind. The
 * paths are a bed refused at night followed by an element choice, a sleep meter that fills, and
 * then leaving by winning, dying or logging out. Each test captures what it changes, such as the
 * attachments, the inventory or the day time, and restores it in a finally block so later tests
 * see the same world. The helpers near the end lay and clear a floored arena site. They find the
 * creatures of an instance by the marker UUID in their scratch tag, and they read the objective
 * overlay text through a capturing GuiGraphics.
 */
package net.tallanor.dots.nightmare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import host.ModHost;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.client.overlay.NightmareObjectiveOverlay;
import net.tallanor.dots.client.screen.ChooseElementScreen;
import net.tallanor.dots.client.screen.LoadingTransitionScreen;
import net.tallanor.dots.helpers.AspectRankHelper;
import net.tallanor.dots.handlers.NightmareInstanceHandler;
import net.tallanor.dots.helpers.NightmareArenaHelper;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.C2S.C2SSetAspectAndRankPacket;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SleepComponent;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import org.junit.jupiter.api.Test;

/**
 * Job 4, 5: a refused bed or a full sleep meter leads through the element choice to a personal Nightmare; its waves
 * tick and complete and return the player with the Sleeper rank; death and logout inside end the run.
 */
class NightmareTest {

    @Test
    void aRefusedBedLeadsThroughTheElementChoiceToTheNightmareAndBackAsSleeper() {
        // The shared host player is used here, unlike the other tests, so everything changed below
        // is snapshotted first and put back in the finally block.
        ModHost host = TestGame.host();
        ServerPlayer player = host.player();
        ServerLevel nightmare = host.server.getLevel(DawnDimensionRegistry.NIGHTMARE_KEY);
        // Gives the pool a site with a floor before the run starts; the same site is passed to
        // leaveArena afterwards to clear it.
        BlockPos site = poolFlooredSite(nightmare);
        AspectComponent aspect = player.getData(PlayerDataAttachments.ASPECT);
        // This list object is read again at the end, and the assertion there expects the finished
        // run's record to have been added to it.
        List<NightmarePerformanceRecord> history = player.getData(PlayerDataAttachments.NIGHTMARE_PROGRESS).getPerformanceHistory();
        // NeoForge getData creates an attachment with its default value if none exists, so
        // touching these first makes sure they are part of the snapshot taken next.
        player.getData(PlayerDataAttachments.ATTRIBUTE);
        player.getData(PlayerDataAttachments.SOUL_CORE);
        player.getData(PlayerDataAttachments.LOADOUT);
        CompoundTag kept = player.serializeAttachments(host.server.registryAccess());
        ListTag inventory = player.getInventory().save(new ListTag());
        long dayTime = host.server.overworld().getDayTime();
        try {
            // Clearing the element and rank makes the player an un-awakened Aspirant, which is the
            // state in which the bed leads to the element choice.
            aspect.setSourceElement("");
            aspect.setAspectRank(null);
            player.getInventory().clearContent();
            player.getInventory().add(new ItemStack(Items.DIAMOND));
            // Sets the overworld to night, when vanilla allows sleeping, so any refusal comes from
            // the mod and not from the time of day.
            host.server.overworld().setDayTime(18000);
            BlockPos bed = player.blockPosition();
            // startSleepInBed returns an Either whose left side holds the reason sleep was
            // refused, so a present left means the bed was denied.
            assertTrue(player.startSleepInBed(bed).left().isPresent(), "the Spell refuses the bed");
            host.tick(2);
            ChooseElementScreen screen = assertInstanceOf(ChooseElementScreen.class, host.client.screen);

            // A bogus element id is sent before the real choice, to show that an unknown id
            // neither awakens the player nor closes the flow.
            DawnNetwork.sendToServer(new C2SSetAspectAndRankPacket("no_such_element"));
            host.tick(2);
            assertFalse(player.getData(PlayerDataAttachments.ASPECT).isAwakened(), "an unknown element is ignored");

            // The Shadow button is found by its visible label; orElseThrow fails the test if the
            // screen offers no such button.
            Button shadow = screen.renderables.stream().filter(r -> r instanceof Button b
                    && b.getMessage().getString().equals(Element.SHADOW.getAspectDisplayName())).map(Button.class::cast).findFirst().orElseThrow();
            // Clicks one pixel inside the button's corner with mouse button 0, the left button.
            screen.mouseClicked(shadow.getX() + 1, shadow.getY() + 1, 0);
            host.tick(2);
            assertEquals(Element.SHADOW.getId(), aspect.getSourceElement());
            assertFalse(aspect.getAspectName().isBlank(), "a flavour name is rolled");
            int attributes = player.getData(PlayerDataAttachments.ATTRIBUTE).getAttributes().length;
            assertTrue(attributes >= 1 && attributes <= 3, attributes + " attributes");
            assertInstanceOf(LoadingTransitionScreen.class, host.client.screen);
            assertEquals(DawnDimensionRegistry.NIGHTMARE_KEY, player.level().dimension());
            // The position right after the teleport is taken as the arena centre, and every later
            // creature search is made around it.
            BlockPos arena = player.blockPosition();
            assertTrue(player.getInventory().isEmpty(), "the inventory is stashed inside");
            host.tick(3);
            assertTrue(objectiveShown(host).startsWith("Wave 1/3"), objectiveShown(host));

            Set<EntityType<?>> fought = new HashSet<>();
            // Each round kills every live instance creature and then waits 110 ticks for the next
            // wave. There are at most 6 rounds, or 660 ticks, and the loop stops early once the
            // player is back in the overworld.
            for (int round = 0; round < 6 && player.level().dimension() != Level.OVERWORLD; round++) {
                for (Mob creature : creatures(nightmare, arena)) {
                    fought.add(creature.getType());
                    // Float.MAX_VALUE damage from a player source kills outright and counts as the
                    // player's kill.
                    creature.hurt(player.damageSources().playerAttack(player), Float.MAX_VALUE);
                }
                host.tick(110);
            }
            assertTrue(fought.contains(EntityType.EVOKER), "the third wave draws the game's evoker, the pool's one Awakened terror: " + fought);
            assertEquals(Level.OVERWORLD, player.level().dimension(), "the player returns when the last wave falls");
            // The return puts the player back on the exact block where the sleep attempt was made.
            assertEquals(bed, player.blockPosition());
            assertNotNull(aspect.getAspectRank(), "Aspirant rises to Sleeper");
            // The new rank is expected at level 0, the Sleeper rank named in the message above.
            assertEquals(0, aspect.getAspectRank().getRankLevel());
            assertEquals(NightmarePerformanceRecord.Outcome.WIN, history.get(history.size() - 1).getOutcome());
            assertTrue(player.getInventory().getItem(0).is(Items.DIAMOND), "the inventory is back");
            assertTrue(creatures(nightmare, arena).isEmpty());
            // Once the run is over the overlay draws nothing, so the captured text is the empty
            // string.
            assertEquals("", objectiveShown(host));

            DawnNetwork.sendToServer(new C2SSetAspectAndRankPacket(Element.SHADOW.getId()));
            host.tick(2);
            // Sending a valid choice after the player has awakened must not start another
            // Nightmare.
            assertEquals(Level.OVERWORLD, player.level().dimension(), "a second choice starts nothing");
        } finally {
            // leaveArena runs first so that an unfinished run is ended and the player returned
            // before the time, inventory and attachments are restored. The final sync then pushes
            // the restored aspect to the client.
            leaveArena(player, nightmare, site);
            host.server.overworld().setDayTime(dayTime);
            player.getInventory().clearContent();
            player.getInventory().load(inventory);
            player.deserializeAttachments(host.server.registryAccess(), kept);
            AspectRankHelper.syncAspect(player, player.getData(PlayerDataAttachments.ASPECT));
        }
    }

    @Test
    void aFullSleepMeterStartsAnAspirantsNightmareAndDeathInsideEndsItWithoutRankUp() {
        ModHost host = TestGame.host();
        ServerLevel nightmare = host.server.getLevel(DawnDimensionRegistry.NIGHTMARE_KEY);
        BlockPos site = poolFlooredSite(nightmare);
        // A separate player is logged in, so this test leaves the shared host player alone.
        ServerPlayer player = host.login("Sleepwalker");
        try {
            player.getData(PlayerDataAttachments.ASPECT).setSourceElement(Element.SHADOW.getId());
            player.getData(PlayerDataAttachments.SOUL_CORE).addMemory(new ItemStack(Items.IRON_SWORD));
            SleepComponent sleep = player.getData(PlayerDataAttachments.SLEEP);
            // Sets the meter one below its maximum, so a single tick is enough to fill it and
            // trigger the sleep.
            sleep.setSleepValue(sleep.getMaxSleepValue() - 1);
            host.tick();
            assertTrue(player.getReceivedMessages().stream().anyMatch(m -> m.getString().equals("You succumb to sleep...")));
            // The message comes after one tick; the test then waits 62 more before expecting the
            // player to be in the Nightmare dimension.
            host.tick(62);
            assertEquals(DawnDimensionRegistry.NIGHTMARE_KEY, player.level().dimension(), "the sleep takes the Aspirant in");
            host.tick(3);
            List<Mob> wave = creatures(nightmare, player.blockPosition());
            assertFalse(wave.isEmpty(), "the first wave spawned");

            // No tick runs between the death and the next check, so the wave has to be removed
            // while the death itself is being handled.
            player.hurt(player.damageSources().generic(), Float.MAX_VALUE);
            assertTrue(wave.stream().allMatch(Mob::isRemoved), "the run ends with the challenger's death");
            // respawn returns a new ServerPlayer object, so every later check reads the respawned
            // player rather than the old reference.
            ServerPlayer respawned = host.server.getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED);
            assertEquals(Level.OVERWORLD, respawned.level().dimension());
            assertNull(respawned.getData(PlayerDataAttachments.ASPECT).getAspectRank(), "no rank-up");
            assertTrue(respawned.getData(PlayerDataAttachments.SOUL_CORE).getMemories().isEmpty(), "a personal Nightmare's death wipes the memories");
            List<NightmarePerformanceRecord> history = respawned.getData(PlayerDataAttachments.NIGHTMARE_PROGRESS).getPerformanceHistory();
            assertEquals(NightmarePerformanceRecord.Outcome.LOSS, history.get(history.size() - 1).getOutcome());
        } finally {
            // The player is looked up again by UUID because respawning replaced the object; if the
            // test failed before that point, this still finds whichever object is currently in the
            // list.
            ServerPlayer current = host.server.getPlayerList().getPlayer(player.getUUID());
            leaveArena(current, nightmare, site);
            host.server.getPlayerList().remove(current);
        }
    }

    @Test
    void loggingOutInsideReturnsThePlayerAndEndsTheRun() {
        ModHost host = TestGame.host();
        ServerLevel nightmare = host.server.getLevel(DawnDimensionRegistry.NIGHTMARE_KEY);
        BlockPos site = poolFlooredSite(nightmare);
        ServerPlayer player = host.login("Leaver");
        long dayTime = host.server.overworld().getDayTime();
        try {
            player.getData(PlayerDataAttachments.ASPECT).setSourceElement(Element.SHADOW.getId());
            player.getInventory().add(new ItemStack(Items.DIAMOND));
            host.server.overworld().setDayTime(18000);
            BlockPos bed = player.blockPosition();
            // The result is ignored; reaching the Nightmare within 5 ticks is what shows the bed
            // was accepted.
            player.startSleepInBed(bed);
            host.tick(5);
            assertEquals(DawnDimensionRegistry.NIGHTMARE_KEY, player.level().dimension());
            List<Mob> wave = creatures(nightmare, player.blockPosition());
            assertFalse(wave.isEmpty(), "the first wave spawned");

            // Removing the player from the list acts as the logout, and the checks that follow
            // read the same player object after it has left.
            host.server.getPlayerList().remove(player);
            assertEquals(Level.OVERWORLD, player.level().dimension(), "the player is sent back on logout");
            assertEquals(bed, player.blockPosition());
            assertTrue(player.getInventory().items.stream().anyMatch(stack -> stack.is(Items.DIAMOND)), "the stashed inventory is restored");
            assertTrue(wave.stream().allMatch(Mob::isRemoved), "the run ends");
            assertNull(player.getData(PlayerDataAttachments.ASPECT).getAspectRank(), "no rank-up");
        } finally {
            host.server.overworld().setDayTime(dayTime);
            leaveArena(player, nightmare, site);
            // The player is removed only if still listed, since the logout above may already have
            // taken it out.
            if (host.server.getPlayerList().getPlayer(player.getUUID()) != null) host.server.getPlayerList().remove(player);
        }
    }

    /** Ends a run a failed test left open, removes the creatures and corpses of the site and its floor. */
    private static void leaveArena(ServerPlayer player, ServerLevel nightmare, BlockPos site) {
        // Only a player still inside the Nightmare has a run to end, and this uses the same logout
        // handler a real logout would trigger.
        if (player != null && player.level() == nightmare) NightmareInstanceHandler.onPlayerLoggedOut(player);
        // Unlike creatures(), this filter skips the alive and vulnerability checks, so corpses
        // within 120 blocks are discarded as well.
        nightmare.getEntitiesOfClass(Mob.class, new AABB(site).inflate(120), mob -> mob.hasData(PlayerDataAttachments.SCRATCH)
                && mob.getData(PlayerDataAttachments.SCRATCH).getTag().hasUUID("dots_nightmare_instance")).forEach(Mob::discard);
        // Clears the same 81 by 81 square, one block below the site, that poolFlooredSite laid.
        for (int x = -40; x <= 40; x++) {
            for (int z = -40; z <= 40; z++) nightmare.removeBlock(site.offset(x, -1, z), false);
        }
    }

    /** The text the objective overlay draws on the client's HUD. */
    private static String objectiveShown(ModHost host) {
        // The buffer source is null; the host GuiGraphics records drawn strings, and drawnText
        // returns them in the order they were drawn.
        GuiGraphics graphics = new GuiGraphics(host.client, null);
        NightmareObjectiveOverlay.renderOverlay(graphics);
        // The strings are joined with no separator, so the first wave's text can be checked with
        // startsWith.
        return String.join("", graphics.drawnText());
    }

    /** The creatures a Nightmare instance spawned around the site and that still fight (corpses are invulnerable). */
    static List<Mob> creatures(ServerLevel nightmare, BlockPos site) {
        // Searches 120 blocks around the site and keeps only mobs whose scratch tag carries the
        // instance UUID key, so other mobs nearby are ignored.
        return nightmare.getEntitiesOfClass(Mob.class, new AABB(site).inflate(120), mob -> mob.isAlive() && !mob.isInvulnerable()
                && mob.hasData(PlayerDataAttachments.SCRATCH)
                && mob.getData(PlayerDataAttachments.SCRATCH).getTag().hasUUID("dots_nightmare_instance"));
    }

    /**
     * The stand-in generates no terrain: lays a stone floor around a forgotten-shore site of the Nightmare dimension and
     * hands the site to the pool, as the mod's pre-warm does once a site's chunks are generated.
     */
    static BlockPos poolFlooredSite(ServerLevel nightmare) {
        // Searches for an arena origin starting from the world origin at height 64.
        BlockPos site = NightmareArenaHelper.findArenaOrigin(nightmare, BlockPos.ZERO.above(64));
        for (int x = -40; x <= 40; x++) {
            // Flag 3 updates neighbours and sends the change to clients; the floor is 81 by 81
            // blocks, one block below the site.
            for (int z = -40; z <= 40; z++) nightmare.setBlock(site.offset(x, -1, z), Blocks.STONE.defaultBlockState(), 3);
        }
        NightmareArenaHelper.releaseSite(nightmare, site);
        return site;
    }
}
