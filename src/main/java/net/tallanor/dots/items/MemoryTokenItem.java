/*
 * Seals a memory item stack inside a token and unseals it again. of() stores the stack as a
 * payload component and names the token after it, and the tooltip reads that payload to list base
 * name, rank, tier and enchantments. On a server inventory tick, a token with a non-empty payload
 * hands a copy of the stored stack to the player through MemoryHelper and removes the token, so a
 * token in a player's inventory opens on the next tick.
 */
package net.tallanor.dots.items;

import java.util.List;

import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.registry.DawnItemRegistry;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.tallanor.dots.registry.MemoryRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class MemoryTokenItem extends Item {

    public MemoryTokenItem(Properties properties) {
        super(properties);
    }

    /**
     * The token's name is fixed text taken from the memory's hover name at sealing time, while the
     * tooltip reads the stored payload each time it is built.
     */
    public static ItemStack of(ItemStack memoryStack) {
        ItemStack token = new ItemStack(DawnItemRegistry.MEMORY_TOKEN.get());
        token.set(DawnDataComponents.MEMORY_PAYLOAD.get(), new MemoryPayload(memoryStack));
        token.set(DataComponents.CUSTOM_NAME, Component.literal("Sealed Memory: " + memoryStack.getHoverName().getString()));
        return token;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltip, tooltipFlag);

        MemoryPayload payload = stack.get(DawnDataComponents.MEMORY_PAYLOAD.get());
        if (payload != null && !payload.stack().isEmpty()) {
            ItemStack memoryStack = payload.stack();
            var item = memoryStack.getItem();
            
            // 1. Display Item Name
            tooltip.add(Component.literal("Base Item: " + memoryStack.getHoverName().getString()).withStyle(ChatFormatting.WHITE));

            // 2. Display Rank
            String rank = MemoryRegistry.getMemoryRankByItem(item);
            // The registry lookup by item wins; the implanted rank on the stored stack is read
            // only when the registry has no rank for that item, and no rank line appears when both
            // are null.
            if (rank == null) {
                rank = memoryStack.get(DawnDataComponents.IMPLANTED_RANK.get());
            }
            if (rank != null) {
                tooltip.add(Component.literal("Memory Rank: " + rank).withStyle(ChatFormatting.GOLD));
            }

            // 3. Display Tier
            Integer tier = MemoryRegistry.getMemoryTierByItem(item);
            // Tier comes only from the registry, so items without a registered tier get no tier
            // line.
            if (tier != null) {
                tooltip.add(Component.literal("Memory Tier: " + MemoryHelper.toRoman(tier)).withStyle(ChatFormatting.YELLOW));
            }

            // 4. Display Enchantments
            List<ResourceLocation> enchantments = EnchantmentHelper.getMemoryEnchantments(memoryStack);
            if (!enchantments.isEmpty()) {
                tooltip.add(Component.literal("Enchantments:").withStyle(ChatFormatting.GRAY));
                for (ResourceLocation id : enchantments) {
                    var enchantment = EnchantmentRegistry.get(id);
                    if (enchantment != null) {
                        tooltip.add(Component.literal(" - " + enchantment.getName()).withStyle(ChatFormatting.AQUA));
                    } else {
                        // Fallback for unregistered or missing enchantments
                        tooltip.add(Component.literal(" - " + id.getPath()).withStyle(ChatFormatting.RED));
                    }
                }
            }
        }
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.inventoryTick(stack, level, entity, slotId, isSelected);
        // Unsealing happens only on the server and only when a ServerPlayer holds the token.
        if (level.isClientSide || !(entity instanceof ServerPlayer player)) return;

        MemoryPayload payload = stack.get(DawnDataComponents.MEMORY_PAYLOAD.get());
        // The stored stack is copied before it is handed over, and shrinking by the full count
        // empties the token stack, so a stack of several tokens gives the stored stack once.
        if (payload != null && !payload.stack().isEmpty()) {
            // 1. Give the memory back to player
            MemoryHelper.giveMemoryToPlayer(player, payload.stack().copy());
            
            // 2. Remove the token
            stack.shrink(stack.getCount()); 
        }
    }
}
