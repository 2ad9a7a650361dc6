package net.tallanor.dots.skills.content.rune;

import java.util.function.Consumer;

import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Circle of Wards / Unmaking: a two-mode skill that draws a circle around the user.
 * Wards grants players in range Resistance + Absorption and a Soul Essence trickle;
 * Unmaking inflicts Weakness + Slowness and minor soul damage on mobs in range.
 *
 * Both modes last 200 ticks, use an 8-block radius and center on the user.
 */
public final class CircleOfWardsAbility {

	private CircleOfWardsAbility() {
	}

	/**
	 * Both modes share the "circle_of_wards" key and have the same cost and cooldown, differing
	 * only in behaviour.
	 */
	public static void register(Consumer<SkillNode> registrar) {
		SkillMode wards = SkillMode.builder("circle_of_wards.wards", "circle_of_wards", new WardsBehavior())
				.cost(45.0F).cooldown(320).masteryGain(1.0F).build();
		SkillMode unmaking = SkillMode.builder("circle_of_wards.unmaking", "circle_of_wards", new UnmakingBehavior())
				.cost(45.0F).cooldown(320).masteryGain(1.0F).build();
		registrar.accept(SkillNode.builder("circle_of_wards", SkillNodeType.ASPECT_ABILITY)
				.icon(icon("circle_of_wards")).layout(180, 460)
				.mode(wards).mode(unmaking).build());
	}

	private static ResourceLocation icon(String name) {
		return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + name + ".png");
	}

	/** 8-block radius, grants players Resistance + Absorption every tick for 200 ticks. */
	private static final class WardsBehavior implements SkillBehavior {
		private static final double RADIUS = 8.0;
		private static final int DURATION_TICKS = 200;
		private static final double ESSENCE_TRICKLE = 0.1;
		/**
		 * Each mode has its own expiry key, so a Wards and an Unmaking circle can run at the same
		 * time without overwriting each other's timer.
		 */
		private static final String EXPIRY_KEY = "CircleOfWardsExpiry";

		@Override
		public void activate(LivingEntity user) {
			if (!(user.level() instanceof ServerLevel level)) return;
			// Set the expiry timer once on cast.
			user.getData(PlayerDataAttachments.SCRATCH.get()).getTag().putLong(EXPIRY_KEY, level.getGameTime() + DURATION_TICKS);
			level.playSound(null, user.blockPosition(), SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.0f, 1.0f);
		}

		@Override
		public void tick(LivingEntity user) {
			if (!(user.level() instanceof ServerLevel level)) return;
			CompoundTag data = user.getData(PlayerDataAttachments.SCRATCH.get()).getTag();
			if (!data.contains(EXPIRY_KEY)) return;
			// The circle is active while game time is in [cast, cast + 200). The key is then
			// removed, and later ticks stop at the contains check.
			if (level.getGameTime() >= data.getLong(EXPIRY_KEY)) {
				data.remove(EXPIRY_KEY);
				return;
			}

			// FX: enchantment circle outline around the player.
			if (level.getGameTime() % 10L == 0L) {
				Vec3 center = user.position();
				int points = 20;
				for (int i = 0; i < points; i++) {
					// 20 points at 2π/20 radians (18°) apart trace a ring 8 blocks out from the
					// user's position.
					double angle = (2.0 * Math.PI / points) * i;
					double x = center.x + Math.cos(angle) * RADIUS;
					double z = center.z + Math.sin(angle) * RADIUS;
					level.sendParticles(ParticleTypes.ENCHANT, x, center.y + 0.1, z, 1, 0.0, 0.1, 0.0, 0.02);
				}
			}

			// Buff allies in range.
			java.util.List<Player> allies = level.getEntitiesOfClass(Player.class,
					user.getBoundingBox().inflate(8.0), p -> true);
			// Range is the user's bounding box inflated by 8 blocks, a box rather than the drawn
			// ring, so corners reach past the ring. Every player inside counts, including the
			// user.
			for (Player ally : allies) {
				// Grant ally Resistance + Absorption, refreshed each tick.
				ally.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 10, 0));
				// Amplifier 1 is Absorption II. The 10-tick durations, refreshed each tick, let
				// the effects lapse within 10 ticks of the circle ending.
				ally.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 10, 1));
				// Essence trickle on allies.
				SoulCoreComponent soul = ally.getData(PlayerDataAttachments.SOUL_CORE.get());
				// 0.1 per tick over 200 ticks is up to 20 essence for an ally who stays in range
				// throughout.
				soul.replenishSoulEssence(ESSENCE_TRICKLE);
			}
		}
	}

	/** Same radius; inflicts Weakness + Slowness and minor soul damage on mobs every tick for 200 ticks. */
	private static final class UnmakingBehavior implements SkillBehavior {
		private static final double RADIUS = 8.0;
		private static final int DURATION_TICKS = 200;
		private static final float DAMAGE_PER_TICK = 0.1f;
		private static final String EXPIRY_KEY = "CircleOfUnmakingExpiry";

		@Override
		public void activate(LivingEntity user) {
			if (!(user.level() instanceof ServerLevel level)) return;
			// Recasting resets the expiry to now + 200 rather than extending the remaining time.
			user.getData(PlayerDataAttachments.SCRATCH.get()).getTag().putLong(EXPIRY_KEY, level.getGameTime() + DURATION_TICKS);
			level.playSound(null, user.blockPosition(), SoundEvents.ILLUSIONER_CAST_SPELL, SoundSource.PLAYERS, 1.0f, 1.0f);
		}

		@Override
		public void tick(LivingEntity user) {
			if (!(user.level() instanceof ServerLevel level)) return;
			CompoundTag data = user.getData(PlayerDataAttachments.SCRATCH.get()).getTag();
			if (!data.contains(EXPIRY_KEY)) return;
			if (level.getGameTime() >= data.getLong(EXPIRY_KEY)) {
				data.remove(EXPIRY_KEY);
				return;
			}

			// FX: witch circle outline.
			if (level.getGameTime() % 10L == 0L) {
				Vec3 center = user.position();
				int points = 20;
				for (int i = 0; i < points; i++) {
					double angle = (2.0 * Math.PI / points) * i;
					double x = center.x + Math.cos(angle) * RADIUS;
					double z = center.z + Math.sin(angle) * RADIUS;
					level.sendParticles(ParticleTypes.WITCH, x, center.y + 0.1, z, 1, 0.0, 0.1, 0.0, 0.02);
				}
			}

			// Debuff enemies in range.
			java.util.List<net.minecraft.world.entity.Mob> entities = level.getEntitiesOfClass(net.minecraft.world.entity.Mob.class,
					user.getBoundingBox().inflate(8.0), net.minecraft.world.entity.LivingEntity::isAlive);
			// Only Mob instances are hit, so players are never debuffed or damaged by Unmaking.
			for (net.minecraft.world.entity.Mob enemy : entities) {
				// Amplifier 1 is Weakness II and Slowness II. The 10-tick durations, refreshed
				// each tick, let the debuffs fade shortly after the circle ends.
				enemy.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 10, 1));
				enemy.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 10, 1));
				// Minor soul damage.
				enemy.hurt(net.tallanor.dots.registry.DamageTypeRegistry.soul(level, user), DAMAGE_PER_TICK);
			}
		}
	}
}
