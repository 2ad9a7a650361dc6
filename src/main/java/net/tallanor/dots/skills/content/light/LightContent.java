/*
 * Registers each Light skill node by passing the same registrar to nine ability classes in a fixed
 * order; Radiant Cascade comes after Soul Flame and Flame Manipulation, the two nodes it names as
 * parents.
 */
package net.tallanor.dots.skills.content.light;

import java.util.function.Consumer;

import net.tallanor.dots.skills.SkillNode;

public final class LightContent {
    private LightContent() {
    }

    /** Registers every Light-element skill. */
    public static void register(Consumer<SkillNode> register) {
        SoulFlameAbility.register(register);
        FlameManipulationAbility.register(register);
        LongingAbility.register(register);
        RadiantCascadeTechnique.register(register);
        SanctuaryAbility.register(register);
        EclipseAbility.register(register);
        EmberHeartAbility.register(register);
        RadiantBladeAbility.register(register);
        AegisOfDawnAbility.register(register);
    }
}
