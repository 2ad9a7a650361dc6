/*
 * Decides whether a player has rune sense. It is true if their aspect rank's innate ability is
 * eye_of_the_spell, or if the main hand, offhand or any armor stack carries the WHERE_IS_MY_EYE
 * enchantment. Checks stop at the first match, and a null player yields false.
 */
package net.tallanor.dots.helpers;

import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class RuneSenseHelper {
    private RuneSenseHelper() {}

    public static boolean hasRuneSense(Player player) {
        if (player == null) return false;

        AspectComponent aspectData = player.getData(PlayerDataAttachments.ASPECT.get());
        if (aspectData.getAspectRank() != null
                && "eye_of_the_spell".equals(aspectData.getAspectRank().getInnateAbilityId())) {
            return true;
        }

        if (hasRuneSenseItem(player.getMainHandItem())) return true;
        if (hasRuneSenseItem(player.getOffhandItem())) return true;
        for (ItemStack armor : player.getArmorSlots()) {
            if (hasRuneSenseItem(armor)) return true;
        }
        return false;
    }

    private static boolean hasRuneSenseItem(ItemStack stack) {
        // Empty stacks return false before the enchantment lookup.
        if (stack.isEmpty()) return false;
        return EnchantmentHelper.hasEnchantment(stack, EnchantmentRegistry.WHERE_IS_MY_EYE);
    }
}
