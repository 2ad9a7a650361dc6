/*
 * Exercises the developer tools through the routes a player uses: commands through host.command,
 * wand clicks as NeoForge interact events posted on the event bus, and numpad keys through the
 * client keyboard handler. In the first two tests, dev mode gates the structure commands, the box
 * wand and the curio debug keys. Each of those tests first checks behaviour with dev mode off,
 * then turns it on, and turns it off again in finally. The bubble and soulsun commands are checked
 * through the static placement lists their renderers expose, compared by size before and after.
 */
package net.tallanor.dots.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.ModHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.client.renderer.bubble.BubbleItemLevelRenderer;
import net.tallanor.dots.client.screen.BubblePreviewScreen;
import net.tallanor.dots.client.renderer.soulsea.SoulSeaSunLevelRenderer;
import net.tallanor.dots.debug.DevModeManager;
import net.tallanor.dots.registry.CurioGeoRendererRegistry;
import net.tallanor.dots.registry.DawnItemRegistry;
import net.tallanor.dots.worldgen.structure.edit.StructureEditSelection;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import top.theillusivec4.curios.api.CuriosApi;

/** Job 25: /weave set dev, /weave structure pos1|pos2|save|get, the two wands, the curio debug keys, and the client /weave bubble and /weave soulsun commands. */
class DevToolsTest {
    private final ModHost host = TestGame.host();

    @Test
    void structureCommandsAndWandsNeedDevModeThenSelectAndReport() {
        ServerPlayer player = host.player();
        // The same refusal is expected from the command and from the wand while dev mode is off.
        String refused = "Developer mode is not enabled for Dev - enable it first with /weave set dev true";
        // Dev mode is switched off explicitly first, so the refusal does not depend on what an
        // earlier test left.
        host.command("/weave set dev false");
        assertEquals(List.of(refused), host.command("/weave structure pos1"));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(DawnItemRegistry.STRUCTURE_BOX_WAND.get()));
        try {
            BlockPos clicked = new BlockPos(5, 63, 7);
            // post returns the event itself. A cancelled left click means the wand stopped the
            // block from breaking even though it refused to select anything.
            assertTrue(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, clicked, Direction.UP,
                    PlayerInteractEvent.LeftClickBlock.Action.START)).isCanceled(), "the box wand does not break the block");
            // The wand answers by chat message, not command output, so the player's last received
            // message is read.
            assertEquals(refused, player.getReceivedMessages().getLast().getString());

            assertEquals(List.of("Developer mode enabled for Dev"), host.command("/weave set dev true"));
            // The command form of pos1 uses the player's own block position, not a clicked block.
            BlockPos at = player.blockPosition();
            assertEquals(List.of("Structure edit pos1 set to " + at.toShortString()), host.command("/weave structure pos1"));
            assertEquals(List.of("Global position: " + at.getX() + ", " + at.getY() + ", " + at.getZ()),
                    host.command("/weave structure get global"));
            // the wands: left click sets pos1, right click sets pos2 (shift takes the face's neighbour)
            NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, clicked, Direction.UP,
                    PlayerInteractEvent.LeftClickBlock.Action.START));
            // The right click targets clicked moved three blocks along x, (8, 63, 7). The player
            // is not sneaking, so pos2 is that block itself.
            NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, clicked.offset(3, 0, 0),
                    new BlockHitResult(Vec3.atCenterOf(clicked.offset(3, 0, 0)), Direction.UP, clicked.offset(3, 0, 0), false)));
            assertEquals("Structure edit pos2 set to 8, 63, 7", player.getReceivedMessages().getLast().getString());
            // A bounding box span counts both ends. pos1 at x 5 (from the left click) and pos2 at
            // x 8 give an x span of 4, so 3 after subtracting 1.
            assertEquals(3, StructureEditSelection.getBox(player.getUUID(), player.serverLevel().dimension()).orElseThrow().getXSpan() - 1);
            // no generated sanctuary here: save refuses and writes nothing
            assertEquals(List.of("No generated 'dots:noctis_sanctuary' instance found at your position."),
                    host.command("/weave structure save"));
            // get relative looks for the same sanctuary instance and gives the same message when
            // none is found.
            assertEquals(List.of("No generated 'dots:noctis_sanctuary' instance found at your position."),
                    host.command("/weave structure get relative"));
        } finally {
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            host.command("/weave set dev false");
        }
        // The finally block must leave dev mode off for every later test.
        assertTrue(!DevModeManager.isDevMode(player.getUUID()));
    }

    @Test
    void curioDebugKeysMoveTheWornCurioOnlyInDevMode() {
        ServerPlayer player = host.player();
        // The garment slot of the client player's curios inventory; the debug keys move the model
        // of the curio worn there.
        var garment = CuriosApi.getCuriosInventory(host.client.player).orElseThrow().getCurios().get("garment").getStacks();
        var mantle = DawnItemRegistry.NIGHTMARE_MANTLE.get();
        // The mantle's x offset is read before any key press, so each later value is compared with
        // this baseline.
        float x = CurioGeoRendererRegistry.getModelData(mantle).getXOffset();
        garment.setStackInSlot(0, new ItemStack(mantle));
        // A key reaches the key mappings only with no screen open.
        host.client.setScreen(null); // keys reach the key mappings only with no screen open
        try {
            host.client.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_KP_6, 0, GLFW.GLFW_PRESS, 0);
            host.tick();
            assertEquals(x, CurioGeoRendererRegistry.getModelData(mantle).getXOffset(), 1e-6, "not in dev mode");
            // Keypad 6 was pressed and never released. After dev mode turns on, the next tick
            // moves the offset, so the key acts while held.
            DevModeManager.setDevMode(player.getUUID(), true);
            host.tick();
            // One step moves the offset by 0.05, and keypad 4 moves it back by the same step to
            // the baseline.
            assertEquals(x + 0.05F, CurioGeoRendererRegistry.getModelData(mantle).getXOffset(), 1e-4);
            host.client.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_KP_6, 0, GLFW.GLFW_RELEASE, 0);
            host.client.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_KP_4, 0, GLFW.GLFW_PRESS, 0);
            host.tick();
            assertEquals(x, CurioGeoRendererRegistry.getModelData(mantle).getXOffset(), 1e-4);
        } finally {
            // Both keys are released, so neither stays held for later tests, even if an assertion
            // failed midway.
            host.client.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_KP_6, 0, GLFW.GLFW_RELEASE, 0);
            host.client.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_KP_4, 0, GLFW.GLFW_RELEASE, 0);
            DevModeManager.setDevMode(player.getUUID(), false);
            garment.setStackInSlot(0, ItemStack.EMPTY);
        }
    }

    @Test
    void clientBubbleAndSoulSunCommands() {
        // Placements are counted first, because the list may already hold entries when the test
        // starts.
        int bubbles = BubbleItemLevelRenderer.placements().size();
        List<String> told = host.command("/weave bubble place soap 1.5 4");
        assertEquals(bubbles + 1, BubbleItemLevelRenderer.placements().size());
        assertTrue(told.getFirst().startsWith("Placed soap bubble around "), told.toString());
        assertTrue(host.command("/weave bubble place nope 1 4").getFirst().startsWith("Unknown bubble profile 'nope'. Known: soap"));
        // Accent colours must be six hex digits; "zz" is refused with that message.
        assertEquals(List.of("Colour must be hex RRGGBB, for example 9C6BFF - got 'zz'"), host.command("/weave bubble accent soap zz"));
        assertEquals(List.of("Cleared all bubbles."), host.command("/weave bubble clear"));
        assertEquals(0, BubbleItemLevelRenderer.placements().size());

        // The bubble preview opens on the client, so a tick passes before the screen is checked.
        host.command("/weave bubble preview");
        host.tick();
        assertInstanceOf(BubblePreviewScreen.class, host.client.screen);
        host.client.setScreen(null);

        int suns = SoulSeaSunLevelRenderer.placements().size();
        // The radius 10 is echoed back as 10.0 in the reply.
        assertTrue(host.command("/weave soulsun place black_hole 10 100").getFirst().startsWith("Placed black_hole (r=10.0) at "));
        assertEquals(suns + 1, SoulSeaSunLevelRenderer.placements().size());
        assertEquals(List.of("Cleared all Soul Sea suns."), host.command("/weave soulsun clear"));
        assertEquals(0, SoulSeaSunLevelRenderer.placements().size());
    }
}
