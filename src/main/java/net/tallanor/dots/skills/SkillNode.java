/*
 * Immutable description of one node in a skill tree: its type, icon, parent node ids, unlock
 * requirements, the skill modes it offers and a grid position for layout. Nodes are assembled
 * through Builder, whose list-adding methods can be called repeatedly. build checks that at least
 * one mode was added, and the constructor then copies every list into an unmodifiable one, so
 * later use of the builder cannot change a built node. Name and lore text come from translation
 * keys derived from the id.
 */
package net.tallanor.dots.skills;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class SkillNode {

    private final String           id;
    private final SkillNodeType    type;
    private final ResourceLocation icon;
    private final List<String>     parentNodeIds;
    private final List<UnlockRequirement> unlockRequirements;
    private final List<SkillMode>  modes;
    private final int              layoutX;
    private final int              layoutY;

    private SkillNode(Builder b) {
        this.id                 = b.id;
        this.type               = b.type;
        this.icon               = b.icon;
        // Copying before wrapping detaches the node from the builder's lists, and the unmodifiable
        // wrapper makes the lists returned by the getters reject changes.
        this.parentNodeIds      = Collections.unmodifiableList(
                new ArrayList<>(b.parentNodeIds));
        this.unlockRequirements = Collections.unmodifiableList(
                new ArrayList<>(b.unlockRequirements));
        this.modes              = Collections.unmodifiableList(
                new ArrayList<>(b.modes));
        this.layoutX            = b.layoutX;
        this.layoutY            = b.layoutY;
    }

    public static Builder builder(String id, SkillNodeType type) {
        return new Builder(id, type);
    }

    public String           getId()                  { return id;                  }
    public SkillNodeType    getType()                { return type;                }
    /**
     * May be null when icon was never called on the builder.
     */
    public ResourceLocation getIcon()                { return icon;                }
    public List<String>     getParentNodeIds()        { return parentNodeIds;       }
    public List<UnlockRequirement> getUnlockRequirements() {
        return unlockRequirements;
    }
    public List<SkillMode>  getModes()               { return modes;               }
    public int              getLayoutX()             { return layoutX;             }
    public int              getLayoutY()             { return layoutY;             }

    /**
     * For example, id fireball gives skill_node.fireball.name.
     */
    public String getNameTranslationKey() {
        return "skill_node." + id + ".name";
    }

    public String getLoreTranslationKey() {
        return "skill_node." + id + ".lore";
    }

    public static final class Builder {
        private final String        id;
        private final SkillNodeType type;

        private ResourceLocation  icon;
        private final List<String> parentNodeIds = new ArrayList<>();
        private final List<UnlockRequirement> unlockRequirements =
                new ArrayList<>();
        private final List<SkillMode> modes = new ArrayList<>();
        /**
         * A node with no layout call sits at 0,0.
         */
        private int layoutX = 0;
        private int layoutY = 0;

        private Builder(String id, SkillNodeType type) {
            this.id   = id;
            this.type = type;
        }

        public Builder icon(ResourceLocation icon) {
            this.icon = icon; return this;
        }

        /**
         * Parents are kept in call order, and duplicates are not filtered.
         */
        public Builder parent(String parentNodeId) {
            this.parentNodeIds.add(parentNodeId); return this;
        }

        /**
         * Unlock requirements for the node itself, separate from those held by each of its modes.
         */
        public Builder requires(UnlockRequirement requirement) {
            this.unlockRequirements.add(requirement); return this;
        }

        public Builder mode(SkillMode mode) {
            this.modes.add(mode); return this;
        }

        public Builder layout(int x, int y) {
            this.layoutX = x;
            this.layoutY = y;
            return this;
        }

        /**
         * Throws IllegalStateException naming the id when no mode was added, so every built node
         * offers at least one mode.
         */
        public SkillNode build() {
            if (this.modes.isEmpty()) {
                throw new IllegalStateException(
                        "SkillNode '" + id + "' has no modes");
            }
            return new SkillNode(this);
        }
    }
}
