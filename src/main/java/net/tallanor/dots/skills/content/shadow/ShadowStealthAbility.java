/*
 * Registers one skill node with two modes. Vanish grants short invisibility that the user's next
 * attack removes. Ambush stores an expiry game time in the user's scratch tag when activated; the
 * next attack reads and removes it, and adds soul damage and blindness if the hit is still within
 * the window. Both behaviors act only on the server, and the scratch tag is the only state that
 * Ambush's activate and onAttack share.
 */
package net.tallanor.dots.skills.content.shadow;

import java.util.function.Consumer;

import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.ScratchDataComponent;
import net.tallanor.dots.registry.DamageTypeRegistry;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Two stealth-oriented shadow techniques.
 * <ul>
 *   <li>Vanish — brief invisibility with a smoke burst.</li>
 *   <li>Ambush — arms the next hit to deal bonus soul damage and blind the target.</li>
 * </ul>
 */
public final class ShadowStealthAbility {

    private ShadowStealthAbility() {
    }

    /**
     * Both modes have the same cost and the same 160-tick (8 s) cooldown, and both are attached to
     * the single "shadow_stealth" node, vanish first and then ambush.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode vanish = SkillMode.builder(
                "shadow_stealth.vanish", "shadow_stealth", new VanishBehavior())
                .cost(20F)
                .cooldown(160)
                .masteryGain(1.5F)
                .build();
        SkillMode ambush = SkillMode.builder(
                "shadow_stealth.ambush", "shadow_stealth", new AmbushBehavior())
                .cost(20F)
                .cooldown(160)
                .masteryGain(1.5F)
                .build();

        registrar.accept(SkillNode.builder("shadow_stealth", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("shadow_stealth"))
                .layout(300, 160)
                .mode(vanish)
                .mode(ambush)
                .build());
    }

    /**
     * Builds the icon location under the dots namespace; for "shadow_stealth" this gives
     * textures/gui/skills/shadow_stealth.png.
     */
    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath(
                "dots", "textures/gui/skills/" + name + ".png");
    }

    /** "Vanish" — invisible for 4 seconds. */
    private static final class VanishBehavior implements SkillBehavior {

        private static final int DURATION_TICKS = 80; // 4s

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel serverLevel)) return;
            // The two false arguments make the effect non-ambient and hide its particles, so the
            // user shows no effect swirl while invisible.
            user.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, DURATION_TICKS, 0, false, false));
            serverLevel.playSound(null, user.blockPosition(),
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.6F, 1.5F);
            serverLevel.sendParticles(ParticleTypes.SMOKE,
                    user.getX(), user.getY() + 1.0, user.getZ(), 15, 0.3, 0.5, 0.3, 0.02);
        }

        /** Attacking breaks the invisibility. */
        @Override
        public void onAttack(LivingEntity user, LivingEntity target, float damage) {
            // Removing the effect is done only on the server side; on the client this hook returns
            // at once.
            if (user.level().isClientSide) return;
            // An attack made without invisibility makes no removal call.
            if (user.hasEffect(MobEffects.INVISIBILITY)) {
                user.removeEffect(MobEffects.INVISIBILITY);
            }
        }
    }

    // ========== AmbushBehavior ==========

    /**
     * Arms the ambush for {@value #WINDOW_TICKS} ticks (5 s).  The next melee
     * hit within that window plays out as follows:
     * <ol>
     *   <li>Bonus soul damage ({@value #BONUS_DAMAGE}).</li>
     *   <li>Blindness for {@value #BLIND_TICKS} ticks (2 s).</li>
     * </ol>
     *
     * <p>The armed state is stored in the player's {@link ScratchDataComponent}
     * under {@value #ARMED_KEY} so it survives across ticks.  The
     * {@link #onAttack} hook checks this key and consumes it.
     */
    private static final class AmbushBehavior implements SkillBehavior {

        private static final int WINDOW_TICKS = 100;
        private static final float BONUS_DAMAGE = 8.0F;
        private static final int BLIND_TICKS = 40;
        /**
         * Stores an absolute game-time tick rather than a countdown, so the charge expires without
         * any per-tick update.
         */
        private static final String ARMED_KEY = "dots:shadow_stealth_ambush_expiry";

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel serverLevel)) return;

            ScratchDataComponent scratch = user.getData(PlayerDataAttachments.SCRATCH.get());
            // Activating again while armed overwrites the expiry, which restarts the 100-tick
            // window rather than stacking charges. Example: arming at game time 1000 stores 1100.
            scratch.getTag().putLong(ARMED_KEY, serverLevel.getGameTime() + WINDOW_TICKS);

            serverLevel.playSound(null, user.blockPosition(),
                    SoundEvents.VEX_CHARGE, SoundSource.PLAYERS, 1.0F, 1.0F);
            serverLevel.sendParticles(ParticleTypes.SOUL,
                    user.getX(), user.getY() + 1.0, user.getZ(), 15, 0.3, 0.5, 0.3, 0.03);
        }

        @Override
        public void onAttack(LivingEntity user, LivingEntity target, float damage) {
            if (!(user.level() instanceof ServerLevel serverLevel)) return;

            ScratchDataComponent scratch = user.getData(PlayerDataAttachments.SCRATCH.get());
            CompoundTag tag = scratch.getTag();

            // With no stored key the hit stays an ordinary attack and nothing is added.
            if (!tag.contains(ARMED_KEY)) return;
            long expiry = tag.getLong(ARMED_KEY);
            // The key is removed before the expiry check, so the first attack after arming clears
            // it whether or not it lands in time, and a stale charge never carries over to a later
            // hit.
            tag.remove(ARMED_KEY); // consume the charge

            // The test is strict: with an expiry of 1100, a hit at tick 1100 still triggers the
            // ambush, while a hit at 1101 only clears the key.
            if (serverLevel.getGameTime() > expiry) return; // expired without hitting

            // Bonus soul damage.
            target.hurt(DamageTypeRegistry.soul(serverLevel, user), BONUS_DAMAGE);
            // Blindness lasts 40 ticks (2 s) at amplifier 0 and comes after the bonus damage, on
            // top of whatever the triggering attack dealt; the damage parameter itself is not
            // read.
            target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, BLIND_TICKS, 0));

            serverLevel.playSound(null, target.blockPosition(),
                    SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 1.0F, 1.0F);
            serverLevel.sendParticles(ParticleTypes.SOUL,
                    target.getX(), target.getY() + 1.0, target.getZ(), 15, 0.3, 0.5, 0.3, 0.04);
            serverLevel.sendParticles(ParticleTypes.CRIT,
                    target.getX(), target.getY() + 1.0, target.getZ(), 10, 0.3, 0.5, 0.3, 0.1);
        }
    }
}
