package net.tallanor.dots.helpers;

import net.tallanor.dots.aspects.AbstractAspectRank;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Applies ascension-derived attribute bonuses to a player based on their Aspect Rank.
 * Works server-side; modifiers are stored as permanent modifiers and are removed /
 * replaced when the computed bonus changes.
 *
 * Call {@link #apply(Player, AbstractAspectRank, double)} whenever the rank or the
 * Soul Sea saturation changes.
 */
public final class AscensionStatHelper {

    private AscensionStatHelper() {}

    // ── Modifier IDs (stable across server restarts) ──────────────────────────

    private static final ResourceLocation SPEED_MOD  = ResourceLocation.fromNamespaceAndPath("dots", "ascension_speed");
    private static final ResourceLocation DAMAGE_MOD = ResourceLocation.fromNamespaceAndPath("dots", "ascension_damage");
    private static final ResourceLocation HEALTH_MOD = ResourceLocation.fromNamespaceAndPath("dots", "ascension_health");
    private static final ResourceLocation ARMOR_MOD  = ResourceLocation.fromNamespaceAndPath("dots", "ascension_armor");

    // ── Bonus multipliers per tier ────────────────────────────────────────────

    private static final double SPEED_PER_TIER  = 0.03;   // +3 % per tier
    private static final double DAMAGE_PER_TIER = 0.05;   // +5 % per tier
    /**
     * Health is counted in half-hearts, so 2.0 is one heart.
     */
    private static final double HEALTH_PER_TIER = 2.0;    // +1 heart per tier
    private static final double ARMOR_PER_TIER  = 1.0;    // +1 armor per tier
    /**
     * Extra fraction of a full tier granted by a fully saturated Soul Sea
     * ({@code soulSaturationFraction == 1.0}). Halved when half-saturated, etc.
     * Linear scaling — no Soul Rank cap.
     */
    private static final double SATURATION_TIER_FRACTION = 0.3;

    /**
     * Applies ascension stat bonuses for the given rank and Soul Sea saturation.
     * Removes old bonuses if called with {@code rank == null}.
     *
     * @param player                  the player to update
     * @param rank                    the player's current Aspect Rank ({@code null} = base / no bonus)
     * @param soulSaturationFraction  fraction of their Soul Sea currently saturated, clamped to [0.0, 1.0]
     */
    public static void apply(Player player, AbstractAspectRank rank, double soulSaturationFraction) {
        // Modifiers are only ever changed server-side; client calls do nothing.
        if (player.level().isClientSide) return;

        // A null rank gives tier 0, which makes every value 0.0 and strips all four modifiers.
        int tier = (rank != null) ? rank.getRankLevel() + 1 : 0; // +1 so rank level 0 = tier 1
        // Stat bonus scales linearly with how full their pool is — not banded by rank.
        double saturationBonus = tier > 0
            ? clamp01(soulSaturationFraction) * SATURATION_TIER_FRACTION
            : 0.0;
        // Example: tier 3 at half saturation gives 3 + 0.5 × 0.3 = 3.15, which is +9.45% speed,
        // +15.75% damage, +6.3 health and +3.15 armor.
        double effectiveTier = tier + saturationBonus;

        replace(player, Attributes.MOVEMENT_SPEED, SPEED_MOD,
            "Ascension Speed",  effectiveTier * SPEED_PER_TIER,  AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        replace(player, Attributes.ATTACK_DAMAGE, DAMAGE_MOD,
            "Ascension Attack Damage",  effectiveTier * DAMAGE_PER_TIER, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        replace(player, Attributes.MAX_HEALTH, HEALTH_MOD,
            "Ascension Health",  effectiveTier * HEALTH_PER_TIER, AttributeModifier.Operation.ADD_VALUE);
        replace(player, Attributes.ARMOR, ARMOR_MOD,
            "Ascension Armor",   effectiveTier * ARMOR_PER_TIER,  AttributeModifier.Operation.ADD_VALUE);
    }

    private static double clamp01(double v) { return Math.max(0.0, Math.min(1.0, v)); }

    // ── Internal helper ───────────────────────────────────────────────────────

    private static void replace(LivingEntity living, Holder<Attribute> attr, ResourceLocation id,
                                String name, double value, AttributeModifier.Operation op) {
        AttributeInstance inst = living.getAttribute(attr);
        if (inst == null) return;

        AttributeModifier existing = inst.getModifier(id);
        if (existing != null) {
            // Exact comparison works because the same inputs recompute the same double, which
            // avoids a remove/add on every call.
            if (existing.amount() == value) return; // unchanged — nothing to do
            inst.removeModifier(id);
        }
        // A zero bonus leaves the old modifier removed and adds nothing.
        if (value == 0.0) return; // base rank — no modifier needed
        // The fixed ids mean repeated calls replace the bonus rather than stacking it.
        inst.addPermanentModifier(new AttributeModifier(id, value, op));

        // For max-health changes we must clamp current health to avoid exceeding the new max.
        if (attr.is(Attributes.MAX_HEALTH)) {
            // getValue includes every modifier, so health is clamped to the real new maximum when
            // the bonus shrinks.
            float newMax = (float) inst.getValue();
            living.setHealth(Math.min(living.getHealth(), newMax));
        }
    }
}
