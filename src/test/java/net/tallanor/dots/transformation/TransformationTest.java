/*
 * Runs the mod's transformation feature through a test host with a live server and client. An
 * addon listener registers abilities and perks for a form, the server player is transformed, and
 * key presses and scrolls fed to the client's input handlers drive firing and cycling while server
 * and client state are asserted. Setup attaches the listener and posts the registration event
 * before each test, and teardown unregisters it and takes the form back out of the ability
 * registry and the four perk sets. Each test leaves the form in a finally block and restores any
 * soul values it changed, while host.tick calls give packets time to cross between the two sides.
 */
package net.tallanor.dots.transformation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;
import host.ModHost;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.common.NeoForge;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.api.AddonRegistrationEvent;
import net.tallanor.dots.api.TransformationAPI;
import net.tallanor.dots.client.renderer.TransformationPlayerRenderHandler;
import net.tallanor.dots.handlers.TransformationHandler;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.DawnEntityRegistry;
import net.tallanor.dots.registry.TransformationRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 18: a transformed player fires (N) and cycles (Alt+wheel) its abilities; flight, breathing, fire and climbing perks; the player is drawn as its form. */
class TransformationTest {
    private final ModHost host = TestGame.host();
    private final EntityType<?> form = DawnEntityRegistry.CURSED_WRAITH.get();
    private final List<String> fired = new ArrayList<>();
    /**
     * Gives the form two abilities in order: Howl at index 0, costing 10 essence with a 40-tick
     * cooldown, and Bite at index 1, free and with no cooldown. It then puts the form in each of
     * the four perk sets.
     */
    private final Consumer<AddonRegistrationEvent> addon = event -> {
        TransformationAPI.registerAbilities(form, ability("Howl", 10, 40), ability("Bite", 0, 0));
        TransformationAPI.addFlightCapable(form);
        TransformationAPI.addFireImmune(form);
        TransformationAPI.addAquaticBreathing(form);
        TransformationAPI.addWallClimb(form);
    };

    /**
     * Builds an ability that returns the given name, cost and cooldown and whose activation only
     * appends its name to fired, so the list shows which abilities the server actually ran and in
     * what order.
     */
    private TransformationAbility ability(String name, double cost, int cooldown) {
        return new TransformationAbility() {
            public Component getName() { return Component.literal(name); }
            public double getSoulCost() { return cost; }
            public int getCooldownTicks() { return cooldown; }
            public void activate(ServerPlayer player) { fired.add(name); }
        };
    }

    @BeforeEach
    void registerAsAnAddon() {
        host.client.setScreen(null); // keys reach the key mappings only with no screen open
        // an addon loaded later receives AddonRegistrationEvent from its own listener
        NeoForge.EVENT_BUS.addListener(addon);
        NeoForge.EVENT_BUS.post(new AddonRegistrationEvent());
    }

    @AfterEach
    void unregister() {
        NeoForge.EVENT_BUS.unregister(addon);
        // Registering the form with no abilities drops the addon's Howl and Bite list, and the
        // loop below takes the form out of each perk set, so the next test starts from the same
        // registry.
        TransformationRegistry.registerAbilities(form);
        for (var set : List.of(TransformationRegistry.FLIGHT_CAPABLE, TransformationRegistry.FIRE_IMMUNE,
                TransformationRegistry.AQUATIC_BREATHING, TransformationRegistry.WALL_CLIMB)) set.remove(form);
    }

    /**
     * Sends a press and a release with window handle 0 and no modifiers, then ticks twice so the
     * key mapping is consumed on the client and acted on by the server.
     */
    private void press(int key) {
        host.client.keyboardHandler.keyPress(0L, key, 0, GLFW.GLFW_PRESS, 0);
        host.client.keyboardHandler.keyPress(0L, key, 0, GLFW.GLFW_RELEASE, 0);
        host.tick(2);
    }

    @Test
    void nFiresTheArmedAbilityAltWheelCyclesAndThePerksAct() {
        ServerPlayer player = host.player();
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        // The player's own soul values are kept so the finally block can put them back.
        double essenceBefore = soul.getSoulEssence();
        double maxBefore = soul.getMaxSoulEssence();
        double regenBefore = soul.getSoulEssenceRegen();
        // Max 100 and regen 0 keep the essence fixed at what the test sets: 15 covers one Howl,
        // leaving 15 - 10 = 5, which is too little for a second Howl later.
        soul.setMaxSoulEssence(100);
        soul.setSoulEssenceRegen(0);
        soul.setSoulEssence(15);
        try {
            // Transforms on the server; the two ticks let the new form reach the client before the
            // client copy is read.
            TransformationHandler.requestTransformation(player, EntityType.getKey(form));
            host.tick(2);
            // This client attachment is read again after the cycle, so the test expects the synced
            // armed index to show up in the object this call returns.
            AspectComponent clientAspect = host.client.player.getData(PlayerDataAttachments.ASPECT.get());
            assertSame(form, clientAspect.getCurrentTransformation(), "the form reaches the client");
            assertTrue(player.getAbilities().mayfly, "a flight-capable form may fly");

            press(GLFW.GLFW_KEY_N);
            assertEquals(List.of("Howl"), fired);
            assertEquals(5, soul.getSoulEssence(), 1e-9, "the soul cost is drained");
            // Only the two ticks of the first press have passed, well inside Howl's 40-tick
            // cooldown, so Howl must not run again.
            press(GLFW.GLFW_KEY_N);
            assertEquals(List.of("Howl"), fired, "refused while on cooldown");

            // Alt plus one wheel notch must move the armed ability from Howl to Bite instead of
            // changing the hotbar slot, and the server's and the client's aspect must both agree
            // on index 1.
            int slot = host.client.player.getInventory().selected;
            host.client.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_LEFT_ALT, 0, GLFW.GLFW_PRESS, 0);
            host.client.mouseHandler.onScroll(0L, 0.0, 1.0);
            host.client.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_LEFT_ALT, 0, GLFW.GLFW_RELEASE, 0);
            host.tick(2);
            assertEquals(slot, host.client.player.getInventory().selected, "the wheel is taken by the cycle");
            assertEquals(1, player.getData(PlayerDataAttachments.ASPECT.get()).getArmedAbilityIndex());
            assertEquals(1, clientAspect.getArmedAbilityIndex());
            // Bite costs 0 and has no cooldown, so it fires even with only 5 essence left.
            press(GLFW.GLFW_KEY_N);
            assertEquals(List.of("Howl", "Bite"), fired);

            // One tick after setting 100 fire ticks and an empty air supply, the perks must have
            // put out the fire and refilled the air to its maximum.
            player.setRemainingFireTicks(100);
            player.setAirSupply(0);
            host.tick();
            assertEquals(0, player.getRemainingFireTicks(), "a fire-immune form does not burn");
            assertEquals(player.getMaxAirSupply(), player.getAirSupply(), "an aquatic form keeps its breath");
            assertTrue(TransformationHandler.hasWallClimbTransformation(player), "the climb mixin's check answers true");

            // a fresh form clears the cooldowns; with too little essence Howl is refused
            TransformationHandler.requestTransformation(player, EntityType.getKey(form));
            // The test relies on the new form arming index 0 again: the refused press is Howl,
            // whose cost of 10 exceeds the 5 essence left, so fired stays at two entries and the
            // player gets the refusal message.
            host.tick();
            press(GLFW.GLFW_KEY_N);
            assertEquals(2, fired.size());
            assertTrue(player.getReceivedMessages().stream().anyMatch(m -> m.getString().equals("Not enough Soul Essence.")));
        } finally {
            // Leaving the form runs even when an assertion fails, and the soul values are put back
            // before two ticks carry the change to the client.
            TransformationHandler.requestTransformation(player, null);
            soul.setMaxSoulEssence(maxBefore);
            soul.setSoulEssenceRegen(regenBefore);
            soul.setSoulEssence(essenceBefore);
            host.tick(2);
        }
        assertFalse(player.getAbilities().mayfly, "leaving the form takes flight away");
        assertEquals(null, host.client.player.getData(PlayerDataAttachments.ASPECT.get()).getCurrentTransformation());
    }

    @Test
    void aFormTakesItsKindsHealthSpeedAndFlightAndNotTheFlightOfTheFormBefore() {
        ServerPlayer player = host.player();
        // Max health and speed are read before any form, so the expected values below are relative
        // to the player's own.
        double maxHealth = player.getMaxHealth();
        double speed = player.getAttributeValue(Attributes.MOVEMENT_SPEED);
        try {
            // The bat form is replaced by the spider with no tick in between, so the spider's
            // transformation itself must take away the flight the bat gave.
            TransformationHandler.requestTransformation(player, EntityType.getKey(EntityType.BAT));
            assertTrue(player.getAbilities().mayfly, "a bat form may fly");
            TransformationHandler.requestTransformation(player, EntityType.getKey(EntityType.SPIDER));
            host.tick(2);
            assertSame(EntityType.SPIDER, host.client.player.getData(PlayerDataAttachments.ASPECT.get()).getCurrentTransformation());
            assertFalse(player.getAbilities().mayfly, "a spider does not fly");
            // The expected values work out as 20 - 16 = 4 less health and 0.3 / 0.25 = 1.2 times
            // the speed.
            assertEquals(maxHealth - 4, player.getMaxHealth(), 1e-6, "a spider's 16 health against the player's 20");
            assertEquals(speed * 1.2, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6, "a spider's speed 0.3 against 0.25");
        } finally {
            TransformationHandler.requestTransformation(player, null);
            host.tick(2);
        }

        // the form keeps its health and speed across a logout and login
        ServerPlayer spider = host.login("Webster");
        // Removing the player from the list logs it out, and the second login builds a new
        // ServerPlayer, so the form, health and speed checked below cannot come from the old
        // object.
        TransformationHandler.requestTransformation(spider, EntityType.getKey(EntityType.SPIDER));
        host.server.getPlayerList().remove(spider);
        spider = host.login("Webster");
        try {
            assertSame(EntityType.SPIDER, spider.getData(PlayerDataAttachments.ASPECT.get()).getCurrentTransformation());
            assertEquals(maxHealth - 4, spider.getMaxHealth(), 1e-6);
            assertEquals(speed * 1.2, spider.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        } finally {
            // The transformed player is reverted and logged out again so its form does not carry
            // into other tests.
            TransformationHandler.requestTransformation(spider, null);
            host.server.getPlayerList().remove(spider);
        }
    }

    @Test
    void anotherPlayerIsDrawnAsItsForm() {
        // A second player is logged in so the client has someone other than itself to draw.
        ServerPlayer other = host.login("Wolfie");
        try {
            TransformationHandler.requestTransformation(other, EntityType.getKey(form));
            host.tick(2);
            // the client sees the other player as the game's RemotePlayer would be
            AbstractClientPlayer seen = new AbstractClientPlayer(host.client.level, other.getGameProfile()) { };
            // Reloading the resource packs has the entity render dispatcher build its renderers
            // before render is called.
            host.client.reloadResourcePacks();
            // The assertion below needs the render handler to have made a proxy entity for this
            // player's UUID during this single draw at the origin with partial tick 1.
            host.client.getEntityRenderDispatcher().render(seen, 0, 0, 0, 0.0F, 1.0F, new PoseStack(),
                    host.client.renderBuffers().bufferSource(), 0xF000F0);
            assertSame(form, TransformationPlayerRenderHandler.getProxy(other.getUUID()).getType(), "drawn through a proxy of its form");
        } finally {
            // Cleanup reverts and logs out the player, then ticks once so the client sees it
            // leave.
            TransformationHandler.requestTransformation(other, null);
            host.server.getPlayerList().remove(other);
            host.tick();
        }
    }
}
