/*
 * Builds the Rune skill set by handing the same registrar to each Rune ability's register method
 * in turn. Node order follows the calls below, so reordering them changes the order the consumer
 * receives nodes.
 */
package net.tallanor.dots.skills.content.rune;

import java.util.function.Consumer;

import net.tallanor.dots.skills.SkillNode;

/** Registers the Rune content nodes. */
public final class RuneContent {

    private RuneContent() {
    }

    public static void register(Consumer<SkillNode> registrar) {
        SoulCoreImplantationAbility.register(registrar);
        RuneStudyAbility.register(registrar);
        EnchantingAbility.register(registrar);
        RuneBrandAbility.register(registrar);
        RuneWritingAbility.register(registrar);
        RunicTattoosAbility.register(registrar);
        CircleOfWardsAbility.register(registrar);
        RuneMissileAbility.register(registrar);
    }
}
