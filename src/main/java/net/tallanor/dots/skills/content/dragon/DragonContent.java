/*
 * Gathers the Dragon Aspect's abilities by passing one registry consumer to each ability class's
 * static register method.
 */
package net.tallanor.dots.skills.content.dragon;

import java.util.function.Consumer;

import net.tallanor.dots.skills.SkillNode;

/**
 * Dragon Aspect content. Registers the Dragon Aspect's skill nodes.
 */
public final class DragonContent {

    private DragonContent() {}

    /**
     * The calls run in the listed order, so nodes reach the registry in that order.
     */
    public static void register(Consumer<SkillNode> registry) {
        DraconicFlightAbility.register(registry);
        TrueSightAbility.register(registry);
        CommandingVoiceAbility.register(registry);
        DraconicRoarAbility.register(registry);
        TailSweepAbility.register(registry);
        WingBuffetAbility.register(registry);
        MoltenBreathAbility.register(registry);
        DragonSkinAbility.register(registry);
    }
}
