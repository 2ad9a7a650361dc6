package net.tallanor.dots.skills.content.rune;

import java.util.function.Consumer;

import net.tallanor.dots.helpers.TaskSchedulerHelper;
import net.tallanor.dots.registry.DamageTypeRegistry;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.core.particles.ParticleTypes;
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
 * Rune Brand: brands a rune onto a looked-at target. The brand lingers briefly and
 * then flares, damaging the marked foe.
 *
 * The target gets {@link MobEffects#GLOWING} on cast, and the flare is scheduled via
 * {@link TaskSchedulerHelper}, dealing a flat burst of Soul damage after the fuse.
 */
public final class RuneBrandAbility {

	private RuneBrandAbility() {}

	/** Ability reach (blocks). */
	private static final double REACH = 20.0;
	/** Fuse before the brand flares (ticks). */
	private static final int FUSE_TICKS = 40;
	/** Soul damage dealt when the brand flares. */
	private static final float DAMAGE = 10.0f;

	public static void register(Consumer<SkillNode> registrar) {
		SkillMode brand = SkillMode.builder("rune_brand.brand", "rune_brand", new BrandBehavior())
				.cost(20.0F).cooldown(100).masteryGain(2.0F).build();
		registrar.accept(SkillNode.builder("rune_brand", SkillNodeType.ASPECT_ABILITY)
				.icon(icon("rune_brand")).layout(180, 30)
				.mode(brand).build());
	}

	private static ResourceLocation icon(String name) {
		return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + name + ".png");
	}

	private static final class BrandBehavior implements SkillBehavior {

		@Override
		public void activate(LivingEntity user) {
			if (!(user.level() instanceof ServerLevel level)) return;
			LivingEntity target = findLookTarget(user, REACH);
			// With nothing under the crosshair there is no glow, sound, message or flare.
			if (target == null) return;

			// Brand: glow marks the target for the length of the fuse.
			target.addEffect(new MobEffectInstance(MobEffects.GLOWING, FUSE_TICKS, 0));
			level.playSound(null, target.blockPosition(), SoundEvents.EVOKER_PREPARE_ATTACK,
					SoundSource.PLAYERS, 1.0f, 1.2f);
			level.sendParticles(ParticleTypes.ENCHANT,
					target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
					10, 0.2, 0.3, 0.2, 0.02);
			if (user instanceof Player player) {
				player.displayClientMessage(net.minecraft.network.chat.Component
						.literal("A rune brands itself into " + target.getName().getString() + "'s flesh.")
						.withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE), true);
			}

			// Fuse, then flare: burst of Soul damage + particle bloom.
			TaskSchedulerHelper.schedule(() -> {
				// The target may die during the 40-tick fuse, so liveness is checked again when
				// the flare fires.
				if (!target.isAlive()) return;
				// The level is re-read from the target at fire time rather than reusing the one
				// from the cast.
				if (!(target.level() instanceof ServerLevel sl)) return;
				target.hurt(DamageTypeRegistry.soul(sl, user), DAMAGE);
				sl.playSound(null, target.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
						SoundSource.PLAYERS, 0.5f, 1.4f);
				sl.sendParticles(ParticleTypes.CRIT,
						target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
						15, 0.3, 0.3, 0.3, 0.05);
				sl.sendParticles(ParticleTypes.ENCHANT,
						target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
						10, 0.3, 0.3, 0.3, 0.05);
			}, FUSE_TICKS);
		}

		/**
		 * Returns the living entity, other than the user, whose box the look ray enters first
		 * within maxDistance, or null. Blocks are not tested, so walls do not stop the ray.
		 */
		private static LivingEntity findLookTarget(LivingEntity user, double maxDistance) {
			Vec3 eyePos = user.getEyePosition();
			Vec3 look = user.getLookAngle();
			Vec3 reach = eyePos.add(look.scale(maxDistance));
			LivingEntity best = null;
			double bestDistSq = Double.MAX_VALUE;
			// The search box is the user's box swept along the look by maxDistance, with 1 block
			// of margin, to collect every candidate the ray could cross.
			for (LivingEntity candidate : user.level().getEntitiesOfClass(LivingEntity.class,
					user.getBoundingBox().expandTowards(look.scale(maxDistance)).inflate(1.0),
					e -> e != user && e.isAlive())) {
				// Inflating by 0.3 lets rays that pass just beside an entity still count as a hit.
				var hit = candidate.getBoundingBox().inflate(0.3).clip(eyePos, reach);
				if (hit.isEmpty()) continue;
				// Distance is measured to the ray's entry point on the box, not to the entity's
				// centre, so the first thing along the ray wins.
				double distSq = eyePos.distanceToSqr(hit.get());
				if (distSq < bestDistSq) {
					bestDistSq = distSq;
					best = candidate;
				}
			}
			return best;
		}
	}
}
