/*
 * Defines a credits card item that can carry a pending deposit amount in a data component. A stack
 * built by depositStack holds the amount. The first server-side inventory tick in a player's
 * inventory adds that amount to the player's credits attachment, sends the new balance to that
 * client and clears the component, so the deposit happens once. The tooltip shows the pending
 * amount while it is set, otherwise the local player's synced balance.
 */
package net.tallanor.dots.items;

import java.util.List;

import net.tallanor.dots.client.ClientPlayerHelper;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncCreditsPacket;
import net.tallanor.dots.playerdata.CreditsComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.registry.DawnItemRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class CreditsCardItem extends Item {
    public CreditsCardItem(Properties properties) { super(properties); }

    /**
     * Example: depositStack(50) gives a card that, once in a player's inventory, raises that
     * player's balance by 50.
     */
    public static ItemStack depositStack(int amount) {
        ItemStack stack = new ItemStack(DawnItemRegistry.CREDITS.get());
        stack.set(DawnDataComponents.CREDITS_DEPOSIT.get(), amount);
        return stack;
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.inventoryTick(stack, level, entity, slotId, isSelected);
        // Crediting runs only on the server and only for a server player; the client learns the
        // new balance from the sync packet.
        if (level.isClientSide || !(entity instanceof ServerPlayer player)) return;

        Integer deposit = stack.get(DawnDataComponents.CREDITS_DEPOSIT.get());
        if (deposit != null && deposit > 0) {
            CreditsComponent credits = player.getData(PlayerDataAttachments.CREDITS.get());
            credits.add(deposit);
            DawnNetwork.sendToPlayer(new S2CSyncCreditsPacket(credits.getBalance()), player);

            // Removing the component after crediting stops later ticks from depositing the same
            // amount again.
            stack.remove(DawnDataComponents.CREDITS_DEPOSIT.get());
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltip, tooltipFlag);
        // While the component is still present, the tooltip shows that amount instead of the
        // player's balance.
        Integer shownAmount = stack.get(DawnDataComponents.CREDITS_DEPOSIT.get());
        if (shownAmount != null) {
            tooltip.add(Component.literal("Credits: " + shownAmount).withStyle(ChatFormatting.GOLD));
        } else {
            // client-only: show balance when not about to deposit
            Player playerClient = ClientPlayerHelper.getClientPlayer();
            if (playerClient != null) {
                CreditsComponent credits = playerClient.getData(PlayerDataAttachments.CREDITS.get());
                long bal = credits.getBalance();
                tooltip.add(Component.literal("Balance: " + bal + " Credits").withStyle(ChatFormatting.GREEN));
            }
        }
    }
}
