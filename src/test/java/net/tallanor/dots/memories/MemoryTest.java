/*
 * Exercises the memory lifecycle through the test host. A token in the inventory becomes a
 * soul-core memory, which the Summoning Wheel opened with G then summons and dismisses, while
 * armour-set and curio memories are placed by packet into their slots and displace what was worn.
 * Summoned memories resist tossing and death and return on respawn, and the Essence Pearl and the
 * memory arrow are used up and then wait for a resummon tick. carries looks for a memory UUID in
 * the main inventory, and sameMemory compares two stacks by that UUID, the MEMORY_UUID component
 * that addMemory is seen to set on the stack it receives. Every test removes its memories in
 * finally, since the soul core persists across tests.
 */
package net.tallanor.dots.memories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import host.ModHost;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ArrowLooseEvent;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.client.screen.SummoningWheelScreen;
import net.tallanor.dots.helpers.CuriosHelper;
import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.items.MemoryTokenItem;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.C2S.C2SAssignSummoningSlotPacket;
import net.tallanor.dots.network.packets.C2S.C2SDismissArmorMemoryPacket;
import net.tallanor.dots.network.packets.C2S.C2SDismissCurioMemoryPacket;
import net.tallanor.dots.network.packets.C2S.C2SSummonArmorMemoryPacket;
import net.tallanor.dots.network.packets.C2S.C2SSummonCurioMemoryPacket;
import net.tallanor.dots.network.packets.C2S.C2SSummonItemMemoryPacket;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.playerdata.SummonableRef;
import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.registry.DawnItemRegistry;
import net.tallanor.dots.registry.EnchantmentRegistry;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 11: tokens give memories; the Summoning Wheel (G) summons and dismisses them; protection, the Essence Pearl and the memory arrow. */
class MemoryTest {

    /**
     * Scans only the main inventory list, not the armour, offhand or curios, for a non-empty stack
     * tagged with the given memory UUID.
     */
    private static boolean carries(ServerPlayer player, UUID memory) {
        return player.getInventory().items.stream().anyMatch(s -> !s.isEmpty() && memory.equals(s.get(DawnDataComponents.MEMORY_UUID.get())));
    }

    // G pressed, the pointer on the wheel's top slot (slot 0), one click
    private static void clickTopSlotOfTheWheel(ModHost host) {
        // The key press goes through the client's keyboard handler, as a real press of G would,
        // and the next line checks that it opened the wheel.
        host.client.keyboardHandler.keyPress(0, GLFW.GLFW_KEY_G, 0, GLFW.GLFW_PRESS, 0);
        assertInstanceOf(SummoningWheelScreen.class, host.client.screen);
        // The pointer goes to the horizontal centre of the window and 100 pixels above its
        // vertical centre, toward slot 0 at the top of the wheel; for an 800 by 600 window that is
        // (400, 200).
        double x = host.client.getWindow().getScreenWidth() / 2.0;
        double y = host.client.getWindow().getScreenHeight() / 2.0 - 100;
        host.client.mouseHandler.onMove(0, x, y);
        // A frame is drawn between the move and the click, so the screen has rendered with the
        // pointer over slot 0 before the press arrives.
        host.client.renderFrame(true);
        host.client.mouseHandler.onPress(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
        // The screen is closed by hand, and two ticks let the server act on what the click sent.
        host.client.setScreen(null);
        host.tick(2);
    }

    @Test
    void aTokenGivesAMemoryThatTheSummoningWheelSummonsAndDismisses() {
        ModHost host = TestGame.host();
        ServerPlayer player = host.player();
        player.getInventory().clearContent();
        SoulCoreComponent core = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        int before = core.getMemories().size();
        // The token is only put into the inventory, not used, and a single tick is enough for it
        // to be absorbed.
        player.addItem(MemoryTokenItem.of(new ItemStack(DawnItemRegistry.MIDNIGHT_SHARD.get())));
        host.tick();
        assertEquals(before + 1, core.getMemories().size(), "the token gives its memory");
        assertTrue(player.getInventory().isEmpty(), "and is used up");
        // The new memory is expected at index before, the old end of the list, which means
        // addMemory appends.
        ItemStack memory = core.getMemories().get(before);
        UUID id = memory.get(DawnDataComponents.MEMORY_UUID.get());
        try {
            // Slot 0 of the wheel is bound to this memory by UUID, and the finally block sends
            // null to unbind it.
            DawnNetwork.sendToServer(new C2SAssignSummoningSlotPacket(0, new SummonableRef(SummonableRef.Type.MEMORY, id)));
            host.tick(2);
            clickTopSlotOfTheWheel(host);
            assertTrue(carries(player, id), "summoned into the inventory");
            // A second click on the same slot toggles it: with the memory already out, the slot
            // dismisses it.
            clickTopSlotOfTheWheel(host);
            assertFalse(carries(player, id), "dismissed back into the soul core");
            assertFalse(core.isMemorySummoned(id));
        } finally {
            DawnNetwork.sendToServer(new C2SAssignSummoningSlotPacket(0, null));
            host.tick(2);
            core.removeMemory(memory);
        }
    }

    @Test
    void armourSetAndCurioMemoriesAreSummonedIntoTheirSlotsAndDismissed() {
        ModHost host = TestGame.host();
        ServerPlayer player = host.player();
        player.getInventory().clearContent();
        SoulCoreComponent core = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        ItemStack shroud = new ItemStack(DawnItemRegistry.PUPPETEERS_SHROUD_MEMORY.get());
        ItemStack mantle = new ItemStack(DawnItemRegistry.NIGHTMARE_MANTLE.get());
        core.addMemory(shroud);
        core.addMemory(mantle);
        // a full inventory, and a chestplate worn where the set goes
        player.getInventory().items.replaceAll(s -> new ItemStack(Items.STICK));
        // A worn iron chestplate takes the slot the set needs, so the test can check that it is
        // displaced.
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        try {
            DawnNetwork.sendToServer(new C2SSummonArmorMemoryPacket(shroud));
            DawnNetwork.sendToServer(new C2SSummonCurioMemoryPacket(mantle));
            // Both summon packets are sent before one two-tick wait, so they are handled together.
            host.tick(2);
            UUID shroudId = shroud.get(DawnDataComponents.MEMORY_UUID.get());
            // The shroud set is expected in chest, legs and feet, each piece tagged with the
            // shroud's memory UUID; the head slot is not checked.
            for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
                assertEquals(shroudId, player.getItemBySlot(slot).get(DawnDataComponents.MEMORY_UUID.get()), slot + " piece of the set");
            }
            assertTrue(sameMemory(CuriosHelper.getStackInSlot(player, "garment", 0), mantle));
            // The displaced chestplate is looked for as an item entity within 4 blocks of the
            // player, and exactly one must be found.
            assertEquals(1, player.level().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(4),
                    e -> e.getItem().is(Items.IRON_CHESTPLATE)).size(), "the displaced chestplate is dropped, not lost");

            DawnNetwork.sendToServer(new C2SDismissArmorMemoryPacket(shroud));
            DawnNetwork.sendToServer(new C2SDismissCurioMemoryPacket(mantle));
            host.tick(2);
            assertTrue(player.getItemBySlot(EquipmentSlot.CHEST).isEmpty());
            assertTrue(CuriosHelper.getStackInSlot(player, "garment", 0).isEmpty());
            assertTrue(core.getSummonedMemories().isEmpty());
        } finally {
            // Discards every item entity near the player, including the dropped chestplate, so it
            // cannot be counted by a later test.
            player.level().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(4), e -> true).forEach(ItemEntity::discard);
            core.removeMemory(shroud);
            core.removeMemory(mantle);
            core.clearSummonedMemories();
            player.getInventory().clearContent();
            CuriosHelper.setStackInSlot(player, "garment", 0, ItemStack.EMPTY);
        }
    }

    /**
     * Compares by memory UUID rather than by stack equality; a must be non-empty and tagged,
     * because an untagged a would make get return null and the equals call would then throw.
     */
    private static boolean sameMemory(ItemStack a, ItemStack b) {
        return !a.isEmpty() && a.get(DawnDataComponents.MEMORY_UUID.get()).equals(b.get(DawnDataComponents.MEMORY_UUID.get()));
    }

    @Test
    void memoriesCannotBeTossedOrLostOnDeathAndComeBackOnRespawn() {
        ModHost host = TestGame.host();
        ServerPlayer player = host.player();
        player.getInventory().clearContent();
        SoulCoreComponent core = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        ItemStack memory = new ItemStack(DawnItemRegistry.MIDNIGHT_SHARD.get());
        core.addMemory(memory);
        UUID id = memory.get(DawnDataComponents.MEMORY_UUID.get());
        try {
            DawnNetwork.sendToServer(new C2SSummonItemMemoryPacket(memory));
            host.tick(2);
            assertTrue(carries(player, id));

            // The first non-empty stack is the summoned shard, since the inventory was cleared
            // before the summon.
            ItemStack held = player.getInventory().items.stream().filter(s -> !s.isEmpty()).findFirst().orElseThrow();
            // The stack is taken out of its slot first, as a toss would do, and then dropped with
            // throwRandomly set to true.
            player.getInventory().items.set(player.getInventory().items.indexOf(held), ItemStack.EMPTY);
            // A null return means no item entity was made, and carries then shows that the stack
            // was put back.
            assertEquals(null, player.drop(held, true), "a memory is not tossed");
            assertTrue(carries(player, id), "it comes back to the inventory");

            // Float.MAX_VALUE of generic damage kills the player outright so the death path runs.
            player.hurt(player.damageSources().generic(), Float.MAX_VALUE);
            // Looks within 8 blocks of the body for any item entity carrying the memory's UUID.
            assertTrue(player.level().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(8), e -> id.equals(e.getItem().get(DawnDataComponents.MEMORY_UUID.get()))).isEmpty(),
                    "a memory is not dropped on death");
            // respawn is called on the client player, so the request reaches the server as it
            // would from the death screen.
            host.client.player.respawn(); // the death screen's Respawn
            host.tick(2);
            // The server replaces the ServerPlayer object on respawn, so host.player() now returns
            // a new instance and the old reference no longer reflects the live player.
            assertNotSame(player, host.player(), "respawned");
            assertTrue(carries(host.player(), id), "the summoned memory comes back on respawn");
        } finally {
            // host.player() is read again because the reference taken at the start is stale after
            // respawn, and the soul core is fetched from the new player.
            ServerPlayer now = host.player();
            now.getData(PlayerDataAttachments.SOUL_CORE.get()).removeMemory(memory);
            now.getData(PlayerDataAttachments.SOUL_CORE.get()).clearSummonedMemories();
            now.getInventory().clearContent();
            now.setHealth(now.getMaxHealth());
        }
    }

    @Test
    void theEssencePearlIsConsumedAndCoolsDownAndTheArrowLastsItsShots() {
        ModHost host = TestGame.host();
        ServerPlayer player = host.player();
        player.getInventory().clearContent();
        SoulCoreComponent core = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        ItemStack pearl = new ItemStack(DawnItemRegistry.ESSENCE_PEARL.get());
        ItemStack arrow = new ItemStack(DawnItemRegistry.MEMORY_ARROW.get());
        EnchantmentHelper.addMemoryEnchantment(arrow, EnchantmentRegistry.LINGERING_SORROW);
        core.addMemory(pearl);
        core.addMemory(arrow);
        UUID pearlId = pearl.get(DawnDataComponents.MEMORY_UUID.get());
        try {
            DawnNetwork.sendToServer(new C2SSummonItemMemoryPacket(pearl));
            host.tick(2);
            // The first non-empty inventory stack, the summoned pearl, is put in the main hand so
            // it can be used with MAIN_HAND.
            player.setItemSlot(EquipmentSlot.MAINHAND, player.getInventory().items.stream().filter(s -> !s.isEmpty()).findFirst().orElseThrow());
            // Item.use is called directly, so the check depends only on the item's own use logic
            // and not on client input.
            player.getMainHandItem().getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
            assertTrue(player.hasEffect(MobEffects.NIGHT_VISION) && player.hasEffect(MobEffects.WATER_BREATHING));
            assertFalse(carries(player, pearlId), "the pearl is used up");
            // The soul core still holds the pearl's record after use; it is found again by UUID,
            // and that record is what the next summon request names.
            ItemStack exhausted = core.findMemoryByUUID(pearlId).orElseThrow();
            DawnNetwork.sendToServer(new C2SSummonItemMemoryPacket(exhausted));
            host.tick(2);
            assertFalse(carries(player, pearlId), "and cannot be summoned again before its cooldown");

            DawnNetwork.sendToServer(new C2SSummonItemMemoryPacket(arrow));
            host.tick(2);
            // The bow is built directly from a new BowItem with default properties rather than
            // taken from Items, and it serves only as the weapon for getProjectile and the loose
            // events.
            ItemStack bow = new ItemStack(new BowItem(new Item.Properties()));
            for (int shot = 1; shot <= 4; shot++) {
                // Each ArrowLooseEvent carries a charge of 20, and the memory arrow must still be
                // found as ammunition after each of the first four shots.
                NeoForge.EVENT_BUS.post(new ArrowLooseEvent(player, bow, 20));
                assertFalse(player.getProjectile(bow).isEmpty(), "the arrow lasts after shot " + shot);
            }
            NeoForge.EVENT_BUS.post(new ArrowLooseEvent(player, bow, 20));
            assertTrue(player.getProjectile(bow).isEmpty(), "Lingering Sorrow's fifth shot exhausts it");
            // Once the arrow is exhausted, its soul-core record holds a resummon-ready game tick
            // later than now; if the value is absent it defaults to 0, which fails the check.
            assertTrue(core.findMemoryByUUID(arrow.get(DawnDataComponents.MEMORY_UUID.get())).orElseThrow()
                    .getOrDefault(DawnDataComponents.AMMO_RESUMMON_READY_TICK.get(), 0L) > player.level().getGameTime());
        } finally {
            core.removeMemory(pearl);
            core.removeMemory(arrow);
            core.clearSummonedMemories();
            player.getInventory().clearContent();
            player.removeEffect(MobEffects.NIGHT_VISION);
            player.removeEffect(MobEffects.WATER_BREATHING);
        }
    }
}
