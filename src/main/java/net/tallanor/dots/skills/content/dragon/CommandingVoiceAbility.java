/*
 * Registers a skill node with four modes and gives each mode's server-side behaviour. Pacify and
 * Rally act when the input is released: the hold time becomes a 0-1 charge through chargeFactor,
 * chargeCost turns that charge into a soul essence price, and the same charge then scales radius
 * and duration. Stop and Drop act on activation instead, with flat costs set on their modes, and
 * both aim through findLookTarget. Every behaviour returns early on the client side and for users
 * that are not players.
 */
package net.tallanor.dots.skills.content.dragon;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.tallanor.dots.helpers.TaskSchedulerHelper;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Aspect of the Dragon - the "Commanding Voice" species ability, with four modes:
 * pacify, rally, stop and drop.
 *
 * Pacify effect: a close-range shout that strips aggro from weak-willed mobs and
 * leaves them Weakness, with the strength of the call scaling with charge.
 */
public final class CommandingVoiceAbility {

    private static final int MAX_CHARGE_TICKS = 60; // 3 seconds for a full-powered cast
    /**
     * Cost range for the charged modes: a tap costs 20 soul essence and a full 60-tick hold costs
     * 80.
     */
    private static final double MIN_COST = 20.0;
    private static final double MAX_COST = 80.0;

    private CommandingVoiceAbility() {
    }

    public static void register(Consumer<SkillNode> registrar) {
        // Cost stays 0 here because the behaviour reads the hold time, prices the cast itself and
        // drains the essence on release.
        SkillMode pacify = SkillMode.builder("commanding_voice.pacify",
                        "commanding_voice",
                        new PacifyBehavior())
                .cost(0f)       // actual cost derived from charge on release
                .cooldown(200)  // 10 s
                .masteryGain(2.0f)
                .build();

        // Rally uses the same charge pricing as Pacify, with a 200-tick (10 s) cooldown.
        SkillMode rally = SkillMode.builder("commanding_voice.rally",
                        "commanding_voice",
                        new RallyBehavior())
                .cost(0f)
                .cooldown(200)
                .masteryGain(2.0f)
                .build();

        // Stop has a flat 15 cost and an 80-tick (4 s) cooldown, since its behaviour does no
        // charge maths.
        SkillMode stop = SkillMode.builder("commanding_voice.stop",
                        "commanding_voice",
                        new StopBehavior())
                .cost(15f)
                .cooldown(80)
                .masteryGain(1.5f)
                .build();

        SkillMode drop = SkillMode.builder("commanding_voice.drop",
                        "commanding_voice",
                        new DropBehavior())
                .cost(10f)
                .cooldown(60) // cheaper and faster than stop
                .masteryGain(1.5f)
                .build();

        // All four modes share the "commanding_voice" id, which is also the name the node and its
        // icon texture use.
        registrar.accept(SkillNode.builder("commanding_voice", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("commanding_voice"))
                .layout(400, 210)
                .mode(pacify)
                .mode(rally)
                .mode(stop)
                .mode(drop)
                .build());
    }

    private static ResourceLocation icon(String name) {
        // Builds a path in the "dots" namespace, e.g. "commanding_voice" gives
        // textures/gui/skills/commanding_voice.png.
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + name + ".png");
    }

    /** 0.0 at a tap, 1.0 once fully charged at {@link #MAX_CHARGE_TICKS}. */
    private static float chargeFactor(int heldTicks) {
        // Clamped on both ends, so a negative hold gives 0 and any hold past 60 ticks gives 1;
        // e.g. 30 ticks gives 30/60 = 0.5.
        return Math.max(0f, Math.min(1f, heldTicks / (float) MAX_CHARGE_TICKS));
    }

    private static double chargeCost(float charge) {
        // Linear between the two bounds: a charge of 0.5 costs 20 + 0.5 * 60 = 50.
        return MIN_COST + charge * (MAX_COST - MIN_COST);
    }

    private static final class PacifyBehavior implements SkillBehavior {

        @Override
        public boolean canActivate(LivingEntity user) {
            return user instanceof Player;
        }

        // Cast on release; radius, resist threshold and duration scale with how long
        // the input was held.
        @Override
        public void onInputRelease(LivingEntity user, int heldTicks) {
            // Draining essence and applying effects only make sense on the server, so the client's
            // call does nothing.
            if (user.level().isClientSide) return;
            if (!(user instanceof Player player)) return;

            SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE.get());
            float charge = CommandingVoiceAbility.chargeFactor(heldTicks);
            double cost = CommandingVoiceAbility.chargeCost(charge);
            // Essence is checked before anything is drained, so a failed cast costs nothing and
            // still shows the message in the action bar.
            if (soul.getSoulEssence() < cost) {
                player.displayClientMessage(
                        Component.literal("Your voice falters - not enough soul essence.")
                                .withStyle(ChatFormatting.GRAY),
                        true);
                return;
            }
            soul.drainSoulEssence(cost);

            // Worked at charge 0.5: radius 11 blocks, threshold 30 max HP, duration 200 ticks.
            double radius = 6.0f + 10.0f * charge; // 6-16 blocks
            double resistThreshold = 10.0f + 40.0f * charge; // 10-50 max HP
            int duration = (int) (100.0f + 200.0f * charge); // 5-15 s

            // The search area is the player's box grown by the radius on every axis, so it is a
            // cube rather than a sphere and mobs near its corners are caught too. Any mob whose
            // maximum health is above the threshold is skipped.
            List<Mob> targets = player.level().getEntitiesOfClass(
                    Mob.class,
                    player.getBoundingBox().inflate(radius),
                    mob -> mob.isAlive() && mob.getMaxHealth() <= resistThreshold);

            for (Mob mob : targets) {
                // Clearing the target drops the mob's current aggro. Amplifier 9 is Weakness X,
                // with particles hidden but the icon shown.
                mob.setTarget(null);
                mob.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, duration, 9, false, false, true));
            }

            // Audiovisual pulse - a ring of particles around the player.
            if (player.level() instanceof ServerLevel level) {
                // Passing null as the player sends the sound to everyone nearby, the caster
                // included. Volume rises from 1.0 to 1.3 with charge.
                level.playSound(null, player.blockPosition(), SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS,
                        1.0f + 0.3f * charge, 0.5f);
                double cx = player.getX();
                double cy = player.getY() + 0.1;
                double cz = player.getZ();
                // Three points per block of radius keeps the ring spacing about even: radius 11
                // gives 33 points, each 2π/33 radians apart on a circle 11 blocks out.
                int points = (int) (radius * 3);
                for (int i = 0; i < points; i++) {
                    double angle = 2.0 * Math.PI / points * i;
                    double px = cx + Math.cos(angle) * radius;
                    double pz = cz + Math.sin(angle) * radius;
                    level.sendParticles(ParticleTypes.WITCH, px, cy, pz, 1, 0, 0.05, 0, 0.01);
                }
            }

            player.displayClientMessage(
                    Component.literal("[Commanding Voice] Your call washes over the battlefield, and lesser wills yield.")
                            .withStyle(ChatFormatting.GOLD),
                    true);
        }
    }

    /**
     * Rally - a loud cry that gives every player in range (the caster included)
     * Strength, Speed and Regeneration, all scaled by the same charge factor as
     * Pacify: charging longer makes every buff stronger and longer.
     */
    private static final class RallyBehavior implements SkillBehavior {

        @Override
        public boolean canActivate(LivingEntity user) {
            return user instanceof Player;
        }

        @Override
        public void onInputRelease(LivingEntity user, int heldTicks) {
            // Same server-only and player-only guards as Pacify, followed by the same charge, cost
            // and essence check.
            if (user.level().isClientSide) return;
            if (!(user instanceof Player player)) return;

            SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE.get());
            float charge = CommandingVoiceAbility.chargeFactor(heldTicks);
            double cost = CommandingVoiceAbility.chargeCost(charge);
            if (soul.getSoulEssence() < cost) {
                player.displayClientMessage(
                        Component.literal("Your voice falters - not enough soul essence.")
                                .withStyle(ChatFormatting.GRAY),
                        true);
                return;
            }
            soul.drainSoulEssence(cost);

            double radius = 6.0f + 10.0f * charge;
            int duration = (int) (100.0f + 200.0f * charge);
            // Tiers come from charge: below 0.33 gives 0, from 0.33 up to 0.66 gives 1, and 0.66
            // or more gives 2. A 30-tick hold (0.5) gives 1.
            int amplifier = charge >= 0.66f ? 2 : charge >= 0.33f ? 1 : 0;

            // The filter accepts every player in the cube, and the caster always falls inside its
            // own grown box, so the caster is buffed too.
            List<Player> allies = player.level().getEntitiesOfClass(
                    Player.class,
                    player.getBoundingBox().inflate(radius),
                    ally -> true);

            for (Player ally : allies) {
                // At amplifier 1 this gives Strength II, Speed III (one tier higher) and
                // Regeneration I (one lower, never below 0). All three show particles and an icon.
                ally.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, duration, amplifier, false, true, true));
                ally.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, duration, amplifier + 1, false, true, true));
                ally.addEffect(new MobEffectInstance(MobEffects.REGENERATION, duration, Math.max(0, amplifier - 1), false, true, true));

                if (ally.level() instanceof ServerLevel level) {
                    // The burst sits at each ally's mid-height, so it marks who was buffed.
                    level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, ally.getX(), ally.getY() + ally.getBbHeight() * 0.5,
                            ally.getZ(), 12, 0.3, 0.5, 0.3, 0.1);
                }
            }

            if (player.level() instanceof ServerLevel level) {
                level.playSound(null, player.blockPosition(), SoundEvents.ILLUSIONER_CAST_SPELL, SoundSource.PLAYERS,
                        1.0f + 0.3f * charge, 1.2f);
            }

            player.displayClientMessage(
                    Component.literal("[Commanding Voice] Your call bolsters those who hear it!")
                            .withStyle(ChatFormatting.GOLD),
                    true);
        }
    }

    /**
     * The closest living entity (other than the user) whose slightly inflated hitbox
     * is crossed by the user's line of sight within {@code maxDistance}, or null.
     */
    private static LivingEntity findLookTarget(LivingEntity user, double maxDistance) {
        Vec3 eyePos = user.getEyePosition();
        Vec3 look = user.getLookAngle();
        // The end point of the look ray, maxDistance blocks from the eyes.
        Vec3 reach = eyePos.add(look.scale(maxDistance));

        LivingEntity best = null;
        double bestDistSq = Double.MAX_VALUE;
        // The broad search box is the user's box swept along the look vector and grown by 1, so
        // any entity the ray could reach is inside it. The user and dead entities are left out.
        for (LivingEntity candidate : user.level().getEntitiesOfClass(
                LivingEntity.class,
                user.getBoundingBox().expandTowards(look.scale(maxDistance)).inflate(1.0),
                e -> e != user && e.isAlive())) {
            // Each candidate's box is grown by 0.3 before the ray test, which makes thin or small
            // targets easier to hit. clip gives the entry point of the segment into the box.
            Optional<Vec3> hit = candidate.getBoundingBox().inflate(0.3).clip(eyePos, reach);
            if (hit.isPresent()) {
                double distSq = eyePos.distanceToSqr(hit.get());
                // Distance is taken to the hit point, not the entity's centre, so the first box
                // along the ray wins when several overlap it.
                if (distSq < bestDistSq) {
                    bestDistSq = distSq;
                    best = candidate;
                }
            }
        }
        return best;
    }

    /**
     * Stop - a hard-stop command on the line-of-sight target: Slowness X plus a
     * jump strength taken to nothing, which suppresses jumping, for three seconds.
     */
    private static final class StopBehavior implements SkillBehavior {

        private static final double REACH = 15.0;
        private static final int DURATION_TICKS = 60;
        /**
         * A fixed id lets the code find and remove this one jump modifier later.
         */
        private static final ResourceLocation STOP_JUMP_ID = ResourceLocation.fromNamespaceAndPath("dots", "commanding_voice_stop_jump");

        @Override
        public boolean canActivate(LivingEntity user) {
            return user instanceof Player;
        }

        @Override
        public void activate(LivingEntity user) {
            // Stop runs on activation, not release, so it fires at once with no charge. Its cost
            // is the flat 15 set on the mode.
            if (user.level().isClientSide) return;
            if (!(user instanceof Player player)) return;

            LivingEntity target = CommandingVoiceAbility.findLookTarget(user, REACH);
            // Looking at nothing ends the call here, with no effect, sound or message.
            if (target == null) return;

            // Amplifier 9 is Slowness X for 60 ticks (3 s).
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, DURATION_TICKS, 9, false, true, true));
            AttributeInstance jump = target.getAttribute(Attributes.JUMP_STRENGTH);
            // jump is null for entities without a jump strength attribute. The id check keeps a
            // recast from adding a second modifier with the same id; the slowness still refreshes,
            // but the jump removal keeps its first timer.
            if (jump != null && jump.getModifier(STOP_JUMP_ID) == null) {
                // ADD_MULTIPLIED_TOTAL with -1.0 multiplies the final jump strength by (1 - 1) =
                // 0. Being transient, the modifier is kept out of saved data.
                jump.addTransientModifier(new AttributeModifier(STOP_JUMP_ID, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
                // Removal is timed to DURATION_TICKS so jumping comes back when the slowness ends.
                TaskSchedulerHelper.schedule(() -> jump.removeModifier(STOP_JUMP_ID), DURATION_TICKS);
            }

            if (player.level() instanceof ServerLevel level) {
                level.playSound(null, target.blockPosition(), SoundEvents.EVOKER_PREPARE_ATTACK, SoundSource.PLAYERS,
                        1.2f, 0.5f);
                level.sendParticles(ParticleTypes.SNOWFLAKE, target.getX(), target.getY() + 0.1, target.getZ(),
                        14, 0.4, 0.1, 0.4, 0.03);
            }

            player.displayClientMessage(
                    Component.literal("[Commanding Voice] \"STOP!\"")
                            .withStyle(ChatFormatting.GOLD),
                    true);
        }
    }

    /**
     * Drop - forces the line-of-sight target to drop whatever is in its main hand
     * as a normal loose item that can be picked back up.
     */
    private static final class DropBehavior implements SkillBehavior {

        private static final double REACH = 15.0;

        @Override
        public boolean canActivate(LivingEntity user) {
            return user instanceof Player;
        }

        @Override
        public void activate(LivingEntity user) {
            if (user.level().isClientSide) return;
            if (!(user instanceof Player player)) return;

            // Drop shares Stop's 15-block reach and aiming rules, with a flat cost of 10 from its
            // mode.
            LivingEntity target = CommandingVoiceAbility.findLookTarget(user, REACH);
            if (target == null) return;

            ItemStack held = target.getMainHandItem();
            // An empty hand skips the drop, but the sound, particles and message still play.
            if (!held.isEmpty()) {
                // The hand is emptied before the spawn so the same stack is never both held and
                // lying on the ground; held still points at the removed stack.
                target.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                // spawnAtLocation puts the stack in the world as an item entity at the target's
                // position.
                target.spawnAtLocation(held);
            }

            if (player.level() instanceof ServerLevel level) {
                level.playSound(null, target.blockPosition(), SoundEvents.ITEM_BREAK, SoundSource.PLAYERS,
                        1.0f, 1.5f);
                // The puff sits at the target's mid-height, near the hand the item left.
                level.sendParticles(ParticleTypes.POOF, target.getX(), target.getY() + target.getBbHeight() * 0.5,
                        target.getZ(), 6, 0.2, 0.2, 0.2, 0.02);
            }

            player.displayClientMessage(
                    Component.literal("[Commanding Voice] \"DROP IT!\"")
                            .withStyle(ChatFormatting.GOLD),
                    true);
        }
    }
}
