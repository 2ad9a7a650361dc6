/*
 * Turns a stored reflection on a charm or tool into a timed loan of abilities. canActivate checks
 * that the item holds a reflected aspect. activate then reads the reflected rank, grants the
 * starter abilities the owner lacks, syncs the client, schedules their removal, and empties the
 * stack. The scheduled removal runs later against whatever player instance is live by then, and
 * syncAspect pushes the whole aspect component to the client after each change.
 */
package net.tallanor.dots.enchantments.active;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.tallanor.dots.aspects.AbstractAspectRank;
import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.helpers.TaskSchedulerHelper;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncAspectPacket;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.AspectRankRegistry;
import net.tallanor.dots.registry.DawnDataComponents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Searching Reflection. The reflected Aspect and rank are stored as components on the item.
 * Using it consumes the item and adds the reflected rank's starter abilities to the owner's
 * ability list; a TaskSchedulerHelper entry removes them again once the duration, which
 * grows with the rank, runs out.
 *
 * **/

public class SearchingReflectionEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Searching Reflection]";
    private static final String ID = "searching_reflection";
    private static final EnchantmentType TYPE = EnchantmentType.ACTIVE;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() {
        return "Catch the visage of a being. Activate to destroy the memory."
                + "and gain one power of the reflected being for a time depending on its potency.";
    }
    @Override public EnchantmentType getType() { return TYPE; }

    @Override public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.CHARM, MemoryType.TOOL);
    }

    /**
     * Ticks granted per rank tier; at Minecraft's 20 ticks per second this is one minute.
     */
    private static final int TICKS_PER_RANK_TIER = 20 * 60;

    /**
     * A missing component falls back to the empty string, so an unfilled item reports false.
     */
    @Override public boolean canActivate(LivingEntity user, ItemStack stack) {
        return !stack.getOrDefault(DawnDataComponents.REFLECTED_ASPECT.get(), "").isEmpty();
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        if (!canActivate(user, stack)) {return;}

        String reflectedAspect = stack.getOrDefault(
                DawnDataComponents.REFLECTED_ASPECT.get(), "");

        AbstractAspectRank reflectedRank = AspectRankRegistry.fromId(
                stack.getOrDefault(DawnDataComponents.REFLECTED_RANK.get(), ""));

        List<String> borrowedIds = (reflectedRank != null && reflectedRank.getAbilityKit() != null)
                ? reflectedRank.getAbilityKit().getStarterAbilities() : List.of();

        // This returns before anything is consumed, so an item whose rank is unknown or has no
        // starter abilities stays in hand unused.
        if (borrowedIds.isEmpty()) {return;}

        // Rank levels are offset by one, so level 0 lasts one tier. Level 2 gives tier 3 and 3 ×
        // 1200 = 3600 ticks, or three minutes.
        int rankTier = (reflectedRank != null) ? reflectedRank.getRankLevel() + 1 : 1;

        int durationTicks = rankTier * TICKS_PER_RANK_TIER;

        AspectComponent aspect = user.getData(PlayerDataAttachments.ASPECT.get());
        // Only what the owner lacks is borrowed, so the fading takes back nothing of their own.
        List<String> lentIds = borrowedIds.stream().filter(id -> !aspect.hasAbility(id)).toList();

        for (String abilityId : lentIds) {
            aspect.addAbility(abilityId);
        }
        // The client is only told of the new abilities through this sync.
        syncAspect(user, aspect);

        // The lambda captures lentIds, so removal takes back exactly what this activation added,
        // even if the aspect changed in between.
        TaskSchedulerHelper.schedule(() -> {

            // A respawn gives the player a new ServerPlayer object, so the captured user may be
            // stale; the lookup is repeated when the task runs.
            LivingEntity target = currentEntity(user);
            AspectComponent laterAspect = target.getData(PlayerDataAttachments.ASPECT.get());

            for (String abilityId : lentIds) {
                laterAspect.removeAbility(abilityId);
            }
            syncAspect(target, laterAspect);

            if (target instanceof ServerPlayer player) {
                player.displayClientMessage(
                        Component.literal("The borrowed reflection fades from you.")
                                .withStyle(ChatFormatting.GRAY), true);
            }
        }, durationTicks);

        // The item is consumed.
        stack.shrink(stack.getCount());

        if (user instanceof ServerPlayer player) {
            player.displayClientMessage(
                    Component.literal("The mirror shatters, and "
                            + reflectedAspect +"'s power flows into you.")
                            .withStyle(ChatFormatting.LIGHT_PURPLE), true);
        }
    }

    /** Returns the live player instance for this user, or the user itself. **/
    private static LivingEntity currentEntity(LivingEntity user) {
        // Only server players can be looked up; any other entity is returned unchanged.
        if (user instanceof ServerPlayer sp) {
            ServerPlayer current = sp.server.getPlayerList().getPlayer(sp.getUUID());
            // A null result means the player is no longer on the server's list, and the captured
            // instance is used instead.
            if (current != null) {return current;}
        }
        return user;
    }

    /** Keeps the client's copy of the aspect component in sync. **/
    private void syncAspect(LivingEntity user, AspectComponent aspect) {
        // Non-player entities have no client to sync, so nothing is sent.
        if (user instanceof ServerPlayer player) {
            DawnNetwork.sendToPlayer(
                    new S2CSyncAspectPacket(
                            aspect.getSourceElement(), aspect.getAspectName(),
                            AspectRankRegistry.toId(aspect.getAspectRank()),
                            aspect.getAllUnlockedAbilities(player),
                            aspect.getAllUnlockedTechniques(player),
                            aspect.getTrueName(), aspect.getRolledAspectRankId(),
                            aspect.getSecondaryElement(),
                            aspect.getSecondaryAbilityKitId()),
                    player);
        }
    }
}
