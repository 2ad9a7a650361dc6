/*
 * Builds the Light aspect node flame_manipulation with four selectable modes and passes it to the
 * registrar. register creates one SkillMode per form, each bound to its own SkillBehavior and its
 * own cost, cooldown and mastery values, then adds all four modes to a single node. Each
 * behavior's activate does its work only on a ServerLevel and returns at once otherwise, and the
 * behaviors share no state beyond their own constants. Combust and Sunbeam strike whatever their
 * box or ray catches, Fire Bullet picks one entity along the look ray, and Fireball spawns a
 * projectile that the game then moves on its own.
 */
package net.tallanor.dots.skills.content.light;

import java.util.List;
import java.util.Optional;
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * "Flame Manipulation" of Light. A named aspect ability with four forms.
 * <p>
 * Forms: open-hand <b>Combust</b> (ignite everything around the caster, scorching the
 * caster too), <b>Fireball</b> (a small fireball), one-target <b>Fire Bullet</b> (a
 * precise hit), and <b>Sunbeam</b> (a line of fire along the look direction).
 */
public final class FlameManipulationAbility {
    private FlameManipulationAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        // All four modes share the node id flame_manipulation as their second argument, and the
        // order of the mode calls below is the order in which they are added to the node.
        SkillMode combust = SkillMode.builder("flame_manipulation.bend", "flame_manipulation",
                        new FlameManipulationBehavior())
                .cost(25).cooldown(60).masteryGain(2).build();
        SkillMode fireball = SkillMode.builder("flame_manipulation.fireball", "flame_manipulation",
                        new FireballBehavior())
                .cost(30).cooldown(60).masteryGain(2).build();
        SkillMode fireBullet = SkillMode.builder("flame_manipulation.fire_bullet", "flame_manipulation",
                        new FireBulletBehavior())
                .cost(10).cooldown(15).masteryGain(1).build();
        SkillMode sunbeam = SkillMode.builder("flame_manipulation.sunbeam", "flame_manipulation",
                        new SunbeamBehavior())
                .cost(25).cooldown(100).masteryGain(2).build();

        registrar.accept(SkillNode.builder("flame_manipulation", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("flame_manipulation")).layout(320, 90)
                .mode(combust).mode(fireball).mode(fireBullet).mode(sunbeam).build());
    }

    private static ResourceLocation icon(String name) {
        // Icon paths resolve under the dots namespace; for example, icon("flame_manipulation")
        // gives dots:textures/gui/skills/flame_manipulation.png.
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + name + ".png");
    }

    /** Open-hand combust: ignite every creature around the caster at once, scorching the caster too. */
    private static final class FlameManipulationBehavior implements SkillBehavior {
        /**
         * Amount added to every side of the caster's box, so the area is a cube reaching 5 blocks
         * past the caster along each axis, and its corners reach farther than 5 on the diagonals.
         */
        private static final double REACH = 5.0;
        private static final int IGNITE_SECONDS = 6;

        @Override
        public void activate(LivingEntity user) {
            // The pattern match skips client-side calls and also yields the ServerLevel needed for
            // the damage source, the sound and the particles.
            if (!(user.level() instanceof ServerLevel level)) return;

            AABB aoe = user.getBoundingBox().inflate(REACH);
            // The predicate leaves out the caster and dead entities, so every other living entity
            // in the box, players included, is set burning.
            for (LivingEntity e : user.level().getEntitiesOfClass(LivingEntity.class, aoe,
                    e -> e != user && e.isAlive())) {
                e.igniteForSeconds(IGNITE_SECONDS);
            }
            // The caster takes 2.0 from the flaw damage source on every cast, even when the loop
            // found no one in range.
            user.hurt(DamageTypeRegistry.flaw(level, user), 2.0F);
            level.playSound(null, user.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.0F, 1.0F);
            level.sendParticles(ParticleTypes.FLAME, user.getX(), user.getY() + 1.0, user.getZ(),
                    20, 0.5, 0.5, 0.5, 0.05);
            if (user instanceof Player p) {
                // The true flag shows the text on the action bar instead of in chat.
                p.displayClientMessage(Component.literal(
                        "You bend the flames to your will, and it costs you dearly.").withStyle(ChatFormatting.RED), true);
            }
        }
    }

    /** Sling a small fireball forward from the caster's eyes. */
    private static final class FireballBehavior implements SkillBehavior {
        /**
         * Multiplies the unit look vector; for example, looking straight along +x gives a starting
         * motion of (1.5, 0, 0).
         */
        private static final double SPEED = 1.5;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;

            Vec3 eye = user.getEyePosition();
            Vec3 look = user.getLookAngle();
            SmallFireball ball = new SmallFireball(level, user,
                    new Vec3(look.x * SPEED, look.y * SPEED, look.z * SPEED));
            // Moves the ball to the eye position before it is added to the world, so it starts
            // from the caster's head.
            ball.setPos(eye.x, eye.y, eye.z);
            level.addFreshEntity(ball);

            level.playSound(null, user.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.0F, 1.1F);
            level.sendParticles(ParticleTypes.SMALL_FLAME, eye.x, eye.y, eye.z, 8, 0.15, 0.15, 0.15, 0.02);
            if (user instanceof Player p) {
                p.displayClientMessage(Component.literal("You hurl a roaring ball of flame.")
                        .withStyle(ChatFormatting.GOLD), true);
            }
        }
    }

    /** One precise bolt of fire at the entity the caster is looking at. */
    private static final class FireBulletBehavior implements SkillBehavior {
        private static final double REACH = 20.0;
        private static final float DAMAGE = 4.0F;
        private static final int IGNITE_SECONDS = 3;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;

            // A null result ends the cast with no damage, sound or message.
            LivingEntity target = findLookTarget(user, REACH);
            if (target == null) return;

            target.hurt(DamageTypeRegistry.flaw(level, user), DAMAGE);
            target.igniteForSeconds(IGNITE_SECONDS);
            level.playSound(null, user.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 0.8F, 1.6F);
            level.sendParticles(ParticleTypes.SMALL_FLAME, target.getX(),
                    target.getY() + target.getBbHeight() / 2.0, target.getZ(), 6, 0.2, 0.3, 0.2, 0.02);
            if (user instanceof Player p) {
                p.displayClientMessage(Component.literal("A bullet of pure flame streaks toward your target.")
                        .withStyle(ChatFormatting.GOLD), true);
            }
        }

        /**
         * Picks the living entity whose box, grown by 0.3, the ray from the eyes enters first
         * within maxDistance. The search box is the caster's box swept along the look vector and
         * padded by 1. For each candidate, clip gives the entry point, and the squared distance
         * from the eyes keeps the closest. For example, entries 3 and 5 blocks away give 9 and 25,
         * so the first wins. Returns null when no box is crossed.
         */
        private static LivingEntity findLookTarget(LivingEntity user, double maxDistance) {
            Vec3 eye = user.getEyePosition();
            Vec3 look = user.getLookAngle();
            Vec3 end = eye.add(look.scale(maxDistance));
            LivingEntity best = null;
            double bestDist = Double.MAX_VALUE;
            AABB search = user.getBoundingBox().expandTowards(look.scale(maxDistance)).inflate(1.0);
            for (LivingEntity e : user.level().getEntitiesOfClass(LivingEntity.class, search,
                    e -> e != user && e.isAlive())) {
                Optional<Vec3> hit = e.getBoundingBox().inflate(0.3).clip(eye, end);
                if (hit.isPresent()) {
                    double d = eye.distanceToSqr(hit.get());
                    if (d < bestDist) {
                        bestDist = d;
                        best = e;
                    }
                }
            }
            return best;
        }
    }

    /** Line of fire along the look direction, burning and hurting every mob in its path. */
    private static final class SunbeamBehavior implements SkillBehavior {
        private static final double REACH = 12.0;
        private static final float DAMAGE = 6.0F;
        private static final int BURN_SECONDS = 3;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;

            level.playSound(null, user.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.0F, 0.8F);

            Vec3 eye = user.getEyePosition();
            Vec3 look = user.getLookAngle();
            // Draws twelve puffs one block apart, from 1 to 12 blocks ahead, because the look
            // vector has length one; this loop uses the literal 12 and not REACH.
            for (int i = 1; i <= 12; i++) {
                Vec3 p = eye.add(look.scale(i));
                level.sendParticles(ParticleTypes.FLAME, p.x, p.y, p.z, 3, 0.15, 0.15, 0.15, 0.01);
            }

            AABB beam = user.getBoundingBox().expandTowards(look.scale(REACH)).inflate(1.0);
            Vec3 end = eye.add(look.scale(REACH));
            // Only Mob instances count, so players are never hit. A mob is kept when the
            // eye-to-end segment crosses its box grown by 1, and every kept mob burns and takes
            // soul damage, with no limit on how many.
            List<Mob> targets = level.getEntitiesOfClass(Mob.class, beam,
                    e -> e.isAlive() && e.getBoundingBox().inflate(1.0).clip(eye, end).isPresent());
            for (Mob target : targets) {
                target.igniteForSeconds(BURN_SECONDS);
                target.hurt(DamageTypeRegistry.soul(level, user), DAMAGE);
            }
        }
    }
}
