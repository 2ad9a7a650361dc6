/*
 * Tests client and login features on the test host. Pressing U opens the Rune sheet either on the
 * spatial panel or flat, depending on a client style setting. The first join gives the guide book
 * once and every join is announced in chat. The bleed and sleepy effects are checked on a timed
 * schedule. The rune test saves the aspect data and the style setting first and restores them in
 * its finally block, while the join and effect tests work on players they log in themselves and
 * remove afterwards.
 */
package net.tallanor.dots.procedures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import host.ModHost;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.client.RuneGuiClientConfig;
import net.tallanor.dots.client.screen.RuneScreen;
import net.tallanor.dots.client.spatial.SpatialRunePanel;
import net.tallanor.dots.helpers.GuideBookHelper;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.AspectRankRegistry;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.tallanor.dots.registry.DawnEffectRegistry;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import vazkii.patchouli.common.item.PatchouliDataComponents;

/** Job 30: the Rune sheet (U) and its spatial panel; the guide book on first join; login messages; bleed and sleepy effects. */
class JoinSheetAndEffectsTest {

    private static RuneScreen pressU(ModHost host) {
        // Both a press and a release are sent, as a real key stroke would send them, and the
        // helper then requires the screen that opens to be a RuneScreen.
        host.client.keyboardHandler.keyPress(0, GLFW.GLFW_KEY_U, 0, GLFW.GLFW_PRESS, 0);
        host.client.keyboardHandler.keyPress(0, GLFW.GLFW_KEY_U, 0, GLFW.GLFW_RELEASE, 0);
        return assertInstanceOf(RuneScreen.class, host.client.screen);
    }

    private static long books(Player player) {
        // Counts inventory stacks, not items, whose Patchouli book component equals the guide book
        // id.
        return player.getInventory().items.stream()
                .filter(s -> GuideBookHelper.BOOK_ID.equals(s.get(PatchouliDataComponents.BOOK))).count();
    }

    @Test
    void pressingUOpensTheRuneSheetOnTheSpatialPanelOrFlat() {
        ModHost host = TestGame.host();
        ServerPlayer dev = host.player();
        AspectComponent aspect = dev.getData(PlayerDataAttachments.ASPECT);
        CompoundTag before = new CompoundTag();
        // Saves the aspect to a tag so the finally block can load it back; null is passed where
        // the save and load methods take a provider.
        aspect.save(before, null);
        RuneGuiClientConfig.RuneGuiStyle style = RuneGuiClientConfig.runeGuiStyle;
        try {
            aspect.setSourceElement("shadow");
            aspect.setAspectName("Shadowed Soul");
            // Builds a rank at level 2 from named parts; the sheet is expected to show it as
            // "Rank: Master." along with the listed trait names.
            aspect.setAspectRank(AspectRankRegistry.reconstruct(Element.SHADOW, 2, "hungry_for_shape", "veiled_step", "shadow_kit", "Shadowed Soul"));
            aspect.setTrueName("Quiet Star");
            // The two ticks sync the new aspect to the client before the sheet reads it; closing
            // any open screen lets the U key open the sheet fresh.
            host.tick(2);
            host.client.setScreen(null);

            RuneGuiClientConfig.runeGuiStyle = RuneGuiClientConfig.RuneGuiStyle.SPATIAL;
            RuneScreen sheet = pressU(host);
            assertTrue(SpatialRunePanel.isActive(), "the sheet hangs on the spatial panel");
            int[] bounds = sheet.spatialContentBounds();
            // The third and fourth bound values must be positive, which shows the spatial content
            // has a real size.
            assertTrue(bounds[2] > 0 && bounds[3] > 0);
            GuiGraphics graphics = new GuiGraphics(host.client, host.client.renderBuffers().bufferSource());
            // Rendering at mouse position 0,0 with partial tick 0 is enough to capture every
            // string the sheet draws.
            sheet.render(graphics, 0, 0, 0);
            String drawn = String.join("\n", graphics.drawnText());
            // "Name: Dev." is the host player's name; the rest of the lines come from the aspect
            // that was set above.
            for (String line : List.of("R U N E S", "Name: Dev.", "True Name: Quiet Star.", "Rank: Master.", "Aspect: [Shadowed Soul].", "[Hungry for Shape]", "[Veiled Step]")) {
                assertTrue(drawn.contains(line), line + " in\n" + drawn);
            }
            // Closing the sheet must also turn off the spatial panel, so a panel left active is
            // not carried into the FLAT check that follows.
            sheet.onClose();
            assertNull(host.client.screen);
            assertFalse(SpatialRunePanel.isActive());

            RuneGuiClientConfig.runeGuiStyle = RuneGuiClientConfig.RuneGuiStyle.FLAT;
            pressU(host);
            assertFalse(SpatialRunePanel.isActive(), "FLAT draws the plain overlay");
            host.client.setScreen(null);
        } finally {
            RuneGuiClientConfig.runeGuiStyle = style;
            aspect.load(before, null);
            // Ticks after restoring so the restored aspect reaches the client again.
            host.tick(2);
        }
    }

    @Test
    void theFirstJoinGivesTheGuideBookOnceAndEveryJoinIsAnnounced() {
        ModHost host = TestGame.host();
        ServerPlayer newcomer = host.login("Newcomer");
        assertEquals(1, books(newcomer));
        // The announcement is read from the host player's chat, since every player who is online
        // receives it.
        assertEquals("Newcomer has entered the Nightmare.", host.player().getReceivedMessages().getLast().getString());

        // a later login (with the saved data) gives no second book, even when the first is lost
        newcomer.getInventory().clearContent();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(newcomer));
        assertEquals(0, books(newcomer));
        assertEquals("Newcomer has entered the Nightmare.", host.player().getReceivedMessages().getLast().getString());
        host.server.getPlayerList().remove(newcomer);

        // a full inventory: the book is dropped at the newcomer's feet
        ServerLevel level = host.server.overworld();
        // This player is built by hand instead of through host.login, so its inventory can be
        // filled before placeNewPlayer runs the join.
        ServerPlayer packrat = new ServerPlayer(host.server, level,
                new GameProfile(UUID.nameUUIDFromBytes("Packrat".getBytes(StandardCharsets.UTF_8)), "Packrat"));
        BlockPos spawn = level.getSharedSpawnPos();
        packrat.moveTo(spawn.getX() + 40.5, spawn.getY(), spawn.getZ() + 0.5, 0, 0);
        // The connection drops every outgoing packet, which is enough for the player to be placed
        // on the server.
        packrat.connection = new ServerGamePacketListenerImpl(host.server, packrat, packet -> { });
        // Every main inventory slot gets a full stack of bread, so the guide book cannot be
        // inserted anywhere.
        for (int i = 0; i < packrat.getInventory().items.size(); i++) packrat.getInventory().items.set(i, new ItemStack(Items.BREAD, 64));
        host.server.getPlayerList().placeNewPlayer(packrat);
        // Searches within 2 blocks of the player's box for item entities carrying the guide book
        // component, and exactly one is expected.
        List<ItemEntity> dropped = level.getEntitiesOfClass(ItemEntity.class, packrat.getBoundingBox().inflate(2),
                item -> GuideBookHelper.BOOK_ID.equals(item.getItem().get(PatchouliDataComponents.BOOK)));
        assertEquals(1, dropped.size());
        dropped.forEach(ItemEntity::discard);
        host.server.getPlayerList().remove(packrat);
    }

    @Test
    void bleedWoundsOnItsBeatAndSleepyRunningOutTakesThePlayerToTheDreamRealm() {
        ModHost host = TestGame.host();
        ServerLevel overworld = host.server.overworld();
        Zombie slow = new Zombie(overworld);
        Zombie fast = new Zombie(overworld);
        for (Zombie zombie : List.of(slow, fast)) {
            // Both zombies stand on the same spot, so their conditions differ only in the bleed
            // effect given to each.
            zombie.moveTo(overworld.getSharedSpawnPos().getX() + 20, 64, 0, 0, 0);
            overworld.addFreshEntity(zombie);
        }
        slow.addEffect(new MobEffectInstance(DawnEffectRegistry.BLEED, 19, 0)); // bleed I beats every 20 ticks: never within 19
        fast.addEffect(new MobEffectInstance(DawnEffectRegistry.BLEED, 60, 4));  // bleed V beats every tick, wounding one beat in four
        // 40 ticks is long enough for either bleed effect to have run out.
        host.tick(40);
        assertEquals(slow.getMaxHealth(), slow.getHealth());
        assertTrue(fast.getHealth() < fast.getMaxHealth());
        slow.discard();
        fast.discard();

        ServerPlayer dozer = host.login("Dozer");
        BlockPos bed = dozer.blockPosition();
        // The sleepy effect lasts 5 ticks; the player is still awake after 3 ticks and in the
        // dream realm after 7, so the move happens when the effect runs out.
        dozer.addEffect(new MobEffectInstance(DawnEffectRegistry.SLEEPY, 5, 0));
        host.tick(3);
        assertEquals(overworld.dimension(), dozer.level().dimension(), "still awake while drowsy");
        host.tick(4);
        assertEquals(DawnDimensionRegistry.DREAM_REALM_KEY, dozer.level().dimension());
        // The player is moved back to the overworld before being removed, so the saved position is
        // not in the dream realm.
        dozer.teleportTo(overworld, bed.getX() + 0.5, bed.getY(), bed.getZ() + 0.5, 0, 0);
        host.server.getPlayerList().remove(dozer);
    }
}
