package net.tallanor.dots.effects;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * On expiry, the player is taken into the Dream Realm by
 * {@link SleepyEffectListener}.
 */
public class SleepyEffect extends MobEffect {

	public SleepyEffect() {
		super(MobEffectCategory.HARMFUL, 0x2B1D3F);
	}

	@Override
	public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
		// Every tick applies, but the inherited tick does nothing special; this effect acts only
		// through its expiry.
		return true;
	}
}
