/*
 * Registers the whole soul aspect by passing one registrar to each ability's register method in
 * turn.
 */
package net.tallanor.dots.skills.content.soul;

import java.util.function.Consumer;

import net.tallanor.dots.skills.SkillNode;

/**
 * Aggregate registration point for the soul aspect's skill content.
 */
public final class SoulContent {

    private SoulContent() {}

    /**
     * Soul Devouring and Soul Strike come before Soul Communion, which names them as parents;
     * every call adds its node to the same registrar.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SoulDevouringAbility.register(registrar);
        SoulStrikeAbility.register(registrar);
        CoreFractureAbility.register(registrar);
        SoulTetherAbility.register(registrar);
        SoulCommunionTechnique.register(registrar);
        HarvestAbility.register(registrar);
        ReapersEmbraceAbility.register(registrar);
        SoulStealerAbility.register(registrar);
        SpectralChainsAbility.register(registrar);
    }
}
