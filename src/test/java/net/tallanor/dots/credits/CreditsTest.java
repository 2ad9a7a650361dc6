/*
 * Buys a credits card from an Awakened Villager through the real merchant menu, then checks that
 * the card pays into the player's credit balance once and that the new balance reaches the client.
 * The villager is created beside the player and set up with finalizeSpawn before it joins the
 * level, so its trades exist when the player interacts. finally closes the menu, clears the
 * inventory, restores the balance and discards the villager.
 */
package net.tallanor.dots.credits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ModHost;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.tallanor.dots.TestGame;
import net.tallanor.dots.entities.AwakenedVillagerEntity;
import net.tallanor.dots.items.CreditsCardItem;
import net.tallanor.dots.playerdata.CreditsComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.registry.DawnEntityRegistry;
import net.tallanor.dots.registry.DawnItemRegistry;
import org.junit.jupiter.api.Test;

/** Job 14: a credits card pays in; Awakened Villagers sell for credits. */
class CreditsTest {
    private final ModHost host = TestGame.host();

    @Test
    void aCreditsCardBoughtFromAnAwakenedVillagerPaysInOnce() {
        ServerPlayer player = host.player();
        ServerLevel level = player.serverLevel();
        AwakenedVillagerEntity villager = DawnEntityRegistry.AWAKENED_VILLAGER.get().create(level);
        villager.moveTo(player.getX() + 1, player.getY(), player.getZ(), 0, 0);
        // NATURAL spawn setup runs before addFreshEntity, as for a villager the world spawned
        // itself.
        villager.finalizeSpawn(level, level.getCurrentDifficultyAt(villager.blockPosition()), MobSpawnType.NATURAL, null);
        level.addFreshEntity(villager);
        CreditsComponent credits = player.getData(PlayerDataAttachments.CREDITS);
        // The balance before the purchase is the baseline for the +10 checks and is put back in
        // finally.
        long before = credits.getBalance();
        try {
            player.interactOn(villager, InteractionHand.MAIN_HAND);
            MerchantMenu menu = assertInstanceOf(MerchantMenu.class, player.containerMenu, "the villager opens its trades");
            // Slot 0 is the first payment slot and slot 2 the result. Six bread in payment must
            // show a card carrying a deposit of 10.
            menu.slots.get(0).set(new ItemStack(Items.BREAD, 6));
            ItemStack result = menu.slots.get(2).getItem();
            assertEquals(10, result.get(DawnDataComponents.CREDITS_DEPOSIT.get()), "six bread buy a 10-credit card");
            // Quick-moving the result takes the card into the inventory and pays for it. The three
            // ticks let the carried card pay in and the balance sync to the client.
            menu.quickMoveStack(player, 2);
            host.tick(3);

            assertEquals(before + 10, credits.getBalance());
            assertEquals(before + 10, host.client.player.getData(PlayerDataAttachments.CREDITS).getBalance(), "balance synced");
            ItemStack card = player.getInventory().items.stream().filter(s -> s.is(DawnItemRegistry.CREDITS.get())).findFirst().orElseThrow();
            // Paying in removes the deposit component, so a second inventory tick has nothing left
            // to add.
            assertTrue(card.get(DawnDataComponents.CREDITS_DEPOSIT.get()) == null, "the deposit is spent: the card pays in once");

            // a fresh card carried on the client side does not pay in there
            ItemStack clientCard = CreditsCardItem.depositStack(5);
            // A fresh 5-credit card ticked in the client level must keep its deposit, so only the
            // server side pays in.
            clientCard.inventoryTick(host.client.level, host.client.player, 0, false);
            assertEquals(5, clientCard.get(DawnDataComponents.CREDITS_DEPOSIT.get()));
        } finally {
            player.closeContainer();
            player.getInventory().clearContent();
            credits.setBalance(before);
            villager.remove(Entity.RemovalReason.DISCARDED);
        }
    }
}
