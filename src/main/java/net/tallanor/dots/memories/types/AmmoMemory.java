/*
 * Single-stack arrow that acts as a memory with a limited shot count and a rank-based resummon
 * cooldown. The rank is resolved per stack: the IMPLANTED_RANK data component wins over the
 * constructor rank, and DORMANT is used when neither parses as a CorruptionRank.
 * getEffectiveMaxShots raises the cap from 1 to 5 when the stack has LINGERING_SORROW, and the
 * tooltip measures it against the AMMO_SHOTS_FIRED component. Default enchantments are empty, so
 * the server tick adds nothing unless a subclass overrides getDefaultEnchantments.
 */
package net.tallanor.dots.memories.types;

import java.util.List;

import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class AmmoMemory extends ArrowItem {
   private final String rank;
   private final int tier;
   private final String memoryID;
   private final MemoryType type = MemoryType.AMMO;

   public AmmoMemory(Item.Properties properties, String rank, int tier, String memoryID) {
      // Stack size is forced to 1 whatever the caller set, so each arrow carries its own
      // shots-fired and rank components.
      super(properties.stacksTo(1));
      this.rank = rank;
      this.tier = tier;
      this.memoryID = memoryID;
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

   public String getMemoryID() {
      return this.memoryID;
   }

   /**
    * Reports infinite for any ammo, bow or shooter.
    */
   public boolean isInfinite(ItemStack ammo, ItemStack bow, LivingEntity livingEntity) {
      return true;
   }

   public int getMaxShots() {
      return 1;
   }

   public int getEffectiveMaxShots(ItemStack stack) {
      // Example: with LINGERING_SORROW present the cap is 5; otherwise it is getMaxShots, which is
      // 1 here.
      return EnchantmentHelper.hasEnchantment(stack, EnchantmentRegistry.LINGERING_SORROW) ? 5 : this.getMaxShots();
   }

   public int getResummonCooldownTicks(ItemStack stack) {
      CorruptionRank corruptionRank = this.resolveRank(stack);
      // Each rank ordinal cuts 400 ticks from 3600, floored at 600. Example: ordinal 0 gives 3600,
      // ordinal 3 gives 2400, ordinal 7 gives 800, and 8 or above gives 600.
      return Math.max(600, 3600 - corruptionRank.ordinal() * 400);
   }

   public CorruptionRank resolveRank(ItemStack stack) {
      String implantedRank = stack.get(DawnDataComponents.IMPLANTED_RANK.get());
      // A rank implanted on the stack overrides the one given at construction.
      return parseRank(implantedRank != null ? implantedRank : this.rank);
   }

   /**
    * Upper-cases before valueOf, so a lower-case name still matches; a null rank throws inside
    * toUpperCase and, like an unknown name, yields DORMANT instead of propagating.
    */
   private static CorruptionRank parseRank(String rank) {
      try {
         return CorruptionRank.valueOf(rank.toUpperCase());
      } catch (IllegalArgumentException | NullPointerException e) {
         return CorruptionRank.DORMANT;
      }
   }

   /**
    * No defaults here, so ensureEnchantments finds nothing to add.
    */
   protected List<ResourceLocation> getDefaultEnchantments() {
      return List.of();
   }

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
      if (!level.isClientSide) {
         this.ensureEnchantments(stack);
      }
   }

   @Override
   public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
      super.appendHoverText(stack, context, tooltip, flag);
      // Shows the resolved enum name, so an implanted or unparseable rank appears as the rank
      // actually used.
      tooltip.add(Component.literal("Memory Rank: " + this.resolveRank(stack).name()).withStyle(ChatFormatting.GOLD));
      tooltip.add(Component.literal("Memory Tier: " + MemoryHelper.toRoman(this.getMemoryTier())).withStyle(ChatFormatting.YELLOW));
      int maxShots = this.getEffectiveMaxShots(stack);
      // A stack without the component counts as 0 shots fired.
      int shotsFired = stack.getOrDefault(DawnDataComponents.AMMO_SHOTS_FIRED.get(), 0);
      // Clamped at zero so the count never prints negative. Example: cap 5 with 2 fired gives 3/5;
      // cap 1 with 3 fired gives 0/1.
      int remaining = Math.max(0, maxShots - shotsFired);
      tooltip.add(Component.literal("Shots Remaining: " + remaining + "/" + maxShots).withStyle(ChatFormatting.GREEN));
      List<ResourceLocation> enchantments = EnchantmentHelper.getMemoryEnchantments(stack);
      if (!enchantments.isEmpty()) {
         tooltip.add(Component.literal("Enchantments:").withStyle(ChatFormatting.GRAY));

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
