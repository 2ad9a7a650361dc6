/*
 * Checks two uses of soul shards on the live host: using a ranked shard from the main hand to
 * raise soul saturation, and the Soul Core Implantation ability, which sets the offhand shard into
 * the main-hand item. The implant test follows the client's order of steps: bind the ability to
 * loadout slot 0, send a start and then an end input packet for that slot, tick, then read the
 * sword's data components, the offhand count and the essence left. Both tests save the player
 * state they change and restore it in finally.
 */
package net.tallanor.dots.memories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ModHost;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.aspects.AbstractAspectRank;
import net.tallanor.dots.common.DivineRank;
import net.tallanor.dots.items.SoulShardItem;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.C2S.C2SAssignAbilityPacket;
import net.tallanor.dots.network.packets.C2S.C2SSkillInputEndPacket;
import net.tallanor.dots.network.packets.C2S.C2SSkillInputStartPacket;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.LoadoutComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.registry.DawnItemRegistry;
import org.junit.jupiter.api.Test;

/** Job 21: using a soul shard raises soul saturation; Soul Core Implantation sets a shard into the held item. */
class SoulShardTest {

    /**
     * Builds a stack of count soul shards and writes the rank onto the stack through the item's
     * setRank, so the rank belongs to that stack.
     */
    private static ItemStack shard(DivineRank rank, int count) {
        ItemStack stack = new ItemStack(DawnItemRegistry.SOUL_SHARD.get(), count);
        ((SoulShardItem) stack.getItem()).setRank(stack, rank);
        return stack;
    }

    @Test
    void usingAShardRaisesSoulSaturationByItsRank() {
        ModHost host = TestGame.host();
        ServerPlayer player = host.player();
        player.getInventory().clearContent();
        AspectComponent aspect = player.getData(PlayerDataAttachments.ASPECT.get());
        AbstractAspectRank rank = aspect.getAspectRank();
        // The player's aspect rank is cleared for this test, and finally restores the saved rank
        // and the starting saturation.
        aspect.setAspectRank(null);
        SoulCoreComponent core = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        double before = core.getSoulSaturation();
        try {
            player.setItemSlot(EquipmentSlot.MAINHAND, shard(DivineRank.AWAKENED, 2));
            // use is called directly on the held item, as a right click would, while the player
            // holds two Awakened shards.
            player.getMainHandItem().getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
            // an Aspirant using an Awakened shard: two ranks above, 2^2
            assertEquals(before + 4.0, core.getSoulSaturation(), 1e-9);
            // One of the two shards is spent, leaving 1.
            assertEquals(1, player.getMainHandItem().getCount(), "one shard is used");

            // A plain shard stack made without the helper has no rank set; both saturation and
            // count must stay unchanged when it is used.
            player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(DawnItemRegistry.SOUL_SHARD.get()));
            player.getMainHandItem().getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
            assertEquals(before + 4.0, core.getSoulSaturation(), 1e-9, "an unranked shard does nothing");
            assertEquals(1, player.getMainHandItem().getCount());
        } finally {
            aspect.setAspectRank(rank);
            core.setSoulSaturation(before);
            player.getInventory().clearContent();
        }
    }

    @Test
    void soulCoreImplantationSetsTheOffHandShardIntoTheHeldItem() {
        ModHost host = TestGame.host();
        ServerPlayer player = host.player();
        player.getInventory().clearContent();
        SoulCoreComponent core = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        LoadoutComponent loadout = player.getData(PlayerDataAttachments.LOADOUT.get());
        double maxBefore = core.getMaxSoulEssence();
        // The maximum essence is raised for the test, and finally puts the old value back.
        core.setMaxSoulEssence(1000);
        int index = loadout.getCurrentLoadoutIndex();
        AspectComponent aspect = player.getData(PlayerDataAttachments.ASPECT.get());
        aspect.addAbility("soul_core_implantation"); // a Rune kit starter, as awakening grants it
        try {
            // Binds the ability's implant action to slot 0 of the current loadout, and finally
            // removes that binding from the same loadout index.
            DawnNetwork.sendToServer(new C2SAssignAbilityPacket(index, 0, "soul_core_implantation.implant"));
            host.tick(2);
            ItemStack sword = new ItemStack(Items.IRON_SWORD);
            player.setItemSlot(EquipmentSlot.MAINHAND, sword);
            // The main hand holds the item that will receive the shard, and the offhand holds two
            // Dormant shards.
            player.setItemSlot(EquipmentSlot.OFFHAND, shard(DivineRank.DORMANT, 2));

            core.setSoulEssence(10);
            // A start packet followed by an end packet for slot 0 make up one full use of the
            // bound input.
            DawnNetwork.sendToServer(new C2SSkillInputStartPacket(0));
            DawnNetwork.sendToServer(new C2SSkillInputEndPacket(0));
            host.tick(2);
            // 10 essence is below the 50 the ability needs, so the sword gets no IMPLANTED_COUNT.
            assertFalse(sword.has(DawnDataComponents.IMPLANTED_COUNT.get()), "50 essence is needed");

            core.setSoulEssence(100);
            DawnNetwork.sendToServer(new C2SSkillInputStartPacket(0));
            DawnNetwork.sendToServer(new C2SSkillInputEndPacket(0));
            host.tick(2);
            assertEquals(1, sword.get(DawnDataComponents.IMPLANTED_COUNT.get()));
            // The rank is stored on the item as the name string of the enum constant.
            assertEquals("DORMANT", sword.get(DawnDataComponents.IMPLANTED_RANK.get()));
            assertEquals(1, player.getOffhandItem().getCount(), "the shard is set into the item");
            // Starting from 100, at most 51 left means at least 49 was paid, which fits a cost of
            // 50.
            assertTrue(core.getSoulEssence() <= 51, "and the essence paid: " + core.getSoulEssence());

            // on cooldown the next shard waits
            core.setSoulEssence(100);
            DawnNetwork.sendToServer(new C2SSkillInputStartPacket(0));
            DawnNetwork.sendToServer(new C2SSkillInputEndPacket(0));
            host.tick(2);
            // Essence was refilled to 100, so the count staying at 1 comes from the cooldown, not
            // from the cost.
            assertEquals(1, sword.get(DawnDataComponents.IMPLANTED_COUNT.get()));
        } finally {
            loadout.getLoadoutMap(index).remove(0);
            aspect.removeAbility("soul_core_implantation");
            core.setMaxSoulEssence(maxBefore);
            player.getInventory().clearContent();
        }
    }
}
