/*
 * Soul Devouring is a passive. On every attack hook it shows two soul particles midway between
 * attacker and target and, when the attacker is a player, refills 30 soul essence. It is
 * registered as a free, cooldown-free passive mode with no mastery gain, and its behavior
 * overrides only onAttack.
 */
package net.tallanor.dots.skills.content.soul;

import java.util.function.Consumer;

import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Soul aspect passive — every hit a player lands restores soul essence.
 *
 * <p>Each attack funnels a fixed amount of soul essence back into the soul
 * core and shows a small soul wisp between attacker and target.
 */
public final class SoulDevouringAbility {

    private SoulDevouringAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode mode = SkillMode.builder("soul_devouring", "soul_devouring", new SoulDevouringBehavior())
                .cost(0f)
                .cooldown(0)
                .masteryGain(0f)
                .passive()
                .build();

        registrar.accept(SkillNode.builder("soul_devouring", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("soul_devouring"))
                .layout(260, 90)
                .mode(mode)
                .build());
    }

    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class SoulDevouringBehavior implements SkillBehavior {

        private static final double ESSENCE_PER_ATTACK = 30.0;

        @Override
        public void onAttack(LivingEntity user, LivingEntity target, float damage) {
            // The particle block needs a ServerLevel, while the essence refill below has its own
            // separate check on the user's type.
            if (user.level() instanceof ServerLevel sl) {
                // A factor of 0.5 puts the wisp at the midpoint: a target at x 10 and a user at x
                // 14 give x 12. The y value uses the mid-body height of each entity.
                double x = target.getX() + (user.getX() - target.getX()) * 0.5;
                double y = target.getY(0.5) + (user.getY(0.5) - target.getY(0.5)) * 0.5;
                double z = target.getZ() + (user.getZ() - target.getZ()) * 0.5;
                sl.sendParticles(ParticleTypes.SOUL, x, y, z, 2, 0.1, 0.1, 0.1, 0.02);
            }
            // Any target counts, players included. Users that are not players get the particles
            // but no essence.
            if (user instanceof Player p) {
                SoulCoreComponent soul = p.getData(PlayerDataAttachments.SOUL_CORE.get());
                soul.replenishSoulEssence(ESSENCE_PER_ATTACK);
            }
        }
    }
}
