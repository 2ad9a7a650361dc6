/*
 * Item for a curio slot whose memory enchantments come from the subclass's getDefaultEnchantments
 * list. On each server-side inventory tick by any living entity, ensureEnchantments adds that list
 * while EnchantmentHelper.isEnchanted reports false. Once any enchantment is present, it adds
 * nothing more. The tooltip shows rank, tier as a Roman numeral and the stack's current memory
 * enchantments, each looked up in EnchantmentRegistry. Unlike the armor memory, nothing is ever
 * removed and no notice appears when the stack has no enchantments.
 */
package net.tallanor.dots.memories.types;

import java.util.List;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public abstract class AbstractCurioMemory extends Item {
   private final String rank;
   private final int tier;
   private final String memoryId;
   private final MemoryType type;
   private final String curioSlot;

   public AbstractCurioMemory(Item.Properties properties, String rank, int tier, String memoryId, MemoryType type, String curioSlot) {
      super(properties);
      this.rank = rank;
      this.tier = tier;
      this.memoryId = memoryId;
      this.type = type;
      this.curioSlot = curioSlot;
   }

   public String getMemoryID() {
      return this.memoryId;
   }

   public String getMemoryRank() {
      return this.rank;
   }

   public int getMemoryTier() {
      return this.tier;
   }

   public MemoryType getMemoryType() {
      return this.type;
   }

   public String getCurioSlot() {
      return this.curioSlot;
   }

   /**
    * Ids stamped onto an unenchanted stack; an empty list leaves the stack unenchanted, so the
    * check repeats every tick without effect.
    */
   protected abstract List<ResourceLocation> getDefaultEnchantments();

   /**
    * Public and stack-only: no wearer or slot check decides whether the defaults apply.
    */
   public void ensureEnchantments(ItemStack stack) {
      if (!EnchantmentHelper.isEnchanted(stack)) {
         for (ResourceLocation enchantmentId : this.getDefaultEnchantments()) {
            EnchantmentHelper.addMemoryEnchantment(stack, enchantmentId);
         }
      }
   }

   @Override
   public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
      super.inventoryTick(stack, level, entity, slot, selected);
      // The LivingEntity test only gates the call; the entity itself is not passed on.
      if (!level.isClientSide && entity instanceof LivingEntity) {
         this.ensureEnchantments(stack);
      }
   }

   @Override
   public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
      super.appendHoverText(stack, context, tooltip, flag);
      tooltip.add(Component.literal("Memory Rank: " + this.getMemoryRank()).withStyle(ChatFormatting.GOLD));
      tooltip.add(Component.literal("Memory Tier: " + MemoryHelper.toRoman(this.getMemoryTier())).withStyle(ChatFormatting.YELLOW));
      List<ResourceLocation> enchantments = EnchantmentHelper.getMemoryEnchantments(stack);
      if (!enchantments.isEmpty()) {
         tooltip.add(Component.literal("Enchantments:").withStyle(ChatFormatting.GRAY));

         // Unregistered ids are listed by path in red instead of being dropped.
         for (ResourceLocation id : enchantments) {
            AbstractEnchantment enchantment = EnchantmentRegistry.get(id);
            if (enchantment != null) {
               tooltip.add(Component.literal(" - " + enchantment.getName()).withStyle(ChatFormatting.AQUA));
            } else {
               tooltip.add(Component.literal(" - " + id.getPath()).withStyle(ChatFormatting.RED));
            }
         }
      }
   }
}
