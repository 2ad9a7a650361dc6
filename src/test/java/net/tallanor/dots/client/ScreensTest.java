/*
 * Drives the mod's client screens through the same routes the game uses: a vanilla DeathScreen
 * handed to setScreen, the R key, the screen factory registered for a menu type, and /weave
 * commands. Each test renders its screen into a GuiGraphics and reads back the strings drawn, so
 * labels and hover tooltips can be checked without pixels. draw serves every test, and click
 * serves the two that press buttons. click turns GUI coordinates into window pixels, so positions
 * worked out from screen.width and screen.height land where the screen lays out its widgets.
 * closeScreen runs after each test, and tests that change the player put its state back in finally
 * blocks.
 */
package net.tallanor.dots.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.ModHost;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.blocks.menus.ShelfMenu;
import net.tallanor.dots.client.screen.MemoryWheelScreen;
import net.tallanor.dots.client.screen.NightmareOverScreen;
import net.tallanor.dots.client.screen.ShelfScreen;
import net.tallanor.dots.client.screen.SoulSeaSunPreviewScreen;
import net.tallanor.dots.common.SoulRank;
import net.tallanor.dots.helpers.AspectRankHelper;
import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.AspectRankRegistry;
import net.tallanor.dots.registry.DawnMenuRegistry;
import net.tallanor.dots.registry.EnchantmentRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * The mod's screens that no other test opens: the death screen replaced, the memory wheel (R), the shelf's menu screen
 * and the /weave soulsun preview open from their openers and act (jobs 1, 10, 25).
 */
class ScreensTest {
    /**
     * The test host carries both sides: the server through player(), tick and command, and the
     * client through host.client.
     */
    private final ModHost host = TestGame.host();

    @AfterEach
    void closeScreen() {
        // Clears whatever screen a test left open, including one left by an assertion that failed
        // before the test could close it itself.
        host.client.setScreen(null);
    }

    /**
     * Renders one frame at the given mouse position with partial tick 0 and returns the text the
     * GuiGraphics recorded. The mouse position matters because hovered entries and slots draw
     * extra text, such as "Held" or an item tooltip.
     */
    private List<String> draw(Screen screen, int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(host.client, host.client.renderBuffers().bufferSource());
        screen.render(graphics, mouseX, mouseY, 0.0F);
        return graphics.drawnText();
    }

    private void click(int guiX, int guiY) {
        // The mouse handler takes window pixels but screens lay out in GUI-scaled units, so the
        // GUI point is multiplied by window width over GUI width. For example, a 1708-px window
        // with GUI width 854 gives scale 2.0, so GUI point (427, 200) becomes pixel (854, 400).
        double scale = (double) host.client.getWindow().getScreenWidth() / host.client.getWindow().getGuiScaledWidth();
        host.client.mouseHandler.onMove(0, guiX * scale, guiY * scale);
        // A press followed by a release makes one whole left click; a press alone would leave the
        // button held for later input.
        host.client.mouseHandler.onPress(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
        host.client.mouseHandler.onPress(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
    }

    @Test
    void deathScreenIsReplacedAndItsRespawnButtonRespawnsAfterItsDelay() {
        ServerPlayer dead = host.player();
        // Float.MAX_VALUE damage kills the server player outright, so the respawn request later
        // has a dead player to act on.
        dead.hurt(dead.damageSources().generic(), Float.MAX_VALUE);
        // The vanilla DeathScreen must be swapped for NightmareOverScreen by the time setScreen
        // returns, which the next line checks.
        host.client.setScreen(new DeathScreen(Component.literal("Dev was slain by a Nightmare"), false));
        Screen screen = assertInstanceOf(NightmareOverScreen.class, host.client.screen);
        List<String> drawn = draw(screen, 0, 0);
        assertTrue(drawn.containsAll(List.of("Your Nightmare Ends", "Dev was slain by a Nightmare", "Respawn")), drawn.toString());

        int respawnX = screen.width / 2;
        // The point the Respawn button is expected to cover: the horizontal centre, and a quarter
        // of the height plus 82. With height 240 that gives y = 60 + 72 + 10 = 142.
        int respawnY = screen.height / 4 + 72 + 10;
        click(respawnX, respawnY);
        // The first click falls inside the buttons' delay, so 20 ticks later host.player() must
        // still be the same dead object. The second click comes after that delay, and it is the
        // one that respawns.
        host.tick(20);
        assertSame(dead, host.player(), "the buttons sleep for a second");
        click(respawnX, respawnY);
        host.tick(2);
        // Respawning gives the server a new ServerPlayer object, so a different instance proves
        // the server acted on the request.
        assertNotSame(dead, host.player(), "Respawn asks the server, which respawns the player");
        assertTrue(host.player().isAlive());
        assertNull(host.client.screen, "the screen closes on the respawned player");

        // The hardcore variant (second argument true) with no cause shows the other title and
        // Spectate World instead of Respawn.
        host.client.setScreen(new DeathScreen(null, true));
        assertTrue(draw(host.client.screen, 0, 0).containsAll(List.of("The Nightmare Is Over", "Spectate World")));
    }

    /**
     * Any item can carry the memory enchantment; an iron sword is used only as that carrier.
     */
    private static ItemStack memory(ResourceLocation id) {
        ItemStack stack = new ItemStack(Items.IRON_SWORD);
        EnchantmentHelper.addMemoryEnchantment(stack, id);
        return stack;
    }

    /**
     * Passing ItemStack.EMPTY for both hands is how the test empties them again.
     */
    private static void hold(LivingEntity entity, ItemStack main, ItemStack off) {
        entity.setItemSlot(EquipmentSlot.MAINHAND, main);
        entity.setItemSlot(EquipmentSlot.OFFHAND, off);
    }

    /**
     * Sends an R press or release through the real keyboard handler, then ticks once so the
     * client's key handling runs before the next check.
     */
    private void memoryKey(boolean down) {
        host.client.keyboardHandler.keyPress(0, GLFW.GLFW_KEY_R, 0, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0);
        host.tick();
    }

    @Test
    void memoryKeyOpensTheWheelAndPickingAnEntryFiresIt() {
        ServerPlayer player = host.player();
        AspectComponent aspect = player.getData(PlayerDataAttachments.ASPECT.get());
        SoulCoreComponent core = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        // Rank, max essence and current essence are captured here so the finally block can put the
        // player back as it was.
        var rankBefore = aspect.getAspectRank();
        double maxBefore = core.getMaxSoulEssence();
        double essenceBefore = core.getSoulEssence();
        // A freshly rolled Shadow rank at its first level, which the test expects to count as a
        // Sleeper.
        var sleeper = AspectRankRegistry.roll(Element.SHADOW, player.getRandom());
        try {
            // Setting 100 of 1000 essence leaves room for Second Wind's refill to be measured at
            // the end.
            core.setMaxSoulEssence(1000);
            core.setSoulEssence(100);
            player.setHealth(20);
            ItemStack wind = memory(EnchantmentRegistry.SECOND_WIND);
            ItemStack anchor = memory(EnchantmentRegistry.SOUL_ANCHOR);
            // The main hand gets Second Wind and the off hand Soul Anchor: two memory abilities,
            // the case in which the wheel opens.
            hold(player, wind, anchor);

            aspect.setAspectRank(sleeper);
            // The rank is synced and two ticks pass before each key press, so the client already
            // knows the new rank when it decides whether to open the wheel.
            AspectRankHelper.syncAspect(player, aspect);
            host.tick(2);
            memoryKey(true);
            assertNull(host.client.screen, "a Sleeper has no memory wheel");
            memoryKey(false);

            // Advancing one level takes the Sleeper to Awakened, as the next line checks.
            var awakened = AspectRankRegistry.advance(sleeper, 1);
            assertEquals(SoulRank.Awakened, awakened.getSoulRank());
            aspect.setAspectRank(awakened);
            AspectRankHelper.syncAspect(player, aspect);
            host.tick(2);
            memoryKey(true); // held while the player picks
            Screen wheel = assertInstanceOf(MemoryWheelScreen.class, host.client.screen, "two abilities: the wheel opens");
            assertEquals(20.0F, player.getHealth(), 0.01F, "nothing fired yet");

            int x = wheel.width / 2;
            int y = wheel.height / 2 - 40; // the first slot (held) sits at the top
            List<String> drawn = draw(wheel, x, y);
            assertTrue(drawn.contains("Held"), "the hovered entry names its source: " + drawn);
            click(x, y);
            assertNull(host.client.screen, "picking closes the wheel");
            // R is released only after the pick, matching a player who holds the key while
            // choosing.
            memoryKey(false);
            host.tick(2);
            // Health falls from 20 to 17, and essence rises at least 25 above the 100 set earlier.
            // Both show that the server ran Second Wind, not just the client.
            assertEquals(17.0F, player.getHealth(), 0.01F, "Second Wind ran on the server");
            assertTrue(core.getSoulEssence() >= 125, "and refilled essence: " + core.getSoulEssence());
        } finally {
            // Restores hands, rank, essence and health, then ticks so the restored rank reaches
            // the client before the next test.
            hold(player, ItemStack.EMPTY, ItemStack.EMPTY);
            aspect.setAspectRank(rankBefore);
            AspectRankHelper.syncAspect(player, aspect);
            core.setMaxSoulEssence(maxBefore);
            core.setSoulEssence(essenceBefore);
            player.setHealth(player.getMaxHealth());
            host.tick(2);
        }
    }

    @Test
    void shelfMenuOpensTheShelfScreenRegisteredForItsType() {
        // as the client answers the server's open-screen packet: the menu type's registered screen, with the sent title
        MenuType<ShelfMenu> type = DawnMenuRegistry.SHELF.get();
        // 7 stands for the container id a server packet would carry; the menu is built over the
        // client player's inventory.
        ShelfMenu menu = type.create(7, host.client.player.getInventory());
        Component title = Component.translatable("container.dots.shelf");
        // getConstructor returns the factory registered for this menu type, so a wrong
        // registration fails the instanceof check below.
        Screen created = MenuScreens.getConstructor(type).create(menu, host.client.player.getInventory(), title);
        host.client.setScreen(created);
        ShelfScreen screen = assertInstanceOf(ShelfScreen.class, host.client.screen);
        assertEquals(menu, ((AbstractContainerScreen<?>) screen).getMenu());

        ItemStack book = new ItemStack(Items.STICK);
        menu.getSlot(0).set(book); // the shelf's contents as the server syncs them
        int panelHeight = menu.slots.get(menu.slots.size() - 1).y + 24; // the hotbar 24 px above the panel's bottom
        // 176 is the panel width, and left and top centre the panel as the screen does. For
        // example, a width of 427 gives left = (427 - 176) / 2 = 125.
        int left = (screen.width - 176) / 2;
        int top = (screen.height - panelHeight) / 2;
        // Slot positions are relative to the panel corner; adding 8 aims at the middle of the
        // 16-px slot, so the stick's tooltip is drawn.
        List<String> drawn = draw(screen, left + menu.getSlot(0).x + 8, top + menu.getSlot(0).y + 8);
        assertTrue(drawn.containsAll(List.of("container.dots.shelf", "container.inventory")), drawn.toString());
        assertTrue(drawn.contains(book.getHoverName().getString()), "the shelf's first slot holds the book: " + drawn);
    }

    @Test
    void soulSunPreviewCommandOpensAPreviewThatDraws() {
        // The command runs through the host and the screen opens on the client, so a tick passes
        // before the screen is checked.
        host.command("/weave soulsun preview azure_calm");
        host.tick();
        Screen screen = assertInstanceOf(SoulSeaSunPreviewScreen.class, host.client.screen);
        assertTrue(draw(screen, 10, 10).contains("Soul Sea sun: azure_calm"));
        host.client.setScreen(null);

        // The variant subcommand also opens a preview, and its title names the full profile,
        // black_hole_horizon.
        host.command("/weave soulsun variant black_hole 3CFF9E true false");
        host.tick();
        assertTrue(draw(host.client.screen, 0, 0).contains("Soul Sea sun: black_hole_horizon"));
        host.client.setScreen(null);

        // An unknown profile name gives back an error that lists the known profiles, and no screen
        // opens.
        List<String> told = host.command("/weave soulsun preview nope");
        host.tick();
        assertTrue(told.getFirst().startsWith("Unknown orb profile 'nope'. Known: black_hole"), told.toString());
        assertNull(host.client.screen, "no preview for an unknown profile");
    }
}
