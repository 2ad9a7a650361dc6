/*
 * Drives trading between the host's own player, who has a client, and a second logged-in player
 * without one, whose commands and packet handlers are run on the server for them. The first test
 * goes from invite through the real trade screen to a finished swap of memories and an echo, and
 * checks both server ownership and client sync. The second test walks the refusal paths and calls
 * TradeManager directly to show how offers are validated and that a changed offer cancels the
 * session. Cleanup cancels any trade, removes the second player, clears the host player's memories
 * and closes the screen.
 */
package net.tallanor.dots.trade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import host.ModHost;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.client.screen.TradeScreen;
import net.tallanor.dots.entities.echo.EchoTemplate;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.network.packets.C2S.C2SSetTradeReadyPacket;
import net.tallanor.dots.network.packets.C2S.C2SUpdateTradeOfferPacket;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.playerdata.SummonableRef;
import net.tallanor.dots.registry.DawnDataComponents;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 13: /trade &lt;player&gt;, accept, decline, cancel; the trade screen edits offers, both ready -> memories and echoes change owners. */
class TradeTest {
    private final ModHost host = TestGame.host();
    /**
     * The host's own player; only this one has the client whose screen and synced data are
     * checked.
     */
    private final ServerPlayer dev = host.player();
    /**
     * Logged in anew for each test instance and removed from the player list in `cleanUp`.
     */
    private final ServerPlayer bob = host.login("Bob");

    @AfterEach
    void cleanUp() {
        // Cancelled first, so a session left open by a failed test cannot leak; the reply is not
        // checked because there may be no trade.
        host.command("/trade cancel");
        host.server.getPlayerList().remove(bob);
        dev.getData(PlayerDataAttachments.SOUL_CORE).clearMemories();
        host.client.setScreen(null);
        host.tick(2);
    }

    // Bob has no client of his own: what his chat line or screen would send is run as his command or packet handler.
    private void bobTypes(String line) {
        // Runs the line as a command from the second player's own source, then ticks so replies
        // and sync arrive.
        host.commands.performPrefixedCommand(bob.createCommandSourceStack(), line);
        host.tick(2);
    }

    private static String last(ServerPlayer player) {
        List<Component> told = player.getReceivedMessages();
        return told.isEmpty() ? "" : told.get(told.size() - 1).getString();
    }

    /**
     * Finds the button by its exact label text; it throws if no rendered button has that label.
     */
    private Button button(TradeScreen screen, String label) {
        return screen.renderables.stream().filter(r -> r instanceof Button b && b.getMessage().getString().equals(label))
                .map(r -> (Button) r).findFirst().orElseThrow();
    }

    /**
     * Clicks with the left button at screen coordinates, then ticks so any packet the click sends
     * is handled.
     */
    private void click(TradeScreen screen, double x, double y) {
        screen.mouseClicked(x, y, 0);
        host.tick(2);
    }

    @Test
    void aMemoryOfferedOnTheScreenAndAnEchoSwapOwnersWhenBothAreReady() {
        ItemStack memory = new ItemStack(Items.IRON_SWORD);
        memory.set(net.minecraft.core.component.DataComponents.CUSTOM_NAME, Component.literal("Oathkeeper"));
        MemoryHelper.giveMemoryToPlayer(dev, memory);
        UUID memoryId = memory.get(DawnDataComponents.MEMORY_UUID.get());
        UUID echoId = UUID.randomUUID();
        // The echo's health of 12 is checked after the swap to show that the echo keeps it.
        bob.getData(PlayerDataAttachments.SOUL_CORE).addTemplate(new EchoTemplate(echoId, EntityType.ZOMBIE, 12f, 20f));
        ItemStack crown = new ItemStack(Items.DIAMOND_HELMET);
        crown.set(net.minecraft.core.component.DataComponents.CUSTOM_NAME, Component.literal("Crown of Ash"));
        MemoryHelper.giveMemoryToPlayer(bob, crown);

        assertTrue(host.command("/trade Bob").contains("Trade request sent to Bob."));
        assertEquals("Dev wants to trade with you. Run /trade accept or /trade decline.", last(bob));
        bobTypes("trade accept");
        TradeScreen screen = assertInstanceOf(TradeScreen.class, host.client.screen, "Dev's trade screen opens");

        // + Add Item opens the picker; its first row is Dev's memory
        Button add = button(screen, "+ Add Item");
        click(screen, add.getX() + 1, add.getY() + 1);
        click(screen, screen.width / 2.0, screen.height / 2.0 - 84 + 25);
        // The second player's two offers, an echo and a memory, go straight through the packet
        // handlers with that player as sender.
        C2SUpdateTradeOfferPacket.handle(new C2SUpdateTradeOfferPacket(new SummonableRef(SummonableRef.Type.ECHO, echoId), true), bob);
        C2SUpdateTradeOfferPacket.handle(new C2SUpdateTradeOfferPacket(new SummonableRef(SummonableRef.Type.MEMORY,
                crown.get(DawnDataComponents.MEMORY_UUID.get())), true), bob);
        host.tick(2);
        GuiGraphics graphics = new GuiGraphics(host.client, host.client.renderBuffers().bufferSource());
        // Rendering once is how the offered memory's name, synced from the server, is read off the
        // screen.
        screen.render(graphics, 0, 0, 0);
        assertTrue(graphics.drawnText().contains("Oathkeeper"), "the server's sync shows the offered memory: " + graphics.drawnText());

        Button ready = button(screen, "Ready");
        // The click toggles the button label to "Unready"; the second player's ready then
        // completes the trade.
        click(screen, ready.getX() + 1, ready.getY() + 1);
        assertEquals("Unready", ready.getMessage().getString());
        C2SSetTradeReadyPacket.handle(new C2SSetTradeReadyPacket(true), bob);
        host.tick(2);

        SoulCoreComponent devSoul = dev.getData(PlayerDataAttachments.SOUL_CORE);
        SoulCoreComponent bobSoul = bob.getData(PlayerDataAttachments.SOUL_CORE);
        assertTrue(devSoul.findMemoryByUUID(memoryId).isEmpty());
        assertEquals("Oathkeeper", bobSoul.findMemoryByUUID(memoryId).orElseThrow().getHoverName().getString());
        // the echo keeps its health (a dismissed echo may have regenerated a little meanwhile)
        float health = devSoul.getTemplate(echoId).orElseThrow().getCurrentHealth();
        assertTrue(health >= 12f && health < 13f, "the echo keeps its health: " + health);
        assertTrue(bobSoul.getTemplate(echoId).isEmpty());
        assertEquals("Trade with Bob complete.", last(dev));
        // Passes when no screen is open, or when a screen of any other type is.
        assertNull(host.client.screen instanceof TradeScreen ? host.client.screen : null, "the screen closes");
        assertEquals(1, host.client.player.getData(PlayerDataAttachments.SOUL_CORE).getOwnedEchoTemplates().size(), "roster synced");
        assertTrue(host.client.player.getData(PlayerDataAttachments.SOUL_CORE).getMemories().stream()
                .anyMatch(m -> m.getHoverName().getString().equals("Crown of Ash")), "the memory received reaches the client by its name");
        // `cleanUp` clears memories but not echo templates, so the received echo is removed here
        // by hand.
        devSoul.removeTemplate(echoId);
    }

    @Test
    void invitesAreRefusedWhereTheRulesSayAndAChangedOfferCancelsTheTrade() {
        // The self-invite, accept and decline are all refused while there is no session.
        assertTrue(host.command("/trade Dev").contains("You can't trade with yourself."));
        assertTrue(host.command("/trade accept").contains("You don't have a pending trade request."));
        assertTrue(host.command("/trade decline").contains("You don't have a pending trade request."));

        host.command("/trade Bob");
        bobTypes("trade decline");
        assertEquals("Bob declined your trade request.", last(dev));
        bobTypes("trade accept");
        assertEquals("You don't have a pending trade request.", last(bob), "a declined invite is gone");

        // an offered memory that is summoned before both are ready no longer validates
        ItemStack memory = new ItemStack(Items.IRON_AXE);
        MemoryHelper.giveMemoryToPlayer(dev, memory);
        SummonableRef ref = new SummonableRef(SummonableRef.Type.MEMORY, memory.get(DawnDataComponents.MEMORY_UUID.get()));
        host.command("/trade Bob");
        bobTypes("trade accept");
        assertTrue(host.command("/trade Bob").contains("You're already trading with someone."));
        // The second player cannot offer a memory owned by the host player.
        assertEquals(TradeManager.OfferResult.NOT_OWNED, TradeManager.updateOffer(bob, ref, true));
        TradeManager.setReady(bob, true);
        // Both players end up ready, yet the trade stays open, as the repeated offer still being
        // refused as already offered shows.
        assertEquals(TradeManager.OfferResult.OK, TradeManager.updateOffer(dev, ref, true));
        TradeManager.setReady(dev, true);
        assertEquals(TradeManager.OfferResult.ALREADY_OFFERED, TradeManager.updateOffer(dev, ref, true),
                "still trading: the new offer reset Bob's earlier ready");
        // Summoning a copy of the offered memory makes the offer invalid, so the second player's
        // next ready triggers validation and cancels the session.
        dev.getData(PlayerDataAttachments.SOUL_CORE).addSummonedMemory(memory.copy());
        TradeManager.setReady(bob, true);
        assertEquals("Dev's offer changed - trade cancelled.", last(bob));
        // The cancelled trade moved nothing, so the host player still owns the memory.
        assertTrue(dev.getData(PlayerDataAttachments.SOUL_CORE).findMemoryByUUID(ref.refId()).isPresent(), "nothing half-applied");
        // In a fresh session, the same memory cannot be offered while it is summoned.
        assertEquals(TradeManager.OfferResult.SUMMONED, summonedOfferIn(ref));
        dev.getData(PlayerDataAttachments.SOUL_CORE).clearSummonedMemories();

        // a new session, then cancel closes it for both
        host.command("/trade Bob");
        bobTypes("trade accept");
        // The cancel reaches both players, closes the host player's screen and ends the session,
        // so a later offer reports no trade.
        assertTrue(host.command("/trade cancel").contains("Dev cancelled the trade."));
        assertEquals("Dev cancelled the trade.", last(bob));
        assertFalse(host.client.screen instanceof TradeScreen);
        assertEquals(TradeManager.OfferResult.NOT_IN_TRADE, TradeManager.updateOffer(dev, ref, true));
    }

    private TradeManager.OfferResult summonedOfferIn(SummonableRef ref) {
        // Opens a fresh session, records the result of offering the memory, and cancels so that no
        // session outlives the call.
        host.command("/trade Bob");
        bobTypes("trade accept");
        TradeManager.OfferResult result = TradeManager.updateOffer(dev, ref, true);
        host.command("/trade cancel");
        return result;
    }
}
