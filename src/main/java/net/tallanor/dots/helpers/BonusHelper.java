/*
 * Stores and reads numeric bonuses in two places: per-entity floats in the compound tag of the
 * entity's SCRATCH attachment, keyed by damage type, and per-item values in item data components.
 * The three entity setters and three entity getters all use that one tag with the caller's string
 * as the key, so a key holds a single value whichever method wrote it. Reads of an absent key come
 * back as 0, and clearPlayerBonuses writes 0 under every key listed in BonusRegistry.
 */
package net.tallanor.dots.helpers;

import java.util.HashMap;
import java.util.Map;

import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.BonusRegistry;
import net.tallanor.dots.registry.DawnDataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class BonusHelper {
   public static void addPlayerDamageBonus(LivingEntity entity, String damageType, float bonusDamage) {
      CompoundTag playerData = entity.getData(PlayerDataAttachments.SCRATCH).getTag();

      playerData.putFloat(damageType, bonusDamage);
   }

   public static void addItemBonus(ItemStack itemStack, String key, float value) {
      // "durability_bonus" is stored separately as a whole number of extra durability points: a
      // max damage of 250 with value 0.2 rounds to 50. This method never puts that key in
      // ITEM_BONUSES.
      if (key.equals("durability_bonus")) {
         itemStack.set(DawnDataComponents.EXTRA_DURABILITY, Math.round(itemStack.getMaxDamage() * value));
      } else {
         // The stored map, or the immutable Map.of() default, is copied into a HashMap so put can
         // run, and the new map is then set back as the component value.
         Map<String, Float> currentBonuses = new HashMap<>(itemStack.getOrDefault(DawnDataComponents.ITEM_BONUSES, Map.of()));
         currentBonuses.put(key, value);
         itemStack.set(DawnDataComponents.ITEM_BONUSES, currentBonuses);
      }

   }

   public static void addResistance(LivingEntity entity, String damageType, float resistance) {
      CompoundTag playerData = entity.getData(PlayerDataAttachments.SCRATCH).getTag();

      playerData.putFloat(damageType, resistance);
   }

   public static void addVulnerability(LivingEntity entity, String damageType, float vulnerability) {
      CompoundTag playerData = entity.getData(PlayerDataAttachments.SCRATCH).getTag();

      playerData.putFloat(damageType, vulnerability);
   }

   public static float getPlayerDamageBonus(LivingEntity entity, String damageType) {
      CompoundTag playerData = entity.getData(PlayerDataAttachments.SCRATCH).getTag();

      return playerData.getFloat(damageType);
   }

   public static float getItemBonus(ItemStack itemStack, String bonusKey) {
      Map<String, Float> bonuses = itemStack.getOrDefault(DawnDataComponents.ITEM_BONUSES, Map.of());
      return bonuses.getOrDefault(bonusKey, 0.0F);
   }

   public static float getResistance(LivingEntity entity, String damageType) {
      CompoundTag playerData = entity.getData(PlayerDataAttachments.SCRATCH).getTag();

      return playerData.getFloat(damageType);
   }

   public static float getVulnerability(LivingEntity entity, String damageType) {
      CompoundTag playerData = entity.getData(PlayerDataAttachments.SCRATCH).getTag();

      return playerData.getFloat(damageType);
   }

   public static void clearPlayerBonuses(LivingEntity entity) {
      CompoundTag playerData = entity.getData(PlayerDataAttachments.SCRATCH).getTag();

      for (BonusRegistry.BonusEffect bonus : BonusRegistry.BONUS_EFFECTS) {
         // Keys are overwritten with 0 rather than removed, and keys not listed in the registry
         // keep their values.
         playerData.putFloat(bonus.key, 0.0F);
      }

      for (String resistance : BonusRegistry.RESISTANCE_TYPES.keySet()) {
         playerData.putFloat(resistance, 0.0F);
      }

      for (String vulnerability : BonusRegistry.VULNERABILITY_TYPES.keySet()) {
         playerData.putFloat(vulnerability, 0.0F);
      }

   }
}
