/*
 * Covers the ways into and around the Dream Realm dimension: the Sleepy effect running out, a full
 * sleep meter, the two dream-walking abilities, and per-biome time and weather overrides sent on
 * login. setUp saves the player's dream-realm data to an NBT tag, remembers element and rank, and
 * moves the player to HOME in the overworld. tearDown reverses each step, removes the gateway
 * block and zeroes the sleep meter. attuneGateway places a gateway block and claims it with the
 * packet the gateway screen sends, so any test that needs an attuned gateway calls it first. tap
 * presses skill keys through the client keyboard handler, so abilities run through the same key
 * handling a player's do.
 */
package net.tallanor.dots.dreamrealm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.ModHost;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.aspects.AbstractAspectRank;
import net.tallanor.dots.aspects.AspectRankTier;
import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.client.screen.LoadingTransitionScreen;
import net.tallanor.dots.common.SoulRank;
import net.tallanor.dots.handlers.KeybindHandler;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.C2S.C2SAssignAbilityPacket;
import net.tallanor.dots.network.packets.C2S.C2SClaimGatewayPacket;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.DreamRealmComponent;
import net.tallanor.dots.playerdata.LoadoutComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SleepComponent;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.AspectRankRegistry;
import net.tallanor.dots.registry.DawnBlockRegistry;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.tallanor.dots.registry.DawnEffectRegistry;
import net.tallanor.dots.registry.DreamRealmBiomeKeys;
import net.tallanor.dots.registry.DreamRealmBiomeTimeRegistry;
import net.tallanor.dots.registry.DreamRealmBiomeWeatherRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 16: Dream Realm - sleepy effect or full sleep meter take the player there, dream walking, per-biome time and weather sync. */
class DreamRealmTest {
    /**
     * The gateway block goes one below this position, so GATEWAY itself is where a player arriving
     * at the gateway stands.
     */
    private static final BlockPos GATEWAY = new BlockPos(2000, 70, 2000);
    private static final BlockPos HOME = new BlockPos(5, 64, 5);

    private ModHost host;
    private ServerPlayer dev;
    private ServerLevel dream;
    private DreamRealmComponent realm;
    /**
     * The realm component's state from setUp, loaded back in tearDown so attunements made by a
     * test do not leak.
     */
    private final CompoundTag saved = new CompoundTag();
    private AspectComponent aspect;
    private String element;
    private AbstractAspectRank rank;

    @BeforeEach
    void setUp() {
        host = TestGame.host();
        dev = host.player();
        dream = host.server.getLevel(DawnDimensionRegistry.DREAM_REALM_KEY);
        realm = dev.getData(PlayerDataAttachments.DREAM_REALM.get());
        realm.save(saved, null);
        aspect = dev.getData(PlayerDataAttachments.ASPECT.get());
        element = aspect.getSourceElement();
        rank = aspect.getAspectRank();
        dev.teleportTo(host.server.overworld(), HOME.getX() + 0.5, HOME.getY(), HOME.getZ() + 0.5, 0f, 0f);
        host.tick();
    }

    @AfterEach
    void tearDown() {
        dev = host.player();
        dev.teleportTo(host.server.overworld(), HOME.getX() + 0.5, HOME.getY(), HOME.getZ() + 0.5, 0f, 0f);
        dream.removeBlock(GATEWAY.below(), false);
        realm.load(saved, null);
        aspect.setSourceElement(element);
        aspect.setAspectRank(rank);
        dev.getData(PlayerDataAttachments.SLEEP.get()).setSleepValue(0);
        host.tick(2);
        host.client.setScreen(null);
    }

    /**
     * Sets a Shadow source element and a freshly rolled Shadow rank advanced by level steps. The
     * tests use 1 for Awakened and 2 for Master.
     */
    private void rankAt(int level) {
        aspect.setSourceElement(Element.SHADOW.getId());
        aspect.setAspectRank(AspectRankRegistry.advance(AspectRankRegistry.roll(Element.SHADOW, dev.getRandom()), level));
    }

    /** A Saint (its tier made here, as an addon's may be) claims the gateway below GATEWAY as its screen does, then goes back. */
    private void attuneGateway() {
        ServerLevel from = dev.serverLevel();
        Vec3 at = dev.position();
        dream.setBlock(GATEWAY.below(), DawnBlockRegistry.GATEWAY.get().defaultBlockState(), 3);
        // The player claims from inside the realm, two blocks along x from GATEWAY.
        dev.teleportTo(dream, GATEWAY.getX() + 2.5, GATEWAY.getY(), GATEWAY.getZ() + 0.5, 0f, 0f);
        AbstractAspectRank before = aspect.getAspectRank();
        // A Saint-tier rank is set only for the claim, and the previous rank goes back as soon as
        // the packet is handled.
        aspect.setAspectRank(new AbstractAspectRank(Element.SHADOW, 4, new AspectRankTier(SoulRank.Saint, 500.0, 5.0, List.of()),
                null, null, null, "Test Saint"));
        DawnNetwork.sendToServer(new C2SClaimGatewayPacket(GATEWAY.below()));
        // Two ticks let the client-sent packet reach the server and be handled before the rank is
        // swapped back.
        host.tick(2);
        aspect.setAspectRank(before);
        dev.teleportTo(from, at.x, at.y, at.z, 0f, 0f);
    }

    @Test
    void theSleepyEffectRunningOutTakesThePlayerToTheirGateway() {
        attuneGateway();
        // Stone at GATEWAY and the block above walls in the anchor. Arrival then has to pick
        // another spot, which the assertion below expects exactly one block away.
        dream.setBlock(GATEWAY, Blocks.STONE.defaultBlockState(), 3);
        dream.setBlock(GATEWAY.above(), Blocks.STONE.defaultBlockState(), 3);
        try {
            // A 3-tick Sleepy effect runs out within the 6 ticks that follow.
            dev.addEffect(new MobEffectInstance(DawnEffectRegistry.SLEEPY, 3, 0));
            host.tick(6);
            assertEquals(dream, dev.level(), "the effect running out takes the player into the Dream Realm");
            assertEquals(1.0, Math.sqrt(dev.blockPosition().distSqr(GATEWAY)), "the walled-in anchor moves to the nearest free stand");
            assertInstanceOf(LoadingTransitionScreen.class, host.client.screen);
            // Twelve more ticks give the player time to land, after which the loading screen must
            // have closed.
            host.tick(12);
            assertNull(host.client.screen, "the loading screen closes once the player has landed");
        } finally {
            dream.removeBlock(GATEWAY, false);
            dream.removeBlock(GATEWAY.above(), false);
        }
    }

    @Test
    void aFullSleepMeterPutsThePlayerToSleepUntilTheyAreAMaster() {
        attuneGateway();
        SleepComponent sleep = dev.getData(PlayerDataAttachments.SLEEP.get());
        rankAt(2);
        // The meter is filled while the player is a Master, so it should stay full because nothing
        // fires.
        sleep.setSleepValue(sleep.getMaxSleepValue());
        host.tick(2);
        assertTrue(sleep.isFull(), "a Master (rank level 2) no longer succumbs to sleep");

        // Dropping to Awakened with the meter still full lets one tick trigger sleep.
        rankAt(1);
        host.tick();
        assertEquals("You succumb to sleep...", dev.getReceivedMessages().get(dev.getReceivedMessages().size() - 1).getString());
        assertTrue(dev.hasEffect(MobEffects.BLINDNESS));
        assertEquals(0.0, sleep.getSleepValue(), 1.0);
        // Still in the overworld after 50 ticks but in the realm by 60: the transfer waits
        // somewhere between the two.
        host.tick(50);
        assertFalse(dev.level() == dream, "sleep takes a moment");
        host.tick(10);
        assertEquals(dream, dev.level());
        assertEquals(GATEWAY, dev.blockPosition());
    }

    @Test
    void dreamWalkingStepsInAndOutOfTheRealmAndBackToTheGateway() {
        LoadoutComponent loadout = dev.getData(PlayerDataAttachments.LOADOUT.get());
        SoulCoreComponent soul = dev.getData(PlayerDataAttachments.SOUL_CORE.get());
        int index = loadout.getCurrentLoadoutIndex();
        // A copy of the current loadout, put back in finally, because the test overwrites slots 0
        // and 1.
        Map<Integer, String> before = new HashMap<>(loadout.getCurrentLoadout());
        try {
            rankAt(2);
            // Slot 0 gets Walk and slot 1 Gateway; they are triggered below with SKILL_KEY_1 and
            // SKILL_KEY_2.
            DawnNetwork.sendToServer(new C2SAssignAbilityPacket(index, 0, "dream_walking.walk"));
            DawnNetwork.sendToServer(new C2SAssignAbilityPacket(index, 1, "dream_walking.gateway"));
            host.tick(2);
            soul.setMaxSoulEssence(500);
            soul.setSoulEssence(500);
            tap(KeybindHandler.SKILL_KEY_1);
            // Walk has no stored realm position yet, so the player stays in the overworld.
            assertFalse(dev.level() == dream, "no stored realm position: nothing to walk to");

            // Sleep is what first takes the player into the realm, which gives Walk and Gateway a
            // realm position to work from.
            dev.addEffect(new MobEffectInstance(DawnEffectRegistry.SLEEPY, 3, 0));
            host.tick(20);
            assertEquals(dream, dev.level(), "asleep, the player enters the realm");
            BlockPos realmSpot = dev.blockPosition();
            tap(KeybindHandler.SKILL_KEY_2);
            assertEquals(realmSpot, dev.blockPosition(), "no attuned gateway: Gateway refuses");
            attuneGateway();
            // 30 essence is too little for Gateway, so the player must not move; 500 is enough.
            soul.setSoulEssence(30);
            tap(KeybindHandler.SKILL_KEY_2);
            assertEquals(realmSpot, dev.blockPosition(), "too little essence for Gateway");
            soul.setSoulEssence(500);
            tap(KeybindHandler.SKILL_KEY_2);
            assertEquals(GATEWAY, dev.blockPosition(), "Gateway draws the player to their gateway");

            tap(KeybindHandler.SKILL_KEY_1);
            assertEquals(host.server.overworld(), dev.level(), "Walk steps back out at the waking-world anchor");
            // The waking-world anchor is the world spawn point, where the player joined.
            assertEquals(host.server.overworld().getSharedSpawnPos(), dev.blockPosition(), "kept from where the player joined");
            tap(KeybindHandler.SKILL_KEY_1);
            assertEquals(host.server.overworld(), dev.level(), "Walk is on cooldown");
            // 200 ticks let Walk's cooldown run out before it is tried again.
            host.tick(200);
            tap(KeybindHandler.SKILL_KEY_1);
            assertEquals(dream, dev.level());
            assertEquals(GATEWAY, dev.blockPosition(), "Walk steps back in where the player left the realm");
        } finally {
            // The slot map is cleared and refilled from the copy, and all cooldowns are dropped,
            // so later tests start with the old loadout and no cooldowns.
            loadout.getLoadoutMap(index).clear();
            loadout.getLoadoutMap(index).putAll(before);
            loadout.getAbilityCooldowns().clear();
        }
    }

    /** Presses and releases a key the way a player taps it, ticking the game after each. */
    private void tap(KeyMapping key) {
        // The key's bound code is read from the mapping, so a rebinding changes nothing here.
        int code = key.getKey().getValue();
        host.client.keyboardHandler.keyPress(0, code, 0, GLFW.GLFW_PRESS, 0);
        host.tick(2);
        host.client.keyboardHandler.keyPress(0, code, 0, GLFW.GLFW_RELEASE, 0);
        host.tick(2);
    }

    @Test
    void perBiomeTimeAndWeatherReachTheClientOnLogin() {
        try {
            DreamRealmBiomeTimeRegistry.setOverride(DreamRealmBiomeKeys.STORM_SEA, DreamRealmBiomeTimeRegistry.BiomeTimeProfile.alwaysDay());
            DreamRealmBiomeWeatherRegistry.setOverride(DreamRealmBiomeKeys.FORGOTTEN_SHORE, DreamRealmBiomeWeatherRegistry.BiomeWeatherProfile.alwaysRain());
            // Posting the login event makes the server send the current overrides to the client.
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(dev));
            // one JVM holds both sides' registry: empty it so only what the packets carry can fill it again
            DreamRealmBiomeTimeRegistry.replaceOverrides(Map.of());
            DreamRealmBiomeWeatherRegistry.replaceOverrides(Map.of());
            host.tick(2);
            assertEquals(DreamRealmBiomeTimeRegistry.Mode.ALWAYS_DAY, DreamRealmBiomeTimeRegistry.get(DreamRealmBiomeKeys.STORM_SEA).mode());
            assertEquals(DreamRealmBiomeWeatherRegistry.Mode.ALWAYS_RAIN, DreamRealmBiomeWeatherRegistry.get(DreamRealmBiomeKeys.FORGOTTEN_SHORE).mode());
            // Exactly one time override arrives: the one set for Storm Sea.
            assertEquals(1, DreamRealmBiomeTimeRegistry.getOverrides().size());
        } finally {
            // Both registries are emptied again, so no override reaches later tests.
            DreamRealmBiomeTimeRegistry.replaceOverrides(Map.of());
            DreamRealmBiomeWeatherRegistry.replaceOverrides(Map.of());
        }
    }
}
