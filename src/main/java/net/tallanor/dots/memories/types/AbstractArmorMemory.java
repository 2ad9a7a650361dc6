/*
 * Armor item whose memory enchantments depend on whether the wearer has the whole matching set on.
 * On each server-side inventory tick held by a player, ensureEnchantments asks isWearingFullSet.
 * Without a full set, it strips each configured enchantment. With one, it adds them all while the
 * stack is not yet enchanted. The tooltip reads the enchantments back from the stack, so it lists
 * names only while they are present and otherwise shows a red full-set notice.
 */
package net.tallanor.dots.memories.types;

import java.util.List;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public abstract class AbstractArmorMemory extends ArmorItem {
   private final String rank;
   private final int tier;
   private final String memoryID;
   /**
    * Template stacks whose items are compared against the player's equipment slots; getArmorPieces
    * hands out this same array, not a copy.
    */
   private final ItemStack[] armorPieces;
   private final AbstractEnchantment[] enchantments;
   private final AbstractArmorMemory representativeItem;
   /**
    * Always ARMOR, whatever the constructor receives.
    */
   private final MemoryType type = MemoryType.ARMOR;

   public AbstractArmorMemory(
      Holder<ArmorMaterial> material,
      ArmorItem.Type slot,
      Item.Properties settings,
      String rank,
      int tier,
      String memoryId,
      ItemStack[] armorPieces,
      AbstractEnchantment[] enchantments,
      AbstractArmorMemory representativeItem
   ) {
      super(material, slot, settings);
      this.rank = rank;
      this.tier = tier;
      this.memoryID = memoryId;
      this.armorPieces = armorPieces;
      this.enchantments = enchantments;
      this.representativeItem = representativeItem;
   }

   public String getMemoryID() {
      return this.memoryID;
   }

   public ItemStack[] getArmorPieces() {
      return this.armorPieces;
   }

   public AbstractEnchantment[] getEnchantments() {
      return this.enchantments;
   }

   public MemoryType getMemoryType() {
      return this.type;
   }

   public AbstractArmorMemory getRepresentativeItem() {
      return this.representativeItem;
   }

   public String getMemoryRank() {
      return this.rank;
   }

   public int getMemoryTier() {
      return this.tier;
   }

   /**
    * Runs on every server tick. Without a full set, removal is attempted for every configured
    * enchantment each time. With a full set, adding happens only while isEnchanted reports false,
    * so a stack that already holds any enchantment is left as it is rather than topped up.
    */
   private void ensureEnchantments(ItemStack stack, Player player) {
      if (!this.isWearingFullSet(player)) {
         for (AbstractEnchantment enchantment : this.getEnchantments()) {
            // Add and remove both build the id the same way from getID, so what is added here is
            // what the other branch removes.
            ResourceLocation enchantmentID = EnchantmentRegistry.id(enchantment.getID());
            EnchantmentHelper.removeMemoryEnchantment(stack, enchantmentID);
         }
      } else if (!EnchantmentHelper.isEnchanted(stack)) {
         for (AbstractEnchantment enchantment : this.getEnchantments()) {
            ResourceLocation enchantmentID = EnchantmentRegistry.id(enchantment.getID());
            EnchantmentHelper.addMemoryEnchantment(stack, enchantmentID);
         }
      }
   }

   /**
    * A piece whose item is not an ArmorItem is skipped, and an empty pieces array yields true.
    * Example: with a helmet and chestplate listed, a different item in the chest slot fails the
    * second check and returns false.
    */
   private boolean isWearingFullSet(Player player) {
      for (ItemStack piece : this.getArmorPieces()) {
         // The slot comes from the piece's own ArmorItem; comparing with != works because
         // Minecraft items are registry singletons.
         if (piece.getItem() instanceof ArmorItem armor && player.getItemBySlot(armor.getEquipmentSlot()).getItem() != piece.getItem()) {
            return false;
         }
      }

      return true;
   }

   @Override
   public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
      super.inventoryTick(stack, level, entity, slot, selected);
      // Client ticks and non-player holders are ignored, so enchantment data changes only on the
      // server for players.
      if (!level.isClientSide && entity instanceof Player player) {
         this.ensureEnchantments(stack, player);
      }
   }

   @Override
   public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
      super.appendHoverText(stack, context, tooltip, flag);
      tooltip.add(Component.literal("Memory Rank: " + this.getMemoryRank()).withStyle(ChatFormatting.GOLD));
      tooltip.add(Component.literal("Memory Tier: " + MemoryHelper.toRoman(this.getMemoryTier())).withStyle(ChatFormatting.YELLOW));
      // Read from the stack, not from the enchantments field, so the tooltip mirrors what the
      // stack carries now.
      List<ResourceLocation> enchantments = EnchantmentHelper.getMemoryEnchantments(stack);
      if (!enchantments.isEmpty()) {
         tooltip.add(Component.literal("Enchantments:").withStyle(ChatFormatting.GRAY));

         for (ResourceLocation id : enchantments) {
            AbstractEnchantment enchantment = EnchantmentRegistry.get(id);
            if (enchantment != null) {
               tooltip.add(Component.literal(" - " + enchantment.getName()).withStyle(ChatFormatting.AQUA));
            } else {
               // Ids with no registered enchantment fall back to their raw path, shown in red.
               tooltip.add(Component.literal(" - " + id.getPath()).withStyle(ChatFormatting.RED));
            }
         }
      } else {
         tooltip.add(Component.literal("Full Set Required for Enchantments").withStyle(ChatFormatting.RED));
      }
   }
}
