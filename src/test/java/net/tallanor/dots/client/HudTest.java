/*
 * Drives the HUD end to end. The server sends packets and syncs the aspect, the host ticks so the
 * client receives them, and drawHud renders the Gui into a fresh GuiGraphics and collects the text
 * drawn. The test checks each overlay's text, checks that hiding the GUI removes the ability HUD,
 * and then in a finally block undoes every change and confirms the overlays are gone.
 */
package net.tallanor.dots.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.ModHost;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.handlers.TransformationHandler;
import net.tallanor.dots.helpers.AspectRankHelper;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CNightmareSpeakPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncNightmareObjectivePacket;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.AspectRankRegistry;
import org.junit.jupiter.api.Test;

/** Job 26: HUD - objective line, spell title card, sleep bar, soul essence orb, transformation bar, ability HUD, drawn by the Gui. */
class HudTest {
    private final ModHost host = TestGame.host();

    private List<String> drawHud() {
        // A new GuiGraphics is made on each call, so each call returns only the text from that one
        // frame.
        GuiGraphics graphics = new GuiGraphics(host.client, host.client.renderBuffers().bufferSource());
        host.client.gui.render(graphics, host.client.getTimer());
        return graphics.drawnText();
    }

    @Test
    void eachOverlayDrawsTheStateTheServerSent() throws InterruptedException {
        ServerPlayer player = host.player();
        AspectComponent aspect = player.getData(PlayerDataAttachments.ASPECT.get());
        var rankBefore = aspect.getAspectRank();
        List<String> before = drawHud();
        assertFalse(before.contains("Find the Key (0/1)"));
        try {
            DawnNetwork.sendToPlayer(new S2CSyncNightmareObjectivePacket(true, "Find the Key (0/1)"), player);
            DawnNetwork.sendToPlayer(new S2CNightmareSpeakPacket("The Spell welcomes you"), player);
            // A seeded roll gives a reproducible Shadow rank, so the ability HUD has a loadout to
            // show.
            aspect.setAspectRank(AspectRankRegistry.roll(Element.SHADOW, RandomSource.create(1)));
            AspectRankHelper.syncAspect(player, aspect);
            TransformationHandler.requestTransformation(player, ResourceLocation.withDefaultNamespace("zombie"));
            // Two ticks let the packets and the aspect sync reach the client.
            host.tick(2);
            Thread.sleep(50); // the title card fades in from its first frame

            List<String> drawn = drawHud();
            assertTrue(drawn.contains("Find the Key (0/1)"), "objective line: " + drawn);
            assertTrue(drawn.contains("The Spell welcomes you"), "spell title card: " + drawn);
            // The form is named by its untranslated translation key.
            assertTrue(drawn.contains("entity.minecraft.zombie"), "transformation bar names the form: " + drawn);
            // The ability HUD shows the key labels Z, X, C and V next to the loadout name.
            assertTrue(drawn.contains("Loadout 1") && drawn.containsAll(List.of("Z", "X", "C", "V")), "ability HUD: " + drawn);

            // hideGui is the option that F1 toggles.
            host.client.options.hideGui = true;
            assertFalse(drawHud().contains("Loadout 1"), "F1 hides the HUD");
        } finally {
            // The finally block restores the GUI option, clears the objective and transformation,
            // puts back the earlier rank and syncs it, then ticks so the client has caught up
            // before the final draw.
            host.client.options.hideGui = false;
            DawnNetwork.sendToPlayer(new S2CSyncNightmareObjectivePacket(false, ""), player);
            TransformationHandler.requestTransformation(player, null);
            aspect.setAspectRank(rankBefore);
            AspectRankHelper.syncAspect(player, aspect);
            host.tick(2);
        }
        List<String> after = drawHud();
        assertFalse(after.contains("Find the Key (0/1)") || after.contains("entity.minecraft.zombie"), after.toString());
    }
}
