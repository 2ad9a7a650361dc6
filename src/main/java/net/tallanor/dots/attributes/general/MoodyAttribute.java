/*
 * Randomly changes a server player's mood. On game ticks that are multiples of 1200, apply rolls a
 * number. A low roll applies a random harmful effect and a high roll a random beneficial one. The
 * chosen effect comes from the whole effect registry and lasts 400 ticks, and a pitched sound
 * tells the player which way it went.
 */
package net.tallanor.dots.attributes.general;

import java.util.ArrayList;
import java.util.List;

import net.tallanor.dots.attributes.AbstractAttribute;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class MoodyAttribute extends AbstractAttribute {

    private static final String ID = "moody";
    private static final String NAME = "Moody";
    private static final String DESCRIPTION = "Your temperament shifts without warning, and so does your " +
            "fortune - sometimes for the better, sometimes for the worse.";

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public void apply(LivingEntity entity) {
        // Only server players are affected. Other entities, and client-side calls, return here.
        if (!(entity instanceof ServerPlayer player)) return;
        // This acts only when game time is an exact multiple of 1200 ticks, once a minute at 20
        // ticks per second. If apply is not called on that exact tick, that minute's roll is
        // skipped.
        if (entity.level().getGameTime() % 1200 != 0) return;

        // A roll below 0.25 gives a debuff, above 0.75 a buff, and the middle half nothing. For
        // example, 0.1 picks a harmful effect and 0.5 does nothing.
        float roll = player.getRandom().nextFloat();
        if (roll < 0.25f) {
            applyRandomEffect(player, true);
        } else if (roll > 0.75f) {
            applyRandomEffect(player, false);
        }
    }

    /**
     * Builds a list of effects of one category and applies one of them at random. isDebuff selects
     * HARMFUL when true and BENEFICIAL when false.
     */
    private static void applyRandomEffect(ServerPlayer player, boolean isDebuff) {
        List<Holder<MobEffect>> effects = new ArrayList<>();

        // This walks every registered effect, modded ones included. Effects in the NEUTRAL
        // category are never chosen.
        BuiltInRegistries.MOB_EFFECT.holders().forEach(holder -> {
            MobEffect effect = holder.value();
            if (isDebuff) {
                if (effect.getCategory() == MobEffectCategory.HARMFUL) {
                    effects.add(holder);
                }
            } else {
                if (effect.getCategory() == MobEffectCategory.BENEFICIAL) {
                    effects.add(holder);
                }
            }
        });

        // This guards nextInt, which rejects a bound of zero.
        if (effects.isEmpty()) return;

        // Every effect in the list has an equal chance of being picked.
        Holder<MobEffect> chosen = effects.get(player.getRandom().nextInt(effects.size()));
        // Amplifier 0 is level I. The default flags leave particles and icon visible, unlike the
        // hidden ambient effects used by other attributes.
        player.addEffect(new MobEffectInstance(chosen, 400, 0)); // 20 seconds

        // The sound plays only to this player at volume 0.5. Pitch 0.5 marks a debuff and 1.5 a
        // buff.
        player.playNotifySound(
                SoundEvents.EXPERIENCE_ORB_PICKUP,
                SoundSource.PLAYERS,
                0.5f,
                isDebuff ? 0.5f : 1.5f
        );
    }
}
