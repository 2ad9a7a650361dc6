/*
 * Registers one skill node with two modes that share the "shadow_control" argument, picked by
 * ModeSelector: crouching selects enshroud, and a non-empty held item selects weapon augment.
 * Enshroud is a toggle stored as a boolean key in the SCRATCH attachment's tag: activate flips it,
 * and tick applies short speed and strength effects and drains soul essence while it is set. The
 * flag is cleared when essence hits zero or when onEnd runs. Weapon augment sets a general damage
 * bonus and stores an absolute expiry game time in the same tag; tick or onEnd later resets the
 * bonus to 0f and removes the key.
 */
package net.tallanor.dots.skills.content.shadow;

import java.util.function.Consumer;

import net.tallanor.dots.helpers.BonusHelper;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.ScratchDataComponent;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.skills.ModeSelector;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * ASPECT_ABILITY — Shadow Control.
 *
 * <p>Two modes:
 * <ul>
 *   <li>{@code shadow_control.enshroud} — Toggle: drains essence per tick for speed and strength boosts</li>
 *   <li>{@code shadow_control.weapon_augment} — 0.3 general damage bonus for 10 seconds</li>
 * </ul>
 */
public final class ShadowControlAbility {
    private ShadowControlAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        // Both modes use the same cost of 20, the same cooldown of 100 ticks and the same mastery
        // gain of 2.
        SkillMode enshroud = SkillMode.builder("shadow_control.enshroud", "shadow_control", new EnshroudBehavior())
                .cost(20f).cooldown(100).masteryGain(2f)
                .selector(ModeSelector.crouching())
                .build();

        SkillMode weaponAugment = SkillMode.builder("shadow_control.weapon_augment", "shadow_control", new WeaponAugmentBehavior())
                .cost(20f).cooldown(100).masteryGain(2f)
                .selector(ModeSelector.heldItemNonEmpty())
                .build();

        registrar.accept(SkillNode.builder("shadow_control", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("shadow_control"))
                .layout(180, 90)
                .mode(enshroud)
                .mode(weaponAugment)
                .build());
    }

    /**
     * For example, icon("shadow_control") yields dots:textures/gui/skills/shadow_control.png.
     */
    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + name + ".png");
    }

    /** Toggle shadow enshroud; consumes essence per tick while active. */
    private static final class EnshroudBehavior implements SkillBehavior {
        /**
         * getBoolean yields false when the key is absent, so a missing key counts as inactive, and
         * turning the toggle off only needs remove.
         */
        private static final String ENSHROUDED_FLAG = "shadow_slave:shadow_control_enshrouded";
        /**
         * At 20 ticks per second this drains 10 essence per second, so 100 essence would last 200
         * ticks.
         */
        private static final double DRAIN_PER_TICK = 0.5;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel serverLevel)) return;

            // The value is read before the toggle, and the same pre-toggle value later chooses the
            // chat message.
            boolean currentlyActive = user.getData(PlayerDataAttachments.SCRATCH.get())
                    .getTag().getBoolean(ENSHROUDED_FLAG);

            if (currentlyActive) {
                user.getData(PlayerDataAttachments.SCRATCH.get())
                        .getTag().remove(ENSHROUDED_FLAG);
                serverLevel.playSound(null, user.blockPosition(),
                        SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.5f, 1.4f);
                serverLevel.sendParticles(ParticleTypes.SMOKE,
                        user.getX(), user.getY() + 1, user.getZ(), 8, 0.3, 0.4, 0.3, 0.01);
            } else {
                user.getData(PlayerDataAttachments.SCRATCH.get())
                        .getTag().putBoolean(ENSHROUDED_FLAG, true);
                serverLevel.playSound(null, user.blockPosition(),
                        SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);
                serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE,
                        user.getX(), user.getY() + 1, user.getZ(), 20, 0.4, 0.5, 0.4, 0.02);
            }

            // Because currentlyActive holds the state before the toggle, true produces the
            // switch-off line and false the switch-on line; the true argument sends the text to
            // the action bar.
            if (user instanceof Player player) {
                player.displayClientMessage(
                        Component.literal(currentlyActive
                                ? "The shadows loosen their grip."
                                : "Your body is wrapped in shadow!")
                                .withStyle(ChatFormatting.DARK_PURPLE),
                        true);
            }
        }

        @Override
        public void tick(LivingEntity user) {
            // Ticks only act on the server, which matches where activate writes the flag.
            if (user.level().isClientSide) return;

            boolean active = user.getData(PlayerDataAttachments.SCRATCH.get())
                    .getTag().getBoolean(ENSHROUDED_FLAG);
            if (!active) return;

            var soul = user.getData(PlayerDataAttachments.SOUL_CORE.get());

            // Passive benefits while enshrouded
            user.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 5, 1, true, false, false));
            user.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 5, 1, true, false, false));

            // Drain essence per tick
            soul.drainSoulEssence(DRAIN_PER_TICK);

            // Auto-deactivate when essence runs out
            if (soul.getSoulEssence() <= 0.0) {
                // The tick that empties essence has already applied its effects and drain.
                // Clearing the flag stops later ticks, and the check uses <=, so it also catches a
                // negative value.
                user.getData(PlayerDataAttachments.SCRATCH.get())
                        .getTag().remove(ENSHROUDED_FLAG);
                if (user instanceof Player player) {
                    player.displayClientMessage(
                            Component.literal("[Shadow Control] Your essence spent, the shadows recede.")
                                    .withStyle(ChatFormatting.RED),
                            true);
                }
            }
        }

        @Override
        public void onEnd(LivingEntity user) {
            if (user.level().isClientSide) return;
            // Clearing the flag here means the next activate always starts from the off state and
            // switches enshroud on.
            user.getData(PlayerDataAttachments.SCRATCH.get())
                    .getTag().remove(ENSHROUDED_FLAG);
        }
    }

    private static final class WeaponAugmentBehavior implements SkillBehavior {

        /**
         * The same helper is called with 0f on expiry and in onEnd to end the bonus under the
         * "general_bonus" key.
         */
        private static final float DAMAGE_BONUS = 0.3f;
        private static final int DURATION_TICKS = 200; // 10 seconds

        private static final String EXPIRY_KEY = "shadow_slave:shadow_control_augment_expiry";

        @Override
        public void activate(LivingEntity user) {
            // The expiry is stored as an absolute game time: activating at time 1000 stores 1200.
            // Recasting overwrites the key, which restarts the 10-second window.
            if (!(user.level() instanceof ServerLevel serverLevel)) return;

            // Apply damage bonus immediately
            BonusHelper.addPlayerDamageBonus(user, "general_bonus", DAMAGE_BONUS);

            // Mark expiry in scratch data
            user.getData(PlayerDataAttachments.SCRATCH.get())
                    .getTag().putLong(EXPIRY_KEY, serverLevel.getGameTime() + DURATION_TICKS);

            // Display shadow around the held item hand
            Vec3 look = user.getLookAngle();
            // The point is 0.6 blocks ahead along the horizontal look direction and at half eye
            // height. look.y is ignored, so pitch does not move it; a look of (0, 0, 1) gives z +
            // 0.6.
            double handX = user.getX() + look.x * 0.6;
            double handY = user.getY() + user.getEyeHeight() * 0.5;
            double handZ = user.getZ() + look.z * 0.6;

            serverLevel.playSound(null, user.blockPosition(),
                    SoundEvents.SHULKER_TELEPORT, net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.2f);
            serverLevel.sendParticles(ParticleTypes.SOUL,
                    handX, handY, handZ, 15, 0.2, 0.3, 0.2, 0.05);

            if (user instanceof Player player) {
                player.displayClientMessage(Component.literal("Your weapon is engulfed in shadow! (10s)"), true);
            }
        }

        @Override
        public void tick(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel serverLevel)) return;

            CompoundTag scratch = user.getData(PlayerDataAttachments.SCRATCH.get()).getTag();
            // With no key there is no pending augment, so ticks after expiry or without any
            // activation do nothing.
            if (!scratch.contains(EXPIRY_KEY)) return;

            long expiry = scratch.getLong(EXPIRY_KEY);
            // Using >= means an expiry of 1200 ends on the first tick whose game time reads 1200
            // or later, 200 ticks after activating at 1000.
            if (serverLevel.getGameTime() >= expiry) {
                // Expired: remove the damage bonus
                BonusHelper.addPlayerDamageBonus(user, "general_bonus", 0f);
                // Removing the key makes the reset and the message happen once, since later ticks
                // stop at the contains check.
                scratch.remove(EXPIRY_KEY);
                if (user instanceof Player player) {
                    player.displayClientMessage(
                            Component.literal("Your Shadow Returns").withStyle(ChatFormatting.DARK_PURPLE),
                            true);
                }
            }
        }

        @Override
        public void onEnd(LivingEntity user) {
            // Clean up the bonus if it is still pending when the behavior ends
            CompoundTag scratch = user.getData(PlayerDataAttachments.SCRATCH.get()).getTag();
            // The bonus is only reset while the key is still present, so onEnd after a normal
            // expiry leaves everything unchanged.
            if (scratch.contains(EXPIRY_KEY)) {
                BonusHelper.addPlayerDamageBonus(user, "general_bonus", 0f);
                scratch.remove(EXPIRY_KEY);
            }
        }
    }
}
