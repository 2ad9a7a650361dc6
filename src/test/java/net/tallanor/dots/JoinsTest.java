/*
 * Drives several player-facing flows through the shared ModHost, on both the server and the client
 * side, and asserts their visible outcomes. The flows covered are sleeping into a Nightmare trial
 * and its wave objective, damage bonuses and resistances, summoning and dismissing a head memory,
 * trading an echo, implanting an enchantment from the Enchant screen, and a group of registry,
 * login-sync and data-generation lookups. Every test borrows one host that is shared across the
 * run. So each test undoes its changes to players, time, screens, slots and soul data in a finally
 * block, and later tests start from the same state.
 */
package net.tallanor.dots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import host.ModHost;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.tallanor.dots.attributes.general.WeakWillAttribute;
import net.tallanor.dots.client.renderer.soulsea.SoulSeaSunLevelRenderer;
import net.tallanor.dots.client.screen.EnchantScreen;
import net.tallanor.dots.client.screen.TradeScreen;
import net.tallanor.dots.enchantments.passive.FlowerOfEvilEnchantment;
import net.tallanor.dots.entities.echo.EchoTemplate;
import net.tallanor.dots.helpers.BonusHelper;
import net.tallanor.dots.helpers.CuriosHelper;
import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.helpers.NightmareArenaHelper;
import net.tallanor.dots.helpers.SoulSeaHelper;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.C2S.C2SDismissCurioMemoryPacket;
import net.tallanor.dots.network.packets.C2S.C2SSummonCurioMemoryPacket;
import net.tallanor.dots.network.packets.C2S.C2SUpdateTradeOfferPacket;
import net.tallanor.dots.network.packets.S2C.S2COpenEnchantScreenPacket;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.playerdata.SummonableRef;
import net.tallanor.dots.registry.AttributeRegistry;
import net.tallanor.dots.registry.BonusRegistry;
import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.tallanor.dots.registry.DawnItemRegistry;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.tallanor.dots.registry.SkillNodeRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Joins of gaps.md E (commit 9058de9): each test runs its part from the start and fails without its join. */
class JoinsTest {
    /**
     * TestGame.host() both starts the mod once and resets the dev player and the open screen, so
     * each test instance gets the common baseline.
     */
    private final ModHost host = TestGame.host();

    @Test
    void aFirstTrialReachesItsArenaAndItsWavesObjectiveTicksOnTheServerTick() {
        ServerPlayer dreamer = host.login("Dreamer");
        dreamer.getData(PlayerDataAttachments.ASPECT).setSourceElement("shadow"); // awakened, no rank: the First Trial is next
        ServerLevel nightmare = host.server.getLevel(DawnDimensionRegistry.NIGHTMARE_KEY);
        // The stand-in generates no terrain to land on: a shore site waits in the pool, as a pre-warm leaves one.
        NightmareArenaHelper.releaseSite(nightmare, NightmareArenaHelper.findArenaOrigin(nightmare, BlockPos.ZERO));
        long dayTime = host.server.overworld().getDayTime();
        // Day time 18000 falls at night, when a bed can be slept in. The previous time is saved
        // above and restored in finally.
        host.server.overworld().setDayTime(18000);
        try {
            dreamer.startSleepInBed(dreamer.blockPosition());
            // The ten ticks let the sleep attempt carry the player into the Nightmare dimension
            // and let the server tick drain the first wave into the arena.
            host.tick(10);
            assertEquals(DawnDimensionRegistry.NIGHTMARE_KEY, dreamer.level().dimension(), "the Dreamer lands in the arena");
            // The box is widened by 64 blocks horizontally and 512 vertically around the player.
            // The filter keeps only mobs whose target is the dreamer, so unrelated mobs in the
            // dimension are not counted.
            List<Mob> wave = nightmare.getEntitiesOfClass(Mob.class, dreamer.getBoundingBox().inflate(64, 512, 64), m -> m.getTarget() == dreamer);
            assertFalse(wave.isEmpty(), "the first wave is drained into the arena on the server tick");
            // The 10,000 damage kills every wave mob outright, so the objective sees the whole
            // wave die at once.
            wave.forEach(m -> m.hurt(dreamer.damageSources().playerAttack(dreamer), 10_000f));
            host.tick(105);
            assertTrue(dreamer.getReceivedMessages().stream().map(Component::getString).anyMatch("Wave 2/3 incoming..."::equals),
                    "the deaths reach the objective and its tick calls the next wave: " + dreamer.getReceivedMessages());
        } finally {
            // Removing the player from the player list logs them out. The assertion after the try
            // relies on this to check the return to the Overworld.
            host.server.getPlayerList().remove(dreamer);
            host.server.overworld().setDayTime(dayTime);
        }
        assertEquals(Level.OVERWORLD, dreamer.level().dimension(), "logging out ends the personal instance and sends the player back");
    }

    @Test
    void damageBonusesAndResistancesChangeTheDamageTaken() {
        ServerPlayer dev = host.player();
        ServerPlayer target = host.login("Target");
        try {
            BonusHelper.addPlayerDamageBonus(dev, BonusRegistry.GENERAL_BONUS, 0.5f);
            target.hurt(dev.damageSources().playerAttack(dev), 4f);
            // The target starts at 20 health. With the 0.5 general bonus, the 4 damage becomes 4 ×
            // 1.5 = 6, leaving 20 − 6 = 14.
            assertEquals(14f, target.getHealth(), 1e-4, "+50% general bonus");
            // The bonus is cleared before the second hit, so only the fire resistance changes it.
            BonusHelper.clearPlayerBonuses(dev);

            BonusHelper.addResistance(target, BonusRegistry.FIRE_RESISTANCE, 0.5f);
            // Resetting invulnerableTime stops the second hit from being dropped by the damage
            // cooldown left from the first. Then 50% resistance turns 4 damage into 2: 14 − 2 =
            // 12.
            target.invulnerableTime = 0;
            var inFire = host.server.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(DamageTypes.IN_FIRE);
            target.hurt(new DamageSource(inFire, dev), 4f);
            assertEquals(12f, target.getHealth(), 1e-4, "50% fire resistance");
        } finally {
            BonusHelper.clearPlayerBonuses(dev);
            host.server.getPlayerList().remove(target);
        }
    }

    @Test
    void aHeadMemoryIsSummonedAndDismissedFromTheHeadSlot() {
        ServerPlayer dev = host.player();
        SoulCoreComponent soul = dev.getData(PlayerDataAttachments.SOUL_CORE);
        // A copy of whatever the player wears is kept so the finally block can put it back in the
        // head slot.
        ItemStack worn = CuriosHelper.getStackInSlot(dev, "head", 0).copy();
        ItemStack crown = new ItemStack(DawnItemRegistry.CROWN_OF_TWILIGHT.get());
        MemoryHelper.giveMemoryToPlayer(dev, crown);
        // The head slot is emptied so the summoned crown has a free place to land.
        CuriosHelper.setStackInSlot(dev, "head", 0, ItemStack.EMPTY);
        try {
            DawnNetwork.sendToServer(new C2SSummonCurioMemoryPacket(crown));
            host.tick(2);
            assertTrue(MemoryHelper.isSameMemory(CuriosHelper.getStackInSlot(dev, "head", 0), crown), "summoned onto the head");

            DawnNetwork.sendToServer(new C2SDismissCurioMemoryPacket(crown));
            host.tick(2);
            assertTrue(CuriosHelper.getStackInSlot(dev, "head", 0).isEmpty(), "the head slot is empty again");
            // The soul core looks up the summon state by the memory UUID stored on the crown, so
            // this checks the server bookkeeping as well as the slot.
            assertFalse(soul.isMemorySummoned(crown.get(DawnDataComponents.MEMORY_UUID.get())));
        } finally {
            CuriosHelper.setStackInSlot(dev, "head", 0, worn);
            soul.clearSummonedMemories();
            soul.removeMemory(crown);
        }
    }

    @Test
    void anEchoWithoutASpawnEggReachesTheTradeScreen() {
        ServerPlayer dev = host.player();
        ServerPlayer other = host.login("Other");
        UUID echoId = UUID.randomUUID();
        // An Illusioner has no spawn egg, so the trade offer for this echo has no icon item to
        // show.
        dev.getData(PlayerDataAttachments.SOUL_CORE).addTemplate(new EchoTemplate(echoId, EntityType.ILLUSIONER, 20f, 20f));
        try {
            host.command("/trade Other");
            // The other player accepts through its own command source, which opens the trade
            // session for both sides.
            host.commands.performPrefixedCommand(other.createCommandSourceStack(), "trade accept");
            host.tick(2);
            TradeScreen screen = assertInstanceOf(TradeScreen.class, host.client.screen);
            DawnNetwork.sendToServer(new C2SUpdateTradeOfferPacket(new SummonableRef(SummonableRef.Type.ECHO, echoId), true));
            host.tick(2);
            GuiGraphics graphics = new GuiGraphics(host.client, host.client.renderBuffers().bufferSource());
            screen.render(graphics, 0, 0, 0);
            String label = EntityType.ILLUSIONER.getDescription().getString();
            // The expected text follows the screen's label cut: names longer than 14 characters
            // appear as their first 14 plus "...", and shorter names appear whole.
            assertTrue(graphics.drawnText().contains(label.length() > 14 ? label.substring(0, 14) + "..." : label),
                    "the session sync carries the offer with an empty icon: " + graphics.drawnText());
        } finally {
            // The cleanup cancels the session, removes the template and the second player, closes
            // the screen, and ticks so the client catches up before the next test.
            host.command("/trade cancel");
            dev.getData(PlayerDataAttachments.SOUL_CORE).removeTemplate(echoId);
            host.server.getPlayerList().remove(other);
            host.client.setScreen(null);
            host.tick(2);
        }
    }

    @Test
    void anEnchantmentMadeInTheEnchantScreenIsOnTheServersItem() {
        ServerPlayer dev = host.player();
        ItemStack held = dev.getMainHandItem().copy();
        String id = EnchantmentRegistry.KINGS_PROMISE.getPath();
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        sword.set(DawnDataComponents.IMPLANTED_COUNT.get(), 2);
        dev.setItemInHand(InteractionHand.MAIN_HAND, sword);
        dev.getData(PlayerDataAttachments.SORCERY).addDiscoveredEnchantmentId(id);
        try {
            // These ticks let the held sword and the discovered id reach the client's copy of the
            // player before the screen opens and the row is looked up.
            host.tick(2);
            DawnNetwork.sendToPlayer(new S2COpenEnchantScreenPacket(), dev); // what the Enchanting ability sends
            host.tick();
            EnchantScreen screen = assertInstanceOf(EnchantScreen.class, host.client.screen);
            int row = host.client.player.getData(PlayerDataAttachments.SORCERY).getDiscoveredEnchantments().indexOf(id);
            // The click lands in the Discovered list column: 20 pixels in from the right edge, and
            // 40 + 18 + row × 20 + 5 down. For example, row 0 gives y = 63 and row 2 gives y =
            // 103.
            screen.mouseClicked(screen.width - 20, 40 + 18 + row * 20 + 5, 0); // arm it in the Discovered list
            int[] slot = hoverUntil(screen, "Click to implant the armed enchantment here.");
            screen.mouseClicked(slot[0], slot[1], 0);
            host.tick(2);
            assertEquals(List.of(EnchantmentRegistry.KINGS_PROMISE), EnchantmentHelper.getMemoryEnchantments(dev.getMainHandItem()));
        } finally {
            host.client.setScreen(null);
            dev.setItemInHand(InteractionHand.MAIN_HAND, held);
            dev.getData(PlayerDataAttachments.SORCERY).removeDiscoveredEnchantmentId(id);
            // The client player holds its own copy of the sorcery data, so the id is removed there
            // too.
            host.client.player.getData(PlayerDataAttachments.SORCERY).removeDiscoveredEnchantmentId(id);
        }
    }

    // Moves the mouse over the screen, as a player looks for the spot, until the tooltip says so.
    private int[] hoverUntil(EnchantScreen screen, String tooltip) {
        // Scans the screen on a 4-pixel grid, row by row, rendering once per position until the
        // tooltip text is drawn. It returns the first matching point. A 200 × 100 screen costs at
        // most 50 × 25 = 1,250 renders, and an AssertionError is thrown if no point shows the
        // text.
        for (int y = 0; y < screen.height; y += 4) {
            for (int x = 0; x < screen.width; x += 4) {
                GuiGraphics graphics = new GuiGraphics(host.client, host.client.renderBuffers().bufferSource());
                screen.render(graphics, x, y, 0);
                if (graphics.drawnText().contains(tooltip)) return new int[] {x, y};
            }
        }
        throw new AssertionError("nowhere on the screen shows " + tooltip);
    }

    @Test
    void theSmallJoinsAreWhereTheGameFindsThem(@TempDir Path data) throws Exception {
        assertNotNull(SkillNodeRegistry.getNode("arcane_missile"), "RuneMissileAbility among the skill nodes");
        assertInstanceOf(FlowerOfEvilEnchantment.class, EnchantmentRegistry.get(EnchantmentRegistry.FLOWER_OF_EVIL));
        assertInstanceOf(WeakWillAttribute.class, AttributeRegistry.get(AttributeRegistry.id("weak_will")));

        // a player logging in inside the Soul Sea with an origin gets the sun placed over it
        ServerPlayer dev = host.player();
        // The player's level and coordinates are saved so the finally block can send them back
        // after the Soul Sea visit.
        ServerLevel was = dev.serverLevel();
        double x = dev.getX(), y = dev.getY(), z = dev.getZ();
        BlockPos origin = SoulSeaHelper.originFor(dev, dev.getData(PlayerDataAttachments.SOUL_CORE));
        dev.teleportTo(host.server.getLevel(DawnDimensionRegistry.SOUL_SEA_KEY), origin.getX() + 0.5, SoulSeaHelper.FLOOR_Y + 1, origin.getZ() + 0.5, 0f, 0f);
        host.tick();
        // The renderer's placements are cleared before the event, so the count below includes only
        // the sync caused by this login.
        SoulSeaSunLevelRenderer.clear();
        try {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(dev)); // as PlayerList.placeNewPlayer posts it
            host.tick();
            // Exactly one placement shows that the login event produced a single sun sync for the
            // player's origin.
            assertEquals(1, SoulSeaSunLevelRenderer.placements().size(), "the sun sync reached the client");
        } finally {
            dev.teleportTo(was, x, y, z, 0f, 0f);
            host.tick();
            SoulSeaSunLevelRenderer.clear();
        }

        // The data run writes the generated files under the temporary directory, and the root
        // advancement file is then read back from that location.
        host.runData(data);
        String root = Files.readString(data.resolve("data/shadow_slave/advancement/root.json"));
        assertTrue(root.contains("Nightmare Spell"), root);
    }
}
