package net.tallanor.dots.api;

import net.tallanor.dots.registry.SkillNodeRegistry;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;

/**
 * Public API for registering custom skill nodes from addon mods
 * and looking up skill nodes and modes.
 */
public final class SkillAPI {

    /**
     * Static-only facade over SkillNodeRegistry.
     */
    private SkillAPI() {}

    /** Register a skill node. */
    public static void register(SkillNode node) {
        // Only nodes can be registered here; modes can be looked up but not added.
        SkillNodeRegistry.register(node);
    }

    /** Look up a registered skill node by id. */
    public static SkillNode getNode(String nodeId) {
        return SkillNodeRegistry.getNode(nodeId);
    }

    /** Look up a skill mode by id. */
    public static SkillMode getMode(String modeId) {
        return SkillNodeRegistry.getMode(modeId);
    }
}
