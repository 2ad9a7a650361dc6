/*
 * Drives Dream Realm gateways through block use, the client screen, network packets and the spawn
 * event. Each test starts with two gateway blocks stacked at BASE and the player two blocks east.
 * The player's element, rank and Dream Realm data are saved first, so tearDown can put them back
 * after removing the blocks, returning to the overworld spawn and closing the screen. Components
 * are added before the first tick so the group resolves with them. The citadel test finds an ivory
 * tower by its structure placement and reads the client's flash list through reflection.
 */
package net.tallanor.dots.gateway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import host.ModHost;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.aspects.AbstractAspectRank;
import net.tallanor.dots.aspects.AspectRankTier;
import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.blocks.entity.GatewayBlockEntity;
import net.tallanor.dots.client.renderer.CitadelGatewayFlashRenderer;
import net.tallanor.dots.client.screen.GatewayScreen;
import net.tallanor.dots.common.SoulRank;
import net.tallanor.dots.gateway.components.SanctuaryGatewayComponent;
import net.tallanor.dots.handlers.KeybindHandler;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.C2S.C2SSetGatewayComponentRangePacket;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.DawnBlockRegistry;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.tallanor.dots.registry.GatewayComponentRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 17: Gateways - using one opens its screen; claim; component range; healing aura and sanctuary; citadel flash (H). */
class GatewayTest {
    private static final BlockPos BASE = new BlockPos(1500, 65, 1500);

    private ModHost host;
    private ServerPlayer dev;
    private ServerLevel dream;
    private AspectComponent aspect;
    private String element;
    private AbstractAspectRank rank;
    /**
     * Holds the player's Dream Realm data saved in setUp; loading it in tearDown undoes the
     * attunement a claim makes.
     */
    private final CompoundTag realm = new CompoundTag();

    @BeforeEach
    void setUp() {
        host = TestGame.host();
        dev = host.player();
        dream = host.server.getLevel(DawnDimensionRegistry.DREAM_REALM_KEY);
        aspect = dev.getData(PlayerDataAttachments.ASPECT.get());
        element = aspect.getSourceElement();
        rank = aspect.getAspectRank();
        dev.getData(PlayerDataAttachments.DREAM_REALM.get()).save(realm, null);
        // The two stacked blocks form one group; the lower one, BASE, is the controller the claim
        // test expects.
        dream.setBlock(BASE, DawnBlockRegistry.GATEWAY.get().defaultBlockState(), 3);
        dream.setBlock(BASE.above(), DawnBlockRegistry.GATEWAY.get().defaultBlockState(), 3);
        // no tick yet: a test installs its components before the group first resolves, as a loaded gateway has them
        dev.teleportTo(dream, BASE.getX() + 2.5, BASE.getY(), BASE.getZ() + 0.5, 0f, 0f);
    }

    @AfterEach
    void tearDown() {
        dream.removeBlock(BASE, false);
        dream.removeBlock(BASE.above(), false);
        aspect.setSourceElement(element);
        aspect.setAspectRank(rank);
        dev.getData(PlayerDataAttachments.DREAM_REALM.get()).load(realm, null);
        BlockPos spawn = host.server.overworld().getSharedSpawnPos();
        dev.teleportTo(host.server.overworld(), spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0f, 0f);
        host.tick(2);
        host.client.setScreen(null);
    }

    private GatewayBlockEntity gateway(BlockPos pos) {
        return (GatewayBlockEntity) dream.getBlockEntity(pos);
    }

    private void use(BlockPos pos) {
        // Uses the block with an empty hand, hitting its top face at the centre, then ticks so the
        // server's response reaches the client.
        dream.getBlockState(pos).useWithoutItem(dream, dev, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        host.tick(2);
    }

    private List<String> drawn() {
        // Renders the open screen once with the mouse at 0,0 and reads back its drawn text for the
        // label checks.
        GuiGraphics graphics = new GuiGraphics(host.client, host.client.renderBuffers().bufferSource());
        host.client.screen.render(graphics, 0, 0, 0f);
        return graphics.drawnText();
    }

    private void press(String label) {
        // Presses the first visible button whose label matches exactly, failing with an
        // AssertionError if none does; the ticks let the resulting packet be handled.
        host.client.screen.children().stream().filter(c -> c instanceof Button b && b.visible && b.getMessage().getString().equals(label))
                .map(Button.class::cast).findFirst().orElseThrow(() -> new AssertionError("no button " + label)).onPress();
        host.tick(2);
    }

    /** A Saint, the least soul rank that may claim a gateway (no built-in element reaches it: its tier is made here). */
    private void makeSaint() {
        aspect.setSourceElement(Element.SHADOW.getId());
        aspect.setAspectRank(new AbstractAspectRank(Element.SHADOW, 4, new AspectRankTier(SoulRank.Saint, 500.0, 5.0, List.of()),
                null, null, null, "Test Saint"));
    }

    @Test
    void usingAGatewayOpensItsScreenWhereASaintClaimsItAndSetsItsRange() {
        gateway(BASE).addComponent(GatewayComponentRegistry.SANCTUARY);
        gateway(BASE.above()).addComponent(GatewayComponentRegistry.HEALING_AURA);
        // Using the upper block opens the group's screen, which lists the components of both
        // blocks.
        use(BASE.above());
        assertInstanceOf(GatewayScreen.class, host.client.screen, "using the gateway opens its screen");
        List<String> text = drawn();
        assertTrue(text.contains("Unclaimed") && text.contains("Sanctuary") && text.contains("Healing Aura"),
                "the group's components show on the controller's screen: " + text);

        // Pressed before makeSaint, with the player's current rank, the claim is refused.
        press("Claim Gateway");
        assertFalse(gateway(BASE).hasOwner(), "a Sleeper may not claim a gateway");
        makeSaint();
        press("Claim Gateway");
        assertTrue(gateway(BASE).isOwner(dev), "the claim goes to the group's controller");
        assertTrue(drawn().contains("Owner: Dev"), "the open screen shows the new owner");
        assertEquals(BASE, dev.getData(PlayerDataAttachments.DREAM_REALM.get()).getGatewayPosition(), "the claimer is attuned to it");

        // Using the controller again reopens the screen for the owner, where +10 adds to the
        // sanctuary's range.
        use(BASE);
        press("+10");
        SanctuaryGatewayComponent sanctuary = (SanctuaryGatewayComponent) gateway(BASE).getComponent(GatewayComponentRegistry.SANCTUARY);
        assertEquals(SanctuaryGatewayComponent.DEFAULT_RADIUS + 10, sanctuary.getRange(), "the owner's +10 reaches the component");
        // Sending 10,000 straight through the network checks that the server clamps the range.
        DawnNetwork.sendToServer(new C2SSetGatewayComponentRangePacket(BASE, GatewayComponentRegistry.SANCTUARY.toString(), 10_000));
        host.tick(2);
        assertEquals(SanctuaryGatewayComponent.MAX_RADIUS, sanctuary.getRange(), "the range is clamped to the component's maximum");

        // From twenty blocks away the same packet is refused, so the range stays at MAX_RADIUS
        // instead of dropping to 50.
        dev.teleportTo(dream, BASE.getX() + 20.5, BASE.getY(), BASE.getZ() + 0.5, 0f, 0f);
        DawnNetwork.sendToServer(new C2SSetGatewayComponentRangePacket(BASE, GatewayComponentRegistry.SANCTUARY.toString(), 50));
        host.tick(2);
        assertEquals(SanctuaryGatewayComponent.MAX_RADIUS, sanctuary.getRange(), "edits from afar are refused");
        ServerPlayer ally = host.login("Ally");
        try {
            // Ownership passes to a second player and the first moves back beside the gateway, so
            // only ownership differs from the accepted edit.
            gateway(BASE).setOwner(ally);
            dev.teleportTo(dream, BASE.getX() + 2.5, BASE.getY(), BASE.getZ() + 0.5, 0f, 0f);
            DawnNetwork.sendToServer(new C2SSetGatewayComponentRangePacket(BASE, GatewayComponentRegistry.SANCTUARY.toString(), 50));
            host.tick(2);
            assertEquals(SanctuaryGatewayComponent.MAX_RADIUS, sanctuary.getRange(), "only the owner edits the range");
        } finally {
            // Removes the second player in finally, so it isn't left logged in for later tests.
            host.server.getPlayerList().remove(ally);
        }
    }

    @Test
    void theHealingAuraAndSanctuaryActWhileTheOwnerIsOnline() {
        GatewayBlockEntity gateway = gateway(BASE);
        gateway.addComponent(GatewayComponentRegistry.HEALING_AURA);
        gateway.addComponent(GatewayComponentRegistry.SANCTUARY);
        // The player's health is kept for restoring in finally.
        float health = dev.getHealth();
        try {
            dev.setHealth(10f);
            host.tick(45);
            assertEquals(10f, dev.getHealth(), "no owner online: the aura rests");
            // With the online player as owner both components act; 45 more ticks give the aura
            // time to heal.
            gateway.setOwner(dev);
            host.tick(45);
            assertTrue(dev.getHealth() > 10f, "the owner's aura mends a player beside the gateway");

            // The test expects the default sanctuary radius to cover 50 blocks from BASE but not
            // 150.
            assertTrue(spawnCancelled(BASE.offset(50, 0, 0), MobSpawnType.NATURAL), "no natural spawn within the sanctuary");
            assertFalse(spawnCancelled(BASE.offset(150, 0, 0), MobSpawnType.NATURAL), "outside its radius spawns go on");
            assertFalse(spawnCancelled(BASE.offset(50, 0, 0), MobSpawnType.COMMAND), "a summoned mob is not blocked");
            dream.removeBlock(BASE, false);
            dream.removeBlock(BASE.above(), false);
            host.tick(45);
            assertFalse(spawnCancelled(BASE.offset(50, 0, 0), MobSpawnType.NATURAL), "the sanctuary lapses once the gateway stops ticking");
        } finally {
            dev.setHealth(health);
        }
    }

    /** Posts FinalizeSpawnEvent as the game's spawners do before a mob joins the level. */
    private boolean spawnCancelled(BlockPos at, MobSpawnType type) {
        // The zombie is never added to the level; it only carries the event.
        Zombie zombie = new Zombie(EntityType.ZOMBIE, dream);
        FinalizeSpawnEvent event = new FinalizeSpawnEvent(zombie, dream, at.getX(), at.getY(), at.getZ(), type);
        NeoForge.EVENT_BUS.post(event);
        return event.isSpawnCancelled();
    }

    @Test
    void insideACitadelTheGatewaysFlashUntilHIsPressed() throws Exception {
        // the realm's ivory towers stand where their structure set places them: the player comes to one's chunk
        StructureSet towers = dream.registryAccess().registryOrThrow(Registries.STRUCTURE_SET).get(ResourceLocation.fromNamespaceAndPath("dots", "ivory_tower"));
        StructureStart tower = StructureStart.INVALID_START;
        // Scans chunks 0 to 511 on both axes until one holds a valid tower start; if none is
        // found, tower stays INVALID_START.
        for (int x = 0; x < 512 && !tower.isValid(); x++) {
            for (int z = 0; z < 512 && !tower.isValid(); z++) {
                // Chunks the placement rejects are skipped before getChunk, so only candidate
                // chunks are loaded and generated.
                if (!towers.placement().isStructureChunk(dream.getChunkSource().getGeneratorState(), x, z)) continue;
                // getOrDefault keeps the current tower when the chunk holds no start for the set's
                // first structure.
                tower = dream.getChunk(x, z).getAllStarts().getOrDefault(towers.structures().get(0).structure().value(), tower);
            }
        }
        BoundingBox box = tower.getBoundingBox();
        // The gateways go at the box's minimum corner, inside the tower's bounds.
        BlockPos gate = new BlockPos(box.minX(), box.minY(), box.minZ());
        dream.setBlock(gate, DawnBlockRegistry.GATEWAY.get().defaultBlockState(), 3);
        dream.setBlock(gate.above(), DawnBlockRegistry.GATEWAY.get().defaultBlockState(), 3);
        dev.teleportTo(dream, gate.getX() + 0.5, gate.getY(), gate.getZ() + 0.5, 0f, 0f);
        // The renderer's private static gateways list is read by reflection; field.get(null) works
        // because the field is static.
        Field field = CitadelGatewayFlashRenderer.class.getDeclaredField("gateways");
        field.setAccessible(true);
        try {
            host.tick(20);
            assertEquals(List.of(gate, gate.above()), field.get(null), "the client learns the citadel's gateways");

            // The key must be bound to H; each press and release toggles the flash and posts a
            // message on the client.
            int key = KeybindHandler.TOGGLE_GATEWAY_FLASH_KEY.getKey().getValue();
            assertEquals(GLFW.GLFW_KEY_H, key);
            host.client.keyboardHandler.keyPress(0, key, 0, GLFW.GLFW_PRESS, 0);
            host.client.keyboardHandler.keyPress(0, key, 0, GLFW.GLFW_RELEASE, 0);
            assertEquals("Gateway flash off", last(host.client.player.getReceivedMessages()));
            host.client.keyboardHandler.keyPress(0, key, 0, GLFW.GLFW_PRESS, 0);
            host.client.keyboardHandler.keyPress(0, key, 0, GLFW.GLFW_RELEASE, 0);
            assertEquals("Gateway flash on", last(host.client.player.getReceivedMessages()));

            // Forty blocks east of the corner is expected to be outside the citadel, so the list
            // empties.
            dev.teleportTo(dream, gate.getX() + 40.5, gate.getY(), gate.getZ() + 0.5, 0f, 0f);
            host.tick(20);
            assertEquals(List.of(), field.get(null), "leaving the citadel clears the flash");
        } finally {
            dream.removeBlock(gate, false);
            dream.removeBlock(gate.above(), false);
        }
    }

    private static String last(List<net.minecraft.network.chat.Component> messages) {
        // Returns the newest message's text; an empty list throws.
        return messages.get(messages.size() - 1).getString();
    }
}
