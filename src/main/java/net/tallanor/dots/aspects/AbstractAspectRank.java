/*
 * Models one rank of an aspect element by pairing a shared AspectRankTier, which supplies soul
 * rank, essence limits and default attributes, with an optional per-rank flaw, innate ability and
 * ability kit. The tick, ability-activation and attack hooks forward only to the parts that are
 * present. Display getters turn a missing part into an empty string, while id getters return null.
 * applyDefaultAttributes writes the tier's attribute ids into the player's attribute attachment.
 */
package net.tallanor.dots.aspects;

import java.util.List;

import net.tallanor.dots.aspects.ability.AspectAbilityKit;
import net.tallanor.dots.aspects.flaw.FlawDefinition;
import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.tallanor.dots.common.DivineRank;
import net.tallanor.dots.common.SoulRank;
import net.tallanor.dots.playerdata.AttributeComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Describes a rank of an Aspect: identity, flavour, flaw, innate ability,
 * ability kit, plus runtime tick/event hooks for the innate ability and flaw.
 *
 * Rank scaling (SoulRank, max essence, regen, default attributes) lives in
 * {@link AspectRankTier}.
 */
public class AbstractAspectRank {

    private final Element element;
    private final int rankLevel; // 0-based: 0 = rank 1, 1 = rank 2, etc.

    /**
     * Must be non-null, since the soul rank, essence and default attribute getters read it without
     * a check.
     */
    private final AspectRankTier tier;

    private final FlawDefinition flaw;
    private final InnateAbilityDefinition innateAbility;
    private final AspectAbilityKit abilityKit;
    private final String flavorName;

    public AbstractAspectRank(Element element, int rankLevel, AspectRankTier tier,
                              FlawDefinition flaw, InnateAbilityDefinition innateAbility,
                              AspectAbilityKit abilityKit, String flavorName) {
        this.element = element;
        this.rankLevel = rankLevel;
        this.tier = tier;
        this.flaw = flaw;
        this.innateAbility = innateAbility;
        this.abilityKit = abilityKit;
        // The element is read here only when flavorName is null, so a custom flavour name skips
        // the display-name fallback.
        this.flavorName = flavorName != null ? flavorName : element.getAspectDisplayName();
    }

    public void tick(Player player) {
        // The innate ability ticks before the flaw on each call.
        if (innateAbility != null) innateAbility.tick(player);
        if (flaw != null) flaw.tick(player);
    }

    public void onAbilityActivated(Player player) {
        if (flaw != null) flaw.onAbilityActivated(player);
    }

    public void onAttack(Player attacker, LivingEntity target) {
        if (innateAbility != null) innateAbility.onAttack(attacker, target);
    }

    public Element getElement() { return element; }

    public int getRankLevel() { return rankLevel; }

    public SoulRank getSoulRank() { return tier.getSoulRank(); }

    /**
     * Clamps rankLevel to the last DivineRank. With four constants, level 1 gives the second
     * constant and level 9 gives the fourth. A negative rankLevel is outside the array's range.
     */
    public DivineRank getAspectRank() {
        DivineRank[] ranks = DivineRank.values();
        return ranks[Math.min(rankLevel, ranks.length - 1)];
    }

    public String getName() {
        return element.getAspectDisplayName();
    }

    public String getFlavorName() { return flavorName; }

    /**
     * The label getters return "" for a missing part, but the id getters below return null, so
     * callers must check ids for null.
     */
    public String getFlaw() {
        return flaw != null ? flaw.getDisplayLabel() : "";
    }

    public String getInnateAbility() {
        return innateAbility != null ? innateAbility.getDisplayLabel() : "";
    }

    public String getFlawId() {
        return flaw != null ? flaw.getId() : null;
    }

    public String getInnateAbilityId() {
        return innateAbility != null ? innateAbility.getId() : null;
    }

    public String getFlawDescription() { return flaw != null ? flaw.getDescription() : ""; }
    public String getInnateAbilityDescription() { return innateAbility != null ? innateAbility.getDescription() : ""; }

    public AspectAbilityKit getAbilityKit() { return abilityKit; }

    public String getAbilityKitId() { return abilityKit != null ? abilityKit.getId() : null; }

    public double getMaxSoulEssence() { return tier.getMaxSoulEssence(); }

    public double getSoulEssenceRegen() { return tier.getSoulEssenceRegen(); }

    public List<ResourceLocation> getDefaultAttributes() { return tier.getDefaultAttributes(); }

    public void applyDefaultAttributes(Player player) {
        AttributeComponent attrs = player.getData(PlayerDataAttachments.ATTRIBUTE.get());
        for (ResourceLocation attrId : getDefaultAttributes()) {
            // Ids the player already has are skipped, so repeated calls add each default attribute
            // only once.
            if (!attrs.hasAttribute(attrId)) {
                attrs.addAttribute(attrId);
            }
        }
    }
}
