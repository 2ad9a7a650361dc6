/*
 * Registers one Enchanting node with a single free mode on a 60-tick cooldown whose behavior acts
 * only at cast time, so it has no tick or end logic and no state. On cast it sends
 * S2COpenEnchantScreenPacket to the caster and plays a click with a small enchant sparkle at the
 * caster.
 */
package net.tallanor.dots.skills.content.rune;

import java.util.function.Consumer;

import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2COpenEnchantScreenPacket;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Enchanting: casting opens the enchanting screen on the client. No direct mechanic
 * beyond opening the UI and feedback sound and particles.
 */
public final class EnchantingAbility {

	private EnchantingAbility() {
	}

	public static void register(Consumer<SkillNode> registrar) {
		SkillMode enchant = SkillMode.builder("enchanting.enchant", "enchanting", new OpenEnchantBehavior())
				.cost(0.0F).cooldown(60).masteryGain(1.0F).build();
		registrar.accept(SkillNode.builder("enchanting", SkillNodeType.ASPECT_ABILITY)
				.icon(icon("enchanting")).layout(160, 90)
				.mode(enchant).build());
	}

	private static ResourceLocation icon(String name) {
		return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + name + ".png");
	}

	/** Opens the enchanting screen via a server→client packet. */
	private static final class OpenEnchantBehavior implements SkillBehavior {

		@Override
		public void activate(LivingEntity user) {
			// The packet goes only to server-side players; any other caster skips it, and on the
			// client neither this branch nor the next one runs.
			if (user instanceof ServerPlayer serverPlayer) {
				DawnNetwork.sendToPlayer(new S2COpenEnchantScreenPacket(), serverPlayer);
			}
			// Independent of the player check, so a non-player caster on the server still gets the
			// sound and particles.
			if (user.level() instanceof ServerLevel serverLevel) {
				// Feedback: click sound + sparkle burst.
				serverLevel.playSound(null, user.blockPosition(), SoundEvents.UI_BUTTON_CLICK.value(),
						SoundSource.PLAYERS, 1.0f, 1.0f);
				// Six particles scattered up to 0.2 blocks on each axis around a point one block
				// above the feet, with speed 0.02.
				serverLevel.sendParticles(ParticleTypes.ENCHANT,
						user.getX(), user.getY() + 1.0, user.getZ(),
						6, 0.2, 0.2, 0.2, 0.02);
			}
		}
	}
}
