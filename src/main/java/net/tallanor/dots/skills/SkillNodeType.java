/*
 * Categories a skill node can have, read back through SkillNode.getType.
 */
package net.tallanor.dots.skills;

public enum SkillNodeType {

    ASPECT_ABILITY,

    ASCENSION_ABILITY,

    TECHNIQUE
}
