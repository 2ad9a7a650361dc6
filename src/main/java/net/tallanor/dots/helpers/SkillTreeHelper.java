/*
 * Works out an entity's unlocked and visible skill nodes. The unlocked set starts from the ids
 * stored in its aspect data and drops ids with no registered node. It then grows breadth-first
 * through registry children whose unlock requirements hold against the set built so far. The
 * visible set adds every node of the primary and secondary ability kits and then every descendant,
 * with no requirement checks. The type filter and the membership test rebuild the unlocked set on
 * each call.
 */
package net.tallanor.dots.helpers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.tallanor.dots.aspects.ability.AspectAbilityKit;
import net.tallanor.dots.common.DivineRank;
import net.tallanor.dots.common.SoulRank;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.LoadoutComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.AspectAbilityKitRegistry;
import net.tallanor.dots.registry.SkillNodeRegistry;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.tallanor.dots.skills.UnlockRequirement;
import net.minecraft.world.entity.LivingEntity;

public final class SkillTreeHelper {
    private SkillTreeHelper() {}

    public static Set<String> getUnlockedNodeIds(LivingEntity player) {
        // Insertion order is kept: stored ids first, then children in the order they were
        // unlocked.
        Set<String> unlocked = new LinkedHashSet<>();

        AspectComponent aspectData = player.getData(PlayerDataAttachments.ASPECT.get());
        unlocked.addAll(aspectData.getRankGrantedNodeIds());
        unlocked.addAll(aspectData.getManualAbilityIds());
        unlocked.addAll(aspectData.getManualTechniqueIds());

        // Pruning before the search means unknown ids neither satisfy prerequisites nor get
        // expanded.
        unlocked.removeIf(id -> SkillNodeRegistry.getNode(id) == null);

        Deque<String> frontier = new ArrayDeque<>(unlocked);
        while (!frontier.isEmpty()) {
            String currentId = frontier.poll();

            for (String childId : SkillNodeRegistry.getChildrenOf(currentId)) {
                // Children already unlocked are skipped, so each id enters the frontier at most
                // once and the loop ends even if the graph has cycles.
                if (unlocked.contains(childId)) continue;

                SkillNode child = SkillNodeRegistry.getNode(childId);
                if (child == null) continue;

                // The child is judged against the set as it stands now; if it fails, it is
                // evaluated again only when another of its parents is polled later.
                if (requirementsMet(child.getUnlockRequirements(), player, unlocked)) {
                    unlocked.add(childId);
                    frontier.add(childId);
                }
            }
        }

        return unlocked;
    }

    public static List<SkillNode> getUnlockedNodesOfType(LivingEntity player, SkillNodeType type) {
        List<SkillNode> result = new ArrayList<>();
        for (String id : getUnlockedNodeIds(player)) {
            SkillNode node = SkillNodeRegistry.getNode(id);
            if (node != null && node.getType() == type) {
                result.add(node);
            }
        }
        return result;
    }

    public static boolean isNodeUnlocked(LivingEntity player, String nodeId) {
        return getUnlockedNodeIds(player).contains(nodeId);
    }

    public static Set<String> getVisibleNodeIds(LivingEntity player) {
        Set<String> visible = new LinkedHashSet<>(getUnlockedNodeIds(player));
        AspectComponent aspectData = player.getData(PlayerDataAttachments.ASPECT.get());

        if (aspectData.getAspectRank() != null && aspectData.getAspectRank().getAbilityKit() != null) {
            visible.addAll(aspectData.getAspectRank().getAbilityKit().getAllNodeIds());
        }

        if (aspectData.hasSecondaryElement()) {
            AspectAbilityKit secondary = AspectAbilityKitRegistry.fromId(aspectData.getSecondaryAbilityKitId());
            if (secondary != null) {
                visible.addAll(secondary.getAllNodeIds());
            }
        }

        Deque<String> frontier = new ArrayDeque<>(visible);
        while (!frontier.isEmpty()) {
            String id = frontier.poll();
            for (String childId : SkillNodeRegistry.getChildrenOf(id)) {
                // add returns false for ids already present, so shared descendants and cycles are
                // queued once.
                if (visible.add(childId)) {
                    frontier.add(childId);
                }
            }
        }

        // Filtering after the expansion means an id with no node is still passed to getChildrenOf
        // before it is dropped.
        visible.removeIf(id -> SkillNodeRegistry.getNode(id) == null);

        return visible;
    }

    private static boolean requirementsMet(
            List<UnlockRequirement> requirements,
            LivingEntity player,
            Set<String> unlockedSoFar
    ) {
        if (requirements.isEmpty()) {
            return true;
        }

        LoadoutComponent loadout = player.getData(PlayerDataAttachments.LOADOUT.get());
        AspectComponent aspectData = player.getData(PlayerDataAttachments.ASPECT.get());

        // Every requirement must hold, and every check inside one must hold; the first failure
        // returns false.
        for (UnlockRequirement req : requirements) {
            if (req.getRequiredModeId() != null) {
                float mastery = loadout.getAbilityMastery(req.getRequiredModeId());
                // Only a strictly lower value fails, so mastery equal to the requirement passes.
                if (mastery < req.getRequiredMastery()) {
                    return false;
                }
            }

            SoulRank requiredRank = req.getRequiredSoulRank();
            if (requiredRank != null) {
                // Ranks compare by enum ordinal, so a later constant counts as higher: a required
                // ordinal of 2 fails at ordinal 1, and a null rank always fails.
                if (aspectData.getAspectRank() == null
                        || aspectData.getAspectRank().getSoulRank().ordinal() < requiredRank.ordinal()) {
                    return false;
                }
            }

            DivineRank requiredAspectRank = req.getRequiredAspectRank();
            if (requiredAspectRank != null) {
                if (aspectData.getRolledAspectRank() == null
                        || aspectData.getRolledAspectRank().ordinal() < requiredAspectRank.ordinal()) {
                    return false;
                }
            }

            for (String requiredNodeId : req.getRequiredNodeIds()) {
                if (!unlockedSoFar.contains(requiredNodeId)) {
                    return false;
                }
            }
        }
        return true;
    }
}
