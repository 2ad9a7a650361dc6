/*
 * Sends a server player into the Dream Realm by sleep once their Sleepy effect runs out, passing
 * the helper the player's Dream Realm attachment data.
 */
package net.tallanor.dots.effects;

import net.tallanor.dots.helpers.DreamRealmHelper;
import net.tallanor.dots.playerdata.DreamRealmComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.DawnEffectRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

@EventBusSubscriber
public class SleepyEffectListener {

	@SubscribeEvent
	public static void onEffectExpired(MobEffectEvent.Expired event) {
		// Client-side copies and non-player entities are ignored, so only a server player is
		// moved.
		if (!(event.getEntity() instanceof ServerPlayer player)) return;

		// effectInstance may be null
		if (event.getEffectInstance() == null
				|| !event.getEffectInstance().getEffect().is(DawnEffectRegistry.SLEEPY.getKey())) return;

		// The attachment data belongs to this player; the helper gets both the player and that
		// data.
		DreamRealmComponent data = player.getData(PlayerDataAttachments.DREAM_REALM.get());
		DreamRealmHelper.enterDreamRealmViaSleep(player, data);
	}
}
