/*
 * Tests the Soul Sea from the player's keys and helper calls on a running host: entry and exit
 * with K, the ban on building inside, the Soul Core preview on J, and inspecting a memory bubble
 * by clicking it. The source element is captured when each test instance is built. After every
 * test the player leaves the Sea, gets that element back with no rank, has its memories cleared
 * and its screen closed. Assertions cover both sides: server dimension, position and blocks, and
 * the client's level, environment, screen and rendered text.
 */
package net.tallanor.dots.soulsea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.ModHost;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.client.renderer.soulsea.SoulSeaBubbleRingRenderer;
import net.tallanor.dots.client.renderer.soulsea.SoulSeaEnvironment;
import net.tallanor.dots.client.screen.BubbleInfoScreen;
import net.tallanor.dots.client.screen.SoulCorePreviewScreen;
import net.tallanor.dots.helpers.AspectRankHelper;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.helpers.SoulSeaHelper;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.AspectRankRegistry;
import net.tallanor.dots.registry.DawnBlockRegistry;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 15: K toggles in and out of the Soul Sea (floor, return point, sun sync); no building inside; the Soul Core preview (J) and the bubble inspection. */
class SoulSeaTest {
    /**
     * Read at construction, before any test changes the aspect, so `restore` can put the original
     * element back.
     */
    private final ModHost host = TestGame.host();
    private final AspectComponent aspect = host.player().getData(PlayerDataAttachments.ASPECT);
    private final String element = aspect.getSourceElement();

    @AfterEach
    void restore() {
        // Leaves the Sea first so the next test does not start inside it.
        if (host.player().level().dimension() == DawnDimensionRegistry.SOUL_SEA_KEY) SoulSeaHelper.exit(host.player());
        aspect.setSourceElement(element);
        // The tests apply their own ranks, so the rank is cleared rather than restored.
        aspect.setAspectRank(null);
        AspectRankHelper.syncAspect(host.player(), aspect);
        host.player().getData(PlayerDataAttachments.SOUL_CORE).clearMemories();
        host.client.setScreen(null);
        host.tick(2);
    }

    /**
     * Press and release are sent together, then two ticks let the key's packet be handled on the
     * server.
     */
    private void press(int key) {
        host.client.keyboardHandler.keyPress(0L, key, 0, GLFW.GLFW_PRESS, 0);
        host.client.keyboardHandler.keyPress(0L, key, 0, GLFW.GLFW_RELEASE, 0);
        host.tick(2);
    }

    /**
     * Gives "" when there are no messages, so the equality checks fail instead of throwing.
     */
    private static String last(List<Component> told) {
        return told.isEmpty() ? "" : told.get(told.size() - 1).getString();
    }

    @Test
    void kTakesAnAwakenedPlayerToItsDomedFloorAndBackWhereItStood() {
        ServerPlayer player = host.player();
        press(GLFW.GLFW_KEY_K);
        assertEquals(Level.OVERWORLD, player.level().dimension(), "not Awakened: the Soul Sea stays closed");
        assertEquals("You haven't Awakened yet - your Soul Sea isn't open to you.", last(player.getReceivedMessages()));

        // Only the source element is set, with no rank; that alone is enough for K to open the
        // Sea.
        aspect.setSourceElement(Element.SHADOW.getId());
        // This spot becomes the expected return point when the player later leaves the Sea.
        player.teleportTo(player.serverLevel(), 40.5, 70, -12.5, 0, 0);
        host.tick();
        press(GLFW.GLFW_KEY_K);
        ServerLevel sea = host.server.getLevel(DawnDimensionRegistry.SOUL_SEA_KEY);
        assertEquals(sea, host.player().level());
        SoulCoreComponent soul = host.player().getData(PlayerDataAttachments.SOUL_CORE);
        // The floor origin comes from the player's UUID; the player arrives centred on the origin
        // block, one block above `FLOOR_Y`.
        BlockPos origin = SoulSeaHelper.computeOrigin(player.getUUID());
        assertEquals(new Vec3(origin.getX() + 0.5, SoulSeaHelper.FLOOR_Y + 1, origin.getZ() + 0.5), host.player().position());
        // Checked along +X only: the block at `DOME_RADIUS` is still water and the next one out is
        // air.
        assertTrue(sea.getBlockState(origin.offset(SoulSeaHelper.DOME_RADIUS, 0, 0)).is(DawnBlockRegistry.STILL_WATER_BLOCK.get()), "floor reaches the dome's edge");
        assertTrue(sea.getBlockState(origin.offset(SoulSeaHelper.DOME_RADIUS + 1, 0, 0)).isAir());
        // The return point is stored as a block position, so 40.5, 70, −12.5 floors to 40, 70,
        // −13.
        assertEquals(new BlockPos(40, 70, -13), soul.getReturnPosition());
        assertEquals(DawnDimensionRegistry.SOUL_SEA_KEY, host.client.level.dimension());
        assertEquals(origin.getX() + 0.5, SoulSeaEnvironment.dome().centreX(), "the sun and dome reach the client");

        // no building inside: a placed block is taken back, a break is cancelled
        BlockPos above = origin.offset(3, 0, 0);
        // Places onto the top face of the floor block three blocks east; the block above that must
        // still be air afterwards.
        ItemStack stone = new ItemStack(Items.IRON_BLOCK);
        stone.getItem().useOn(new UseOnContext(host.player(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(above), Direction.UP, above, false)));
        assertTrue(sea.getBlockState(above.above()).isAir());
        // Posting a break event inside the Sea must come back cancelled.
        assertTrue(NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(sea, above, sea.getBlockState(above), host.player())).isCanceled());

        press(GLFW.GLFW_KEY_K);
        assertEquals(Level.OVERWORLD, host.player().level().dimension());
        // The exit uses the exact stored coordinates, not the floored block position, and then
        // clears the return point.
        assertEquals(new Vec3(40.5, 70, -12.5), host.player().position());
        assertFalse(soul.hasReturnPosition());
    }

    @Test
    void jPreviewsTheSoulCoreOfARankedPlayerAndAClickedBubbleIsInspected() {
        ServerPlayer player = host.player();
        // Without a rank, J only posts a refusal message to the client.
        press(GLFW.GLFW_KEY_J);
        assertEquals("Your soul has no core to look into yet.", last(host.client.player.getReceivedMessages()));
        aspect.setSourceElement(Element.SHADOW.getId());
        AspectRankHelper.applyRank(player, aspect, AspectRankRegistry.reconstruct(Element.SHADOW, 0, null, null, "shadow_kit", null));
        AspectRankHelper.syncAspect(player, aspect);
        host.tick(2);
        press(GLFW.GLFW_KEY_J);
        assertInstanceOf(SoulCorePreviewScreen.class, host.client.screen);
        host.client.setScreen(null);

        // One memory gives exactly one bubble on the first ring.
        MemoryHelper.giveMemoryToPlayer(player, new ItemStack(Items.IRON_SWORD));
        SoulSeaHelper.enter(player);
        host.tick(2);
        // stand two blocks inside the memory ring, facing the one bubble on it
        SoulSeaBubbleRingRenderer.Ring ring = SoulSeaBubbleRingRenderer.rings().get(0);
        // The bubble angle is the ring's current tick count × 0.15 degrees, converted to radians;
        // `out` is the unit vector from the ring centre toward it.
        double angle = Math.toRadians(SoulSeaBubbleRingRenderer.currentTicks(0) * 0.15f);
        Vec3 out = new Vec3(Math.cos(angle), 0, Math.sin(angle));
        // The eye is placed `ringRadius − 2` from the centre along `out`, and the feet go one eye
        // height lower.
        Vec3 eye = ring.centre().add(out.scale(ring.ringRadius() - 2));
        host.player().teleportTo(host.player().serverLevel(), eye.x, eye.y - host.client.player.getEyeHeight(), eye.z, 0, 0);
        host.tick();
        // as the client's teleport handling does, the local player is moved there (old position included) and turns
        host.client.player.moveTo(host.player().getX(), host.player().getY(), host.player().getZ(),
                (float) Math.toDegrees(Math.atan2(-out.x, out.z)), 0);
        // One click of the attack key makes the client pick what the player is looking at.
        KeyMapping.click(host.client.options.keyAttack.getKey());
        host.tick();
        BubbleInfoScreen screen = assertInstanceOf(BubbleInfoScreen.class, host.client.screen, "the picked bubble opens its info");
        // Rendering into a fresh GuiGraphics collects the drawn strings, which are then searched
        // for the memory type.
        GuiGraphics graphics = new GuiGraphics(host.client, host.client.renderBuffers().bufferSource());
        screen.render(graphics, 0, 0, 0);
        assertTrue(graphics.drawnText().contains("Memory Type: Weapon."), "it describes the sword memory: " + graphics.drawnText());
    }
}
