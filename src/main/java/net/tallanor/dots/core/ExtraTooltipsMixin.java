/*
 * Appends mod-specific lines to each item's hover tooltip after the item's own text. Extra
 * durability, soul shard rank, shard count and soul core power come from data components on the
 * stack. Enchanted items that are not custom memory items then list their memory enchantments. For
 * vanilla armour set memories the list appears only while the local client player wears the
 * complete set; otherwise a red warning is shown and the method returns early. Enchantment names
 * always show, but descriptions need rune sense, and ids missing from the registry appear in red.
 */
package net.tallanor.dots.core;

import java.util.List;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.BonusHelper;
import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.helpers.RuneSenseHelper;
import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Item.class)
public class ExtraTooltipsMixin {

    /**
     * TAIL placement puts these lines below whatever the item's own appendHoverText added.
     */
    @Inject(method = "appendHoverText", at = @At("TAIL"))
    private void injectSoulShardTooltip(ItemStack pStack, Item.TooltipContext pContext, List<Component> pTooltipComponents, TooltipFlag pTooltipFlag, CallbackInfo ci) {
        if (pStack.has(DawnDataComponents.EXTRA_DURABILITY.get())) {
            // has() is checked first, so the unboxed get never sees a missing component.
            int extra = pStack.get(DawnDataComponents.EXTRA_DURABILITY.get());
            pTooltipComponents.add(Component.literal("Extra Durability: +" + extra).withStyle(ChatFormatting.GREEN));
        }

        if (pStack.has(DawnDataComponents.IMPLANTED_RANK.get())) {
            String rank = pStack.get(DawnDataComponents.IMPLANTED_RANK.get());
            pTooltipComponents.add(Component.literal("Soul Shard Rank: " + rank).withStyle(ChatFormatting.DARK_PURPLE));
        }

        if (pStack.has(DawnDataComponents.IMPLANTED_COUNT.get())) {
            int count = pStack.get(DawnDataComponents.IMPLANTED_COUNT.get());
            pTooltipComponents.add(Component.literal("Implanted Shards: " + count).withStyle(ChatFormatting.GRAY));

            // Show soul core power from the item's general bonus
            float soulPower = BonusHelper.getItemBonus(pStack, "general_bonus");
            // Only shown under the shard count, and a zero bonus adds no line.
            if (soulPower != 0) {
                // The bonus is a fraction; for example 0.153 becomes 15.3, which rounds to 15 and
                // is shown as "+15%".
                int percent = Math.round(soulPower * 100);
                pTooltipComponents.add(Component.literal("Soul Core Power: +" + percent + "%").withStyle(ChatFormatting.LIGHT_PURPLE));
            }
        }

        // --- RUNE MEMORY ENCHANTMENT DISPLAY ---
        if (EnchantmentHelper.isEnchanted(pStack) && !MemoryHelper.isCustomMemoryItem(pStack)) {
            if (MemoryHelper.isVanillaArmorSetMemory(pStack)) {
                Player player = Minecraft.getInstance().player;
                // A null player, as when no world is loaded, is treated like an incomplete set.
                if (player == null || !MemoryHelper.isVanillaArmorSetComplete(player, pStack)) {
                    pTooltipComponents.add(Component.literal("Full Set Required for Enchantments").withStyle(ChatFormatting.RED));
                    return; // Skip showing the enchantments
                }
            }

            List<ResourceLocation> enchs = EnchantmentHelper.getMemoryEnchantments(pStack);
            if (!enchs.isEmpty()) {
                pTooltipComponents.add(Component.literal("Enchantments:").withStyle(ChatFormatting.GRAY));

                // Descriptions are only shown to players with rune sense
                boolean hasRuneSense = RuneSenseHelper.hasRuneSense(Minecraft.getInstance().player);

                for (ResourceLocation enchId : enchs) {
                    // A null result means the id is not registered; such entries take the red
                    // fallback branch below.
                    AbstractEnchantment ench = EnchantmentRegistry.get(enchId);
                    if (ench != null) {
                        pTooltipComponents.add(Component.literal(" - " + ench.getName()).withStyle(ChatFormatting.AQUA));

                        if (hasRuneSense) {
                            pTooltipComponents.add(Component.literal("    " + ench.getDescription()).withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
                        }
                    } else {
                        // Only the path is shown, so the id's namespace is dropped from the line.
                        pTooltipComponents.add(Component.literal(" - " + enchId.getPath()).withStyle(ChatFormatting.RED));
                    }
                }
            }
        }
    }
}
