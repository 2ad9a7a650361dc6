/*
 * Registers one aspect-ability node carrying two modes, each backed by its own behavior. Skin Ward
 * works through the player's scratch tag. Activation writes a boolean flag and an expiry game time
 * into it. Its tick either clears both keys once the expiry is reached or emits a small enchant
 * burst once per second. Its onEnd clears both keys as well. Molten Scale acts only on activation:
 * it grants fire resistance and puts out any fire. Both activate methods, and the Skin Ward tick,
 * return without acting unless the level is a ServerLevel.
 */
package net.tallanor.dots.skills.content.dragon;

import java.util.function.Consumer;

import net.tallanor.dots.playerdata.PlayerDataAttachments;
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
 * Dragon branch ({@code dragon_skin}): dragon-hide ward. Two modes:
 * <ul>
 *   <li>{@code dragon_skin.skin} — Skin Ward — sets the dragon-skin scratch flag
 *       for ~8 s.</li>
 *   <li>{@code dragon_skin.molten_scale} — Molten Scale — fire resistance +
 *       extinguish for ~12 s.</li>
 * </ul>
 * Skin Ward: cost {@code 40}, cooldown {@code 280}; Molten Scale: cost {@code 20},
 * cooldown {@code 160}; both with mode masteryGain {@code 1.0}.
 */
public final class DragonSkinAbility {
    /**
     * Never instantiated; the class exists only for the static register call.
     */
    private DragonSkinAbility() {}

    /**
     * Both modes are built with "dragon_skin" as their second builder argument, and the one node
     * lists them in the order Skin Ward, then Molten Scale, before the node is handed to the
     * registry.
     */
    public static void register(Consumer<SkillNode> registry) {
        SkillMode skin = SkillMode.builder("dragon_skin.skin", "dragon_skin", new DragonSkinBehavior())
                .cost(40.0f)
                .cooldown(280)
                .masteryGain(1.0f)
                .build();

        SkillMode molten = SkillMode.builder("dragon_skin.molten_scale", "dragon_skin", new MoltenScaleBehavior())
                .cost(20.0f)
                .cooldown(160)
                .masteryGain(1.0f)
                .build();

        SkillNode dragonSkin = SkillNode.builder("dragon_skin", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("dragon_skin"))
                .layout(340, 30)
                .mode(skin)
                .mode(molten)
                .build();

        registry.accept(dragonSkin);
    }

    /**
     * Builds a texture location in the "dots" namespace; for example, icon("dragon_skin") gives
     * dots:textures/gui/skills/dragon_skin.png.
     */
    private static ResourceLocation icon(String id) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + id + ".png");
    }

    // Sets a timed dragon-skin flag in the user's scratch data.
    private static final class DragonSkinBehavior implements SkillBehavior {
        /**
         * Added to the current game time to form the expiry. At 20 ticks per second, 160 ticks is
         * the 8 s in the class doc.
         */
        private static final int DURATION_TICKS = 160; // ~8 s
        private static final String FLAG = "shadow_slave:dragon_skin_active";
        private static final String EXPIRY = "dots:dragon_skin_expiry";

        @Override
        public void activate(LivingEntity player) {
            if (player.level() instanceof ServerLevel level) {
                // Both keys are written into, and later read from, this one scratch tag, so
                // activate, tick and onEnd all share state through it.
                CompoundTag tag = player.getData(PlayerDataAttachments.SCRATCH).getTag();
                // The flag stays set until the expiry game time is reached.
                tag.putBoolean(FLAG, true);
                // Worked example: activating at game time 1000 stores 1160, and the first tick at
                // or past 1160 removes both keys.
                tag.putLong(EXPIRY, level.getGameTime() + DURATION_TICKS);
                // A null player argument sends the sound to everyone nearby, including the user.
                level.playSound(null, player.blockPosition(), SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1.0f, 0.7f);
                // Twenty crit particles are centred at half the bounding-box height, so the burst
                // sits on the body instead of at the feet.
                level.sendParticles(ParticleTypes.CRIT, player.getX(), player.getY() + player.getBbHeight() * 0.5, player.getZ(), 20, 0.4, 0.6, 0.4, 0.05);
            }
        }

        @Override
        public void tick(LivingEntity player) {
            if (player.level() instanceof ServerLevel level) {
                CompoundTag tag = player.getData(PlayerDataAttachments.SCRATCH).getTag();
                // getBoolean yields false for a missing key, so players who never activated the
                // mode leave here at once.
                if (!tag.getBoolean(FLAG)) {
                    return;
                }
                // getLong yields 0 for a missing key, so a flag without an expiry is cleared on
                // the first tick.
                if (level.getGameTime() >= tag.getLong(EXPIRY)) {
                    tag.remove(FLAG);
                    tag.remove(EXPIRY);
                } else if (level.getGameTime() % 20 == 0) {
                    // This runs only while the flag is live and on game times divisible by 20,
                    // which is once per second.
                    level.sendParticles(ParticleTypes.ENCHANT, player.getX(), player.getY() + player.getBbHeight() * 0.5, player.getZ(), 3, 0.3, 0.4, 0.3, 0.01);
                }
            }
        }

        @Override
        public void onEnd(LivingEntity player) {
            // Clear the flag when the mode ends so it never outlives the ability.
            CompoundTag tag = player.getData(PlayerDataAttachments.SCRATCH).getTag();
            // Unlike activate and tick, this has no server-side check, so it edits the tag on
            // whichever side calls it; removing an absent key changes nothing.
            tag.remove(FLAG);
            tag.remove(EXPIRY);
        }
    }

    // Molten Scale — fire resistance + extinguish for ~12 s.
    private static final class MoltenScaleBehavior implements SkillBehavior {
        /**
         * Passed straight to the effect as its duration: 240 ticks is 12 s at 20 ticks per second.
         */
        private static final int DURATION_TICKS = 240; // ~12 s

        @Override
        public void activate(LivingEntity player) {
            if (player.level() instanceof ServerLevel level) {
                player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, DURATION_TICKS, 0));
                // clearFire ends any burning that is already under way, while the effect covers
                // fire met during the next 12 s.
                player.clearFire();
                level.playSound(null, player.blockPosition(), SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 1.0f, 1.0f);
                level.sendParticles(ParticleTypes.CLOUD, player.getX(), player.getY() + 0.3, player.getZ(), 12, 0.4, 0.3, 0.4, 0.02);
            }
        }
    }
}
