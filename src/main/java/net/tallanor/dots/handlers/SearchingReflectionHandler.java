/*
 * Records a struck player's aspect and rank on the attacker's weapon when that weapon carries the
 * Searching Reflection enchantment, and tells the attacker in the action bar.
 */
package net.tallanor.dots.handlers;

import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.AspectRankRegistry;
import net.tallanor.dots.registry.DawnDataComponents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SearchingReflectionHandler {

    private static final ResourceLocation SEARCHING_REFLECTION = ResourceLocation.fromNamespaceAndPath("dots", "searching_reflection");

    // If the attacker's main-hand weapon has Searching Reflection, stores the victim's aspect and rank on it.
    public static void onEntityHurt(Player attacker, Player victim) {
        // Only the server writes the data components.
        if (attacker.level().isClientSide) return;
        ItemStack weapon = attacker.getMainHandItem();
        if (!EnchantmentHelper.hasEnchantment(weapon, SEARCHING_REFLECTION)) return;

        AspectComponent victimAspect = victim.getData(PlayerDataAttachments.ASPECT);
        // Victims without an awakened aspect or a rank leave the weapon unchanged and trigger no
        // message.
        if (!victimAspect.isAwakened() || victimAspect.getAspectRank() == null) return;

        String rankId = AspectRankRegistry.toId(victimAspect.getAspectRank());
        // A rank with no registry id is skipped, so the aspect and rank components are set as a
        // pair or not at all.
        if (rankId == null) return;

        // Each qualifying hit overwrites whatever reflection the weapon held before.
        weapon.set(DawnDataComponents.REFLECTED_ASPECT.get(), victimAspect.getAspectName());
        weapon.set(DawnDataComponents.REFLECTED_RANK.get(), rankId);

        attacker.displayClientMessage(
            Component.literal("The mirror catches " + victim.getName().getString() + "'s reflection.")
                .withStyle(ChatFormatting.LIGHT_PURPLE), true
        );
    }
}
