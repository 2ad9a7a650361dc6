/*
 * Registers a one-mode soul aspect node and carries out its strike on the server. The strike hits
 * the living entity nearest the caster inside a box around them with soul-typed damage, then plays
 * a sound and shows soul particles at the target, and sends an action-bar line to casters who are
 * players. There is no line-of-sight test, so blocks between caster and target do not stop the
 * hit.
 */
package net.tallanor.dots.skills.content.soul;

import java.util.Comparator;
import java.util.function.Consumer;

import net.tallanor.dots.registry.DamageTypeRegistry;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Soul Strike — soul aspect ability.
 *
 * <p>Hits the nearest living entity within reach with soul-tagged
 * damage.
 *
 * <p>Quick melee strike with mid-tier damage. No area, no sustained
 * damage. The flavor is "you reap past flesh and steel, straight
 * for the soul."
 */
public final class SoulStrikeAbility {

    private SoulStrikeAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode stab = SkillMode.builder("soul_strike", "soul_strike", new SoulStrikeBehavior())
                .cost(20f)
                .cooldown(30)
                .masteryGain(2f)
                .build();
        // The icon helper resolves to the texture dots:textures/gui/skills/soul_strike.png, and
        // this node holds only the single mode built above.
        registrar.accept(SkillNode.builder("soul_strike", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("soul_strike"))
                .layout(320, 90)
                .mode(stab)
                .build());
    }

    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class SoulStrikeBehavior implements SkillBehavior {

        /** Reach in blocks — melee strike. */
        private static final double REACH = 4.0;
        /** Strike damage. */
        private static final float DAMAGE = 8.0f;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) {
                return;
            }
            // Inflating the caster's box by 4 on every side gives a cube, not a sphere. An entity
            // 4 blocks past the box edge on both x and z (about 5.7 blocks diagonally) still
            // counts.
            AABB reach = user.getBoundingBox().inflate(REACH);
            // Candidates exclude the caster and dead entities. The closest is chosen by squared
            // distance from the caster's position, and an empty list yields null.
            LivingEntity target = user.level().getEntitiesOfClass(LivingEntity.class, reach,
                            e -> e != user && e.isAlive())
                    .stream()
                    .min(Comparator.comparingDouble(user::distanceToSqr))
                    .orElse(null);
            if (target == null) {
                return;
            }
            // Soul-tagged strike on the nearest target.
            target.hurt(DamageTypeRegistry.soul(level, user), DAMAGE);
            // A null player argument sends the sound to everyone nearby, the caster included. The
            // 0.7 pitch plays it lower than normal.
            level.playSound(null, target.blockPosition(), SoundEvents.EVOKER_PREPARE_ATTACK, SoundSource.PLAYERS, 1.0f, 0.7f);
            level.sendParticles(ParticleTypes.SOUL,
                    target.getX(), target.getY(0.5), target.getZ(),
                    12, 0.3, 0.3, 0.3, 0.05);
            // Only players can receive the message; passing true puts it on the action bar rather
            // than in chat.
            if (user instanceof Player p) {
                p.displayClientMessage(Component.literal("You reap past flesh and steel, straight for the soul.")
                        .withStyle(ChatFormatting.DARK_PURPLE), true);
            }
        }
    }
}
