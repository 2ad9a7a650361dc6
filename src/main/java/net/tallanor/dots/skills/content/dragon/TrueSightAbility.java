/*
 * Registers a passive mode with zero cost, cooldown and mastery gain. Each call to its tick, on
 * the server only, registers a sense named "true_sight_sense" with radius 24 through SensesHandler
 * and reapplies a 5-tick night vision effect. Because that effect lasts only a quarter second, it
 * fades soon after the tick calls stop.
 */
package net.tallanor.dots.skills.content.dragon;

import java.util.function.Consumer;

import net.tallanor.dots.handlers.SensesHandler;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Dragon branch ({@code true_sight}): sees through darkness (night vision)
 * + sense radius 24. Passive.
 */
public final class TrueSightAbility {

    /**
     * Radius handed to SensesHandler.addSense on every tick.
     */
    private static final int SENSE_RADIUS = 24;

    private TrueSightAbility() {}

    public static void register(Consumer<SkillNode> registry) {
        SkillMode mode = SkillMode.builder("true_sight", "true_sight", new GazeBehavior())
                .cost(0.0f)
                .cooldown(0)
                .masteryGain(0.0f)
                .passive()
                .build();

        SkillNode node = SkillNode.builder("true_sight", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("true_sight"))
                .layout(400, 150)
                .mode(mode)
                .build();

        registry.accept(node);
    }

    /**
     * Same path pattern as the other dragon icons; "true_sight" resolves to
     * dots:textures/gui/skills/true_sight.png.
     */
    private static ResourceLocation icon(String id) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + id + ".png");
    }

    private static final class GazeBehavior implements SkillBehavior {
        @Override
        public void tick(LivingEntity player) {
            // The check uses isClientSide rather than a ServerLevel cast, since this tick plays no
            // sounds or particles.
            if (player.level().isClientSide) {
                return;
            }
            SensesHandler.addSense(player, "true_sight_sense", SENSE_RADIUS);
            // The arguments are duration 5, amplifier 0, ambient true, visible false and showIcon
            // false, so the effect shows neither particles nor a HUD icon.
            player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 5, 0, true, false, false));
        }
    }
}
