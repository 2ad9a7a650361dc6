package net.tallanor.dots.skills.content.soul;

import java.util.function.Consumer;

import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.ScratchDataComponent;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.skills.SkillBehavior;
import net.tallanor.dots.skills.SkillMode;
import net.tallanor.dots.skills.SkillNode;
import net.tallanor.dots.skills.SkillNodeType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Soul aspect utility: lifts the soul-core cap to {@value #OVERSATURATION_CEILING}
 * (the "oversaturated" regime) and permanently grows the player's max soul
 * essence by 1% of its base pool on every hit they land on a non-player.
 *
 * <p>The growth is a layer on top of the essence cap — it only goes
 * up, never comes back down. We track the bonus separately from the base max.
 */
public final class CoreFractureAbility {

    /** Saturation cap enforced by the always-on buff. */
    public static final double OVERSATURATION_CEILING = 250.0;

    private CoreFractureAbility() {}

    /**
     * Registers a zero-cost, zero-cooldown passive node; nothing is activated, only tick and
     * onAttack do work.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode mode = SkillMode.builder("core_fracture", "core_fracture",
                        new CoreFractureBehavior())
                .cost(0f).cooldown(0).masteryGain(0f)
                .passive()
                .build();

        registrar.accept(SkillNode.builder("core_fracture", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("core_fracture"))
                .layout(380, 90)
                .mode(mode)
                .build());
    }

    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class CoreFractureBehavior implements SkillBehavior {
        /** Scratch key used to track how much essence growth Core Fracture has accumulated. */
        private static final String BONUS_TAG = "shadow_slave:core_fracture_bonus";
        /** Per-attack growth as a fraction of base max essence. */
        private static final double GROWTH_FRACTION_OF_BASE = 0.01;
        /** Stop growing once bonused total reaches this multiple of the base. */
        private static final double CAP_MULTIPLIER = 5.0;

        @Override
        public void tick(LivingEntity user) {
            // Player data is changed only on the server side.
            if (user.level().isClientSide) return;
            if (user instanceof Player p) {
                SoulCoreComponent soul = p.getData(PlayerDataAttachments.SOUL_CORE.get());
                // Only raises the cap, so a higher cap set elsewhere is left as it is. The check
                // runs every tick, so the 250 cap is restored after anything lowers it.
                if (soul.getMaxSoulSaturation() < OVERSATURATION_CEILING) {
                    soul.setMaxSoulSaturation(OVERSATURATION_CEILING);
                }
            }
        }

        @Override
        public void onAttack(LivingEntity user, LivingEntity target, float damage) {
            if (user.level().isClientSide) return;
            if (!(user instanceof Player p)) return;
            // Don't count PvP swings — Core Fracture only grows from hits on non-players.
            if (target instanceof Player) return;

            SoulCoreComponent soul = p.getData(PlayerDataAttachments.SOUL_CORE.get());
            ScratchDataComponent scratch = p.getData(PlayerDataAttachments.SCRATCH.get());
            CompoundTag data = scratch.getTag();
            // A missing key reads as 0.0, so the first hit starts from no bonus.
            double previousBonus = data.getDouble(BONUS_TAG);

            // Base max = current max minus the bonus we've already baked in; growth is
            // computed off that base.
            double baseMax = Math.max(soul.getMaxSoulEssence() - previousBonus, 0);
            // Skips growth when the stored bonus already equals or exceeds the current max.
            if (baseMax <= 0) return;

            // The cap keeps base plus bonus at five times base. For example, base 200 gives 2 per
            // hit and a bonus of at most 800, reached after 400 hits.
            double maxBonus = baseMax * (CAP_MULTIPLIER - 1.0);
            double grow = baseMax * GROWTH_FRACTION_OF_BASE;
            double newBonus = Math.min(previousBonus + grow, maxBonus);
            // Once capped, nothing is written and the particle below is not sent.
            if (newBonus <= previousBonus) return;

            data.putDouble(BONUS_TAG, newBonus);
            // The stored bonus and the max essence are written together so the next hit can
            // subtract the bonus back out.
            soul.setMaxSoulEssence(baseMax + newBonus);

            // Subtle pop — skipped once fully capped.
            if (user.level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.ENCHANT,
                        user.getX(), user.getY(0.5), user.getZ(),
                        1, 0.2, 0.2, 0.2, 0.01);
            }
        }
    }
}
