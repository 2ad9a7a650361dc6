package net.tallanor.dots.skills.content.light;

import java.util.function.Consumer;

import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.skills.ModeSelector;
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Soul Flame: an ignition state that toggles on cast and lasts until it is cast again or the user's Soul Essence runs out. While active it drains essence every tick and grants Fire Resistance, Regeneration and Strength, with a faint ember trail. */
public final class SoulFlameAbility {

    private SoulFlameAbility() {}

    /**
     * The presence of this flag in the scratch tag marks the flame as lit. Activate toggles it,
     * and tick and onEnd both clear it, so any other writer would switch the state on or off.
     */
    private static final String IGNITED_FLAG = "shadow_slave:soul_flame_ignited";

    /** Soul Essence drained per tick while the state stays active. */
    private static final double DRAIN_PER_TICK = 0.5;

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode flame = SkillMode.builder("soul_flame", "soul_flame", new SoulFlameBehavior())
                .cost(30.0F).cooldown(200).masteryGain(1.5F).selector(ModeSelector.always()).build();
        registrar.accept(SkillNode.builder("soul_flame", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("soul_flame")).layout(260, 90)
                .mode(flame).build());
    }

    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + name + ".png");
    }

    /**
     * Toggle behaviour. The flag persists between casts, so one cast lights the flame and the next
     * one puts it out.
     */
    private static final class SoulFlameBehavior implements SkillBehavior {

        @Override
        public void activate(LivingEntity user) {
            if (!(user.level() instanceof ServerLevel level)) return;
            // Read before toggling so the message below reflects the state the cast is leaving.
            boolean wasActive = user.getData(PlayerDataAttachments.SCRATCH.get()).getTag().getBoolean(IGNITED_FLAG);
            if (wasActive) {
                // Casting again dampens the flame.
                user.getData(PlayerDataAttachments.SCRATCH.get()).getTag().remove(IGNITED_FLAG);
            } else {
                user.getData(PlayerDataAttachments.SCRATCH.get()).getTag().putBoolean(IGNITED_FLAG, true);
                // The sound plays only when lighting. Dampening is silent apart from the message.
                level.playSound(null, user.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1.0f, 1.2f);
            }
            if (user instanceof Player player) {
                player.displayClientMessage(Component.literal(
                        wasActive ? "Your soul's flame gutters out." : "Your soul kindles with flame, its embers making you resilient.")
                        .withStyle(ChatFormatting.GOLD), true);
            }
        }

        /** While lit: grant the user a flame's resilience and drain Soul Essence each tick. Ends
         *  when the state is dampened, the skill ends, or the essence gives out. */
        @Override
        public void tick(LivingEntity user) {
            if (user.level().isClientSide) return;
            // Unlit ticks return here, so no effects, healing or drain apply.
            if (!user.getData(PlayerDataAttachments.SCRATCH.get()).getTag().getBoolean(IGNITED_FLAG)) return;

            SoulCoreComponent soul = user.getData(PlayerDataAttachments.SOUL_CORE.get());
            // Short, refreshed-each-tick durations so the state drops off on its own once dampened.
            user.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 5, 0, true, false, false));
            user.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 5, 1, true, false, false));
            // Regeneration II heals once every 25 ticks; the short refreshed duration never lines up with that, so heal at the same rate here.
            if (user.tickCount % 25 == 0) user.heal(1.0F);
            user.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 5, 0, true, false, false));
            // At 20 ticks per second, 0.5 per tick drains 10 essence per second. This is on top of
            // the 30 cast cost.
            soul.drainSoulEssence(DRAIN_PER_TICK);

            // Every 10 ticks gives two ember bursts per second.
            if (user.level() instanceof ServerLevel level && level.getGameTime() % 10L == 0L) {
                level.sendParticles(ParticleTypes.SMALL_FLAME,
                        user.getX(), user.getY() + 0.1, user.getZ(),
                        3, 0.3, 0.05, 0.3, 0.01);
            }

            // Checked after draining, so the tick that empties the essence still grants the
            // effects. Once the flag is cleared, later ticks stop at the flag check.
            if (soul.getSoulEssence() <= 0.0) {
                user.getData(PlayerDataAttachments.SCRATCH.get()).getTag().remove(IGNITED_FLAG);
                if (user instanceof Player player) {
                    player.displayClientMessage(Component.literal("[Soul Flame] Your essence spent, the embers die out.")
                            .withStyle(ChatFormatting.RED), true);
                }
            }
        }

        @Override
        public void onEnd(LivingEntity user) {
            if (user.level().isClientSide) return;
            // Clearing the flag when the skill ends keeps a lit state from carrying into the next
            // use.
            user.getData(PlayerDataAttachments.SCRATCH.get()).getTag().remove(IGNITED_FLAG);
        }
    }
}
