/*
 * Collects skill nodes and their modes into insertion-ordered maps keyed by normalized id, and
 * builds a parent-to-children index as each node arrives. initialize clears all three maps, then
 * hands register to each content class as a callback, so it can be rerun to rebuild everything.
 * Lookups normalize the caller's id the same way before reading, so any spelling that resolves to
 * the same id finds the same entry.
 */
package net.tallanor.dots.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tallanor.dots.helpers.AddonHelper;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.content.attributes.IronWillContent;
import net.tallanor.dots.skills.content.attributes.RollTheDiceContent;
import net.tallanor.dots.skills.content.attributes.SecondWindContent;
import net.tallanor.dots.skills.content.dragon.DragonContent;
import net.tallanor.dots.skills.content.dream_realm.DreamWalkingAbility;
import net.tallanor.dots.skills.content.light.LightContent;
import net.tallanor.dots.skills.content.rune.RuneContent;
import net.tallanor.dots.skills.content.shadow.ShadowContent;
import net.tallanor.dots.skills.content.soul.SoulContent;

public final class SkillNodeRegistry {

    private SkillNodeRegistry() {
    }

    private static final Map<String, SkillNode> NODES = new LinkedHashMap<>();
    /**
     * Mode ids share one space across all nodes, so two nodes cannot declare the same mode id.
     */
    private static final Map<String, SkillMode> MODES = new LinkedHashMap<>();

    /**
     * Reverse lookup built incrementally as each node is registered: parentId -> [childIds].
     * Avoids a full registry scan on every getChildrenOf() call.
     */
    private static final Map<String, List<String>> CHILDREN_OF = new HashMap<>();

    public static void initialize() {
        // Clearing first lets a rerun start empty; without it, registering the same nodes again
        // would trip the duplicate checks and throw.
        NODES.clear();
        MODES.clear();
        CHILDREN_OF.clear();

        // The order of these calls sets the iteration order of getAllNodes and the order of ids
        // inside each child list.
        ShadowContent.register(SkillNodeRegistry::register);

        RuneContent.register(SkillNodeRegistry::register);

        RollTheDiceContent.register(SkillNodeRegistry::register);

        LightContent.register(SkillNodeRegistry::register);

        DragonContent.register(SkillNodeRegistry::register);

        SoulContent.register(SkillNodeRegistry::register);
        DreamWalkingAbility.register(SkillNodeRegistry::register);
        IronWillContent.register(SkillNodeRegistry::register);
        SecondWindContent.register(SkillNodeRegistry::register);

    }

    /**
     * Ids pass through AddonHelper.resolveId so that different spellings resolving to the same id
     * share one key.
     */
    private static String normalize(String id) {
        return AddonHelper.resolveId(id).toString();
    }

    public static void register(SkillNode node) {
        String nodeId = normalize(node.getId());

        if (NODES.containsKey(nodeId)) {
            throw new IllegalStateException("Duplicate SkillNode id: " + node.getId());
        }
        // The node is stored before its modes are checked, so a duplicate mode throws with this
        // node and its earlier modes already recorded.
        NODES.put(nodeId, node);

        for (SkillMode mode : node.getModes()) {
            String modeId = normalize(mode.getId());
            if (MODES.containsKey(modeId)) {
                throw new IllegalStateException("Duplicate SkillMode id: " + mode.getId());
            }
            MODES.put(modeId, mode);
        }

        for (String parentId : node.getParentNodeIds()) {
            // The key is the normalized parent id but the stored child is the raw node id; the
            // parent need not be registered yet, so children can be indexed before it.
            CHILDREN_OF.computeIfAbsent(normalize(parentId), k -> new ArrayList<>()).add(node.getId());
        }
    }

    public static SkillNode getNode(String nodeId) {
        return NODES.get(normalize(nodeId));
    }

    public static SkillMode getMode(String modeId) {
        return MODES.get(normalize(modeId));
    }

    public static Collection<SkillNode> getAllNodes() {
        // A read-only view over the live values, in registration order.
        return Collections.unmodifiableCollection(NODES.values());
    }

    /** Returns the IDs of all nodes that list {@code nodeId} as a parent. O(1). */
    public static List<String> getChildrenOf(String nodeId) {
        // Unknown or childless ids get a shared empty list rather than null.
        return CHILDREN_OF.getOrDefault(normalize(nodeId), Collections.emptyList());
    }
}
