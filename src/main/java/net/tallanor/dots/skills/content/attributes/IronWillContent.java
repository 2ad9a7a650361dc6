/*
 * Registers one skill node whose single mode, when activated on the server, adds 1.0 to the user's
 * knockback resistance and gives Resistance II for 100 ticks, with a shield sound and cloud
 * particles. The knockback bonus is a transient modifier under a fixed id, and a task scheduled
 * through TaskSchedulerHelper removes it after the same 100 ticks, so both effects end together.
 * The caller passes a consumer to register, and that consumer receives the built node.
 */
package net.tallanor.dots.skills.content.attributes;

import java.util.function.Consumer;

import net.tallanor.dots.helpers.TaskSchedulerHelper;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class IronWillContent {

    /**
     * This value is used both as the effect duration and as the delay before removal, which keeps
     * the knockback bonus and the Resistance effect in step.
     */
    private static final int DURATION_TICKS = 100; // 5 seconds
    /**
     * A fixed id lets activate check whether the modifier is already present, and lets the
     * scheduled task remove exactly that modifier.
     */
    private static final ResourceLocation KNOCKBACK_MOD_UUID = ResourceLocation.fromNamespaceAndPath("dots", "unshakable_stance_knockback");

    private IronWillContent() {
    }

    /**
     * Builds the mode with cost 20, cooldown 200 and mastery gain 1, attaches it to an
     * aspect-ability node laid out at (140, 260), and hands the node to the registrar.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode stance = SkillMode.builder(
                        "unshakable_stance",
                        "unshakable_stance",
                        new StanceBehavior()
                )
                .cost(20)
                .cooldown(200)
                .masteryGain(1)
                .build();

        SkillNode node = SkillNode.builder("unshakable_stance", SkillNodeType.ASPECT_ABILITY)
                .icon(ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/unshakable_stance.png"))
                .layout(140, 260)
                .mode(stance)
                .build();

        registrar.accept(node);
    }

    private static final class StanceBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            // Client-side activations return here, so the attribute change, the effect, the sound
            // and the particles all happen only on a ServerLevel.
            if (!(user.level() instanceof ServerLevel level)) {
                return;
            }
            // Add temporary knockback resistance if not already
            AttributeInstance attr = user.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
            if (attr != null) {
                // If a modifier with this id is already on the attribute, for example after a
                // reactivation before the removal task ran, no second one is added.
                if (attr.getModifier(KNOCKBACK_MOD_UUID) == null) {
                    attr.addTransientModifier(new AttributeModifier(KNOCKBACK_MOD_UUID, 1.0, AttributeModifier.Operation.ADD_VALUE));
                }
            }
            // Brief resistance
            user.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, DURATION_TICKS, 1));
            // Passing a null player sends the sound to every nearby player, including the user.
            level.playSound(null, user.blockPosition(), SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1.0f, 0.9f);
            // Spawns ten cloud particles just above the feet, spread 0.3 sideways and 0.05
            // vertically.
            level.sendParticles(ParticleTypes.CLOUD, user.getX(), user.getY() + 0.1, user.getZ(), 10, 0.3, 0.05, 0.3, 0.02);
            // Remove knockback modifier after duration
            TaskSchedulerHelper.schedule(() -> {
                // The task looks the attribute up again when it runs, DURATION_TICKS after
                // activation, instead of reusing attr, and it null-checks the result before
                // removing the modifier by its id.
                AttributeInstance knockback = user.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
                if (knockback != null) {
                    knockback.removeModifier(KNOCKBACK_MOD_UUID);
                }
            }, DURATION_TICKS);
        }
    }
}
