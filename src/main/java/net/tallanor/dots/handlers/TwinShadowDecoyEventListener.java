package net.tallanor.dots.handlers;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

/**
 * Cancels player attacks on Twin Shadow decoys (armor stands tagged with
 * {@code TwinShadowDecoy}) and instead dispels the decoy with sound and smoke.
 */
@EventBusSubscriber
public class TwinShadowDecoyEventListener {

	@SubscribeEvent
	public static void onAttackDecoy(AttackEntityEvent event) {
		if (!(event.getTarget() instanceof ArmorStand decoy)) {
			return;
		}
		// getBoolean is false when the tag is absent, so untagged armor stands pass through.
		if (!decoy.getPersistentData().getBoolean("TwinShadowDecoy")) {
			return; // Not a decoy — let vanilla punch land normally.
		}

		// Cancelled before the alive check, so attacks on a dying decoy are still swallowed.
		event.setCanceled(true);
		if (!decoy.isAlive()) {
			return;
		}

		// Feedback: break sound + smoke so the player sees the decoy vanish.
		if (decoy.level() instanceof ServerLevel serverLevel) {
			// A null player plays the sound for everyone nearby, including the attacker.
			serverLevel.playSound(null, decoy.blockPosition(),
					SoundEvents.ARMOR_STAND_BREAK, SoundSource.PLAYERS, 1.0f, 1.0f);
			// 15 smoke particles, spread 0.3/0.5/0.3 around a point one block above the feet, at
			// speed 0.02.
			serverLevel.sendParticles(ParticleTypes.SMOKE,
					decoy.getX(), decoy.getY() + 1.0, decoy.getZ(),
					15, 0.3, 0.5, 0.3, 0.02);
		}
		decoy.discard();
	}
}
