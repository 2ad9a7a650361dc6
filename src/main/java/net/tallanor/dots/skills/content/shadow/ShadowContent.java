package net.tallanor.dots.skills.content.shadow;

import java.util.function.Consumer;

import net.tallanor.dots.skills.SkillNode;

/**
 * Registers all shadow aspect ability nodes.
 * <p>
 * This class serves as the central registration point for all shadow-based abilities.
 */
public final class ShadowContent {


    private ShadowContent() {}

    /**
     * Registers all shadow aspect ability nodes.
     *
     * @param registrar the consumer that processes each skill node
     */
    public static void register(Consumer<SkillNode> registrar) {
        // Nodes reach the registrar in the order of these calls. The four core abilities come
        // first, then the AoE abilities, then stealth and the technique.
        ShadowControlAbility.register(registrar);
        ShadowStepAbility.register(registrar);
        ShadowManifestationAbility.register(registrar);
        ShadowStrikeAbility.register(registrar);

        DuskVeilAbility.register(registrar);
        NightfallAbility.register(registrar);

        ShadowStealthAbility.register(registrar);
        TwinShadowTechnique.register(registrar);
    }
}
