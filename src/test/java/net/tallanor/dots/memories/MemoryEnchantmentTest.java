/*
 * Exercises the four ways a memory enchantment acts on a live game host: passive effects checked
 * each tick for items held, worn, in a curio slot or spread over a full armour set; on-attack
 * effects when the holder hits; active abilities fired by an activation packet, with their cost
 * and cooldown; and study requests that discover an enchantment after a delay. Each test follows
 * the same flow: put enchanted stacks on the player, send client-to-server packets through
 * DawnNetwork, advance the host by ticks, then read player data and item data components. Each
 * test also undoes the player changes it made, most of them in a finally block.
 */
package net.tallanor.dots.memories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import host.ModHost;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.helpers.AspectRankHelper;
import net.tallanor.dots.helpers.CuriosHelper;
import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.C2S.C2SActivateMemoryAbilityPacket;
import net.tallanor.dots.network.packets.C2S.C2SStudyMemoryPacket;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.playerdata.SorceryComponent;
import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.registry.DawnItemRegistry;
import net.tallanor.dots.registry.EnchantmentRegistry;
import org.junit.jupiter.api.Test;

/** Job 10: memory enchantments act per tick (passive), on hits (on-attack), by C2SActivateMemoryAbilityPacket (active) and are studied. */
class MemoryEnchantmentTest {

    /**
     * Writes the memory enchantment onto the given stack and returns that same stack, so a test
     * can build and equip an enchanted item in one expression.
     */
    private static ItemStack enchanted(ItemStack stack, ResourceLocation enchantment) {
        EnchantmentHelper.addMemoryEnchantment(stack, enchantment);
        return stack;
    }

    // King's Resentment pulses Weakness each tick it is carried where the tick looks for it
    private static boolean weakAfterTick(ModHost host, ServerPlayer player) {
        // Removing Weakness first makes the result show only what this one tick applied; an effect
        // left over from an earlier check would make a negative case, such as the incomplete set,
        // wrongly come out true.
        player.removeEffect(MobEffects.WEAKNESS);
        host.tick();
        return player.hasEffect(MobEffects.WEAKNESS);
    }

    @Test
    void passiveEnchantmentsActEachTickWhereverTheMemoryIsCarried() {
        ModHost host = TestGame.host();
        ServerPlayer player = host.player();
        player.getInventory().clearContent();
        // Baseline: with nothing carried, a tick must not apply Weakness, so the true results
        // below come from the enchanted items.
        assertFalse(weakAfterTick(host, player));

        player.setItemSlot(EquipmentSlot.MAINHAND, enchanted(new ItemStack(Items.IRON_SWORD), EnchantmentRegistry.KINGS_PROMISE));
        assertTrue(weakAfterTick(host, player), "held");
        // clearContent empties the vanilla main, armour and offhand lists, so the held sword is
        // gone before the worn chestplate is tried.
        player.getInventory().clearContent();

        player.setItemSlot(EquipmentSlot.CHEST, enchanted(new ItemStack(Items.IRON_CHESTPLATE), EnchantmentRegistry.KINGS_PROMISE));
        assertTrue(weakAfterTick(host, player), "worn");
        player.getInventory().clearContent();

        CuriosHelper.setStackInSlot(player, "garment", 0, enchanted(new ItemStack(DawnItemRegistry.NIGHTMARE_MANTLE.get()), EnchantmentRegistry.KINGS_PROMISE));
        assertTrue(weakAfterTick(host, player), "curio");
        // The curio slot is not one of the vanilla inventory lists, so it is emptied through
        // CuriosHelper rather than by clearContent.
        CuriosHelper.setStackInSlot(player, "garment", 0, ItemStack.EMPTY);

        // one piece of a vanilla armour-set memory acts only when the whole set is worn
        UUID set = UUID.randomUUID();
        // Only the chestplate holds the enchantment; it is given an IMPLANTED_COUNT and the set's
        // MEMORY_UUID, and the three pieces added below get the same UUID but no enchantment of
        // their own.
        ItemStack piece = enchanted(new ItemStack(Items.IRON_CHESTPLATE), EnchantmentRegistry.KINGS_PROMISE);
        piece.set(DawnDataComponents.IMPLANTED_COUNT.get(), 1);
        piece.set(DawnDataComponents.MEMORY_UUID.get(), set);
        player.setItemSlot(EquipmentSlot.CHEST, piece);
        assertFalse(weakAfterTick(host, player), "an incomplete vanilla set");
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
            // The nested condition picks the iron piece for each remaining slot: helmet for HEAD,
            // leggings for LEGS, boots for FEET.
            ItemStack other = new ItemStack(slot == EquipmentSlot.HEAD ? Items.IRON_HELMET : slot == EquipmentSlot.LEGS ? Items.IRON_LEGGINGS : Items.IRON_BOOTS);
            other.set(DawnDataComponents.IMPLANTED_COUNT.get(), 1);
            other.set(DawnDataComponents.MEMORY_UUID.get(), set);
            player.setItemSlot(slot, other);
        }
        // All four armour slots now hold stacks with the same MEMORY_UUID, and only then does the
        // chestplate's enchantment apply Weakness.
        assertTrue(weakAfterTick(host, player), "the complete vanilla set");
        player.getInventory().clearContent();
        // The last check left Weakness on the player, so it is removed along with the items.
        player.removeEffect(MobEffects.WEAKNESS);
    }

    @Test
    void onAttackEnchantmentActsWhenTheHolderHits() {
        ModHost host = TestGame.host();
        ServerPlayer player = host.player();
        // A second player is logged in as the target, and finally removes it from the server's
        // player list again.
        ServerPlayer victim = host.login("Whispered");
        try {
            player.getInventory().clearContent();
            player.setItemSlot(EquipmentSlot.MAINHAND, enchanted(new ItemStack(Items.IRON_SWORD), EnchantmentRegistry.SINISTER_WHISPER));
            player.attack(victim);
            // One hit with the on-attack sword raises the victim's madness to exactly 1.
            assertEquals(1, victim.getData(PlayerDataAttachments.SOUL_CORE.get()).getMadness());

            // a passive enchantment on the weapon does nothing on the hit
            victim.invulnerableTime = 0;
            player.setItemSlot(EquipmentSlot.MAINHAND, enchanted(new ItemStack(Items.IRON_SWORD), EnchantmentRegistry.KINGS_PROMISE));
            player.attack(victim);
            // The victim's invulnerableTime was zeroed before this second hit, so vanilla's
            // post-damage immunity does not cut the hit short; madness staying at 1 then shows
            // that the passive enchantment did nothing.
            assertEquals(1, victim.getData(PlayerDataAttachments.SOUL_CORE.get()).getMadness());
        } finally {
            player.getInventory().clearContent();
            host.server.getPlayerList().remove(victim);
        }
    }

    @Test
    void activeAbilityRunsFromThePacketAndKeepsItsCooldownAndCost() {
        ModHost host = TestGame.host();
        ServerPlayer player = host.player();
        player.getInventory().clearContent();
        SoulCoreComponent core = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        // The old maximum is saved here and put back in finally, while 1000 stays in force for the
        // whole test.
        double maxBefore = core.getMaxSoulEssence();
        core.setMaxSoulEssence(1000);
        core.setSoulEssence(100);
        // Starting at 20 health makes the 17 checked below a payment of 3 health.
        player.setHealth(20);
        try {
            player.setItemSlot(EquipmentSlot.MAINHAND, enchanted(new ItemStack(Items.IRON_SWORD), EnchantmentRegistry.SECOND_WIND));
            // Each request is followed by two ticks so that the server handles the packet before
            // the checks run.
            DawnNetwork.sendToServer(new C2SActivateMemoryAbilityPacket(EnchantmentRegistry.SECOND_WIND));
            host.tick(2);
            assertEquals(17.0F, player.getHealth(), 0.01F, "Second Wind pays its health");
            // Essence was set to 100, so at least 125 afterwards means the ability added 25 or
            // more.
            assertTrue(core.getSoulEssence() >= 125, "and refills essence: " + core.getSoulEssence());

            // on cooldown: a second request does nothing
            player.invulnerableTime = 0;
            DawnNetwork.sendToServer(new C2SActivateMemoryAbilityPacket(EnchantmentRegistry.SECOND_WIND));
            host.tick(2);
            // Health staying at 17 after the repeat request shows that the cooldown from the first
            // activation holds.
            assertEquals(17.0F, player.getHealth(), 0.01F);

            // an ability the player does not carry is refused
            DawnNetwork.sendToServer(new C2SActivateMemoryAbilityPacket(EnchantmentRegistry.SOUL_ANCHOR));
            host.tick(2);
            // The main hand still holds the Second Wind sword, so nothing carried has Soul Anchor,
            // and the request must leave the sword without SOUL_ANCHOR_POS.
            assertFalse(player.getMainHandItem().has(DawnDataComponents.SOUL_ANCHOR_POS.get()));

            // Soul Anchor costs 15 essence: refused below it, paid at it
            ItemStack anchor = enchanted(new ItemStack(Items.STICK), EnchantmentRegistry.SOUL_ANCHOR);
            player.setItemSlot(EquipmentSlot.MAINHAND, anchor);
            // Sneaking is turned on for the Soul Anchor requests and turned off again in finally.
            player.setShiftKeyDown(true);
            // 10 essence is below the cost of 15, so this request must leave the stick unmarked.
            core.setSoulEssence(10);
            DawnNetwork.sendToServer(new C2SActivateMemoryAbilityPacket(EnchantmentRegistry.SOUL_ANCHOR));
            host.tick(2);
            assertFalse(anchor.has(DawnDataComponents.SOUL_ANCHOR_POS.get()), "too little essence");
            core.setSoulEssence(100);
            DawnNetwork.sendToServer(new C2SActivateMemoryAbilityPacket(EnchantmentRegistry.SOUL_ANCHOR));
            host.tick(2);
            assertTrue(anchor.has(DawnDataComponents.SOUL_ANCHOR_POS.get()));
            // Starting from 100, ending under 86 means more than 14 was drained, which fits the
            // cost of 15.
            assertTrue(core.getSoulEssence() < 86, "the cost is drained: " + core.getSoulEssence());
        } finally {
            player.setShiftKeyDown(false);
            player.getInventory().clearContent();
            core.setMaxSoulEssence(maxBefore);
            player.setHealth(player.getMaxHealth());
        }
    }

    @Test
    void searchingReflectionLendsTheReflectedStartersAndTakesBackOnlyWhatItLent() {
        ModHost host = TestGame.host();
        ServerPlayer player = host.player();
        ServerPlayer mirrored = host.login("Mirrored");
        AspectComponent aspect = player.getData(PlayerDataAttachments.ASPECT.get());
        AspectComponent theirs = mirrored.getData(PlayerDataAttachments.ASPECT.get());
        // The mirrored player becomes a Shadow Aspirant and then a Sleeper; its rank level also
        // sets how long the lent abilities last below.
        AspectRankHelper.grantAspirant(mirrored, theirs, Element.SHADOW);
        AspectRankHelper.promoteToSleeper(mirrored, theirs);
        aspect.addAbility("shadow_step"); // the owner's own, one of the reflected kit's starters
        try {
            player.getInventory().clearContent();
            ItemStack mirror = enchanted(new ItemStack(Items.IRON_SWORD), EnchantmentRegistry.SEARCHING_REFLECTION);
            player.setItemSlot(EquipmentSlot.MAINHAND, mirror);
            // The holder hits the mirrored player before activating, and the abilities lent
            // afterwards are the starters of the mirrored player's Shadow element.
            player.attack(mirrored);
            DawnNetwork.sendToServer(new C2SActivateMemoryAbilityPacket(EnchantmentRegistry.SEARCHING_REFLECTION));
            host.tick(2);
            assertTrue(mirror.isEmpty(), "the mirror is consumed");
            assertTrue(aspect.hasAbility("shadow_control") && aspect.hasAbility("shadow_strike"), "the starters are lent");
            // Waits (rank level + 1) minutes of 20-tick seconds; for a rank level of 1 that would
            // be 2 * 20 * 60 = 2400 ticks.
            host.tick((theirs.getAspectRank().getRankLevel() + 1) * 20 * 60);
            assertFalse(aspect.hasAbility("shadow_control") || aspect.hasAbility("shadow_strike"), "and fade");
            // shadow_step belonged to the owner before the loan, so expiry must take back only the
            // two lent abilities and leave this one.
            assertTrue(aspect.hasAbility("shadow_step"), "the owner's own ability stays");
        } finally {
            aspect.removeAbility("shadow_step");
            player.getInventory().clearContent();
            host.server.getPlayerList().remove(mirrored);
        }
    }

    @Test
    void studyNeedsRuneSenseAndDiscoversTheEnchantmentAfterItsTime() {
        ModHost host = TestGame.host();
        ServerPlayer player = host.player();
        player.getInventory().clearContent();
        SoulCoreComponent core = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        SorceryComponent sorcery = player.getData(PlayerDataAttachments.SORCERY.get());
        ItemStack memory = enchanted(new ItemStack(DawnItemRegistry.MIDNIGHT_SHARD.get()), EnchantmentRegistry.SECOND_WIND);
        // The shard is registered as one of the soul core's memories, the study packets below name
        // it, and finally removes it again.
        core.addMemory(memory);
        try {
            DawnNetwork.sendToServer(new C2SStudyMemoryPacket(memory, EnchantmentRegistry.SECOND_WIND));
            // The later checks show that 105 ticks is enough to finish a study, so no discovery
            // here means the request was refused outright for lack of Rune Sense.
            host.tick(105);
            assertFalse(sorcery.hasDiscoveredEnchantmentId("second_wind"), "no Rune Sense, no study");

            // The offhand helmet enchanted with WHERE_IS_MY_EYE gives the player Rune Sense in
            // this test.
            player.setItemSlot(EquipmentSlot.OFFHAND, enchanted(new ItemStack(Items.IRON_HELMET), EnchantmentRegistry.WHERE_IS_MY_EYE));
            // an enchantment the memory does not hold cannot be studied from it
            DawnNetwork.sendToServer(new C2SStudyMemoryPacket(memory, EnchantmentRegistry.SOUL_ANCHOR));
            DawnNetwork.sendToServer(new C2SStudyMemoryPacket(memory, EnchantmentRegistry.SECOND_WIND));
            host.tick(50);
            assertFalse(sorcery.hasDiscoveredEnchantmentId("second_wind"), "study takes its time");
            // Not done after 50 ticks but done after 105 in total, so the study takes between 51
            // and 105 ticks.
            host.tick(55);
            assertTrue(sorcery.hasDiscoveredEnchantmentId("second_wind"));
            // The Soul Anchor request, sent for an enchantment the memory does not hold,
            // discovered nothing even after the full wait.
            assertFalse(sorcery.hasDiscoveredEnchantmentId("soul_anchor"));
        } finally {
            sorcery.removeDiscoveredEnchantmentId("second_wind");
            core.removeMemory(memory);
            player.getInventory().clearContent();
        }
    }
}
