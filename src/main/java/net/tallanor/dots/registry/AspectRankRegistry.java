/*
 * Builds, advances and serializes aspect ranks. Each element maps to an ordered tier list whose
 * index is the rank level, so level 0 is the first tier and a level past the end yields no rank.
 * New ranks draw a flaw, an innate ability and an ability kit at random from the element pools of
 * the other registries; advanced ranks keep those picks and change only the tier. toId and fromId
 * turn a rank into a six-field pipe-separated string and back, with absent parts stored as empty
 * fields.
 */
package net.tallanor.dots.registry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.tallanor.dots.Config;
import net.tallanor.dots.aspects.AbstractAspectRank;
import net.tallanor.dots.aspects.AspectRankTier;
import net.tallanor.dots.aspects.Element;
import net.tallanor.dots.aspects.ability.AspectAbilityKit;
import net.tallanor.dots.aspects.flaw.FlawDefinition;
import net.tallanor.dots.aspects.innate.InnateAbilityDefinition;
import net.tallanor.dots.common.SoulRank;
import net.tallanor.dots.handlers.AspectNameHandler;
import net.tallanor.dots.playerdata.AspectComponent;
import net.minecraft.util.RandomSource;

public class AspectRankRegistry {

    /**
     * List position is the rank level that getTier, advance and reconstruct look up.
     */
    private static final Map<Element, List<AspectRankTier>> TIERS = new HashMap<>();

    static {
        TIERS.put(Element.SHADOW, List.of(
            new AspectRankTier(SoulRank.Sleeper,
                100.0, 1.0, List.of(AttributeRegistry.CHILD_OF_SHADOWS)),
            new AspectRankTier(SoulRank.Awakened,
                200.0, 2.0, List.of()),
            new AspectRankTier(SoulRank.Master,
                300.0, 3.0, List.of())
        ));

        TIERS.put(Element.RUNE, List.of(
            new AspectRankTier(SoulRank.Sleeper,
                100.0, 1.0, List.of()),
            new AspectRankTier(SoulRank.Awakened,
                150.0, 1.5, List.of(AttributeRegistry.MARK_OF_DIVINITY)),
            new AspectRankTier(SoulRank.Master,
                250.0, 3.0, List.of(AttributeRegistry.MARK_OF_DIVINITY))
        ));

        TIERS.put(Element.LIGHT, List.of(
            new AspectRankTier(SoulRank.Sleeper,
                100.0, 1.0, List.of(AttributeRegistry.RADIANT_BLESSING)),
            new AspectRankTier(SoulRank.Awakened,
                150.0, 1.5, List.of()),
            new AspectRankTier(SoulRank.Master,
                250.0, 3.0, List.of())
        ));

        TIERS.put(Element.DRAGON, List.of(
            new AspectRankTier(SoulRank.Sleeper,
                100.0, 1.0, List.of()),
            new AspectRankTier(SoulRank.Awakened,
                150.0, 1.5, List.of()),
            new AspectRankTier(SoulRank.Master,
                250.0, 3.0, List.of())
        ));

        TIERS.put(Element.SOUL, List.of(
            new AspectRankTier(SoulRank.Sleeper,
                100.0, 0.0, List.of()),
            new AspectRankTier(SoulRank.Awakened,
                150.0, 0.0, List.of()),
            new AspectRankTier(SoulRank.Master,
                250.0, 0.0, List.of())
        ));
    }

    /**
     * Runs the dependent registries' initialize methods; AspectAbilityKitRegistry.initialize is
     * empty, so that call only ensures its static kits are registered before pools are read.
     */
    public static void initialize() {
        FlawRegistry.initialize();
        InnateAbilityRegistry.initialize();
        AspectAbilityKitRegistry.initialize();
    }

    /**
     * Registering a second table for an element throws, and that includes the five elements
     * already filled by the static block.
     */
    public static void registerElement(Element element, List<AspectRankTier> tiers) {
        if (TIERS.containsKey(element)) {
            throw new IllegalStateException("Element already has a tier table registered: " + element.getId());
        }
        TIERS.put(element, tiers);
    }


    /**
     * Null for an element without a table or a position outside 0 to size minus 1; callers turn
     * that into a null rank.
     */
    private static AspectRankTier getTier(Element element, int orderedPosition) {
        List<AspectRankTier> tiers = TIERS.get(element);
        if (tiers == null || orderedPosition < 0 || orderedPosition >= tiers.size()) return null;
        return tiers.get(orderedPosition);
    }

    public static int getTierCount(Element element) {
        List<AspectRankTier> tiers = TIERS.get(element);
        return tiers != null ? tiers.size() : 0;
    }

    /**
     * Draws the flavor name first and then the sleeper rank, so both consume the same RandomSource
     * in that order.
     */
    public static AbstractAspectRank roll(Element element, RandomSource random) {
        String flavor = AspectNameHandler.roll(element, random);
        return rollSleeperRank(element, flavor, random);
    }

    /**
     * Always builds rank level 0; the flaw, innate and kit picks are each null when that element's
     * pool is empty.
     */
    public static AbstractAspectRank rollSleeperRank(Element element, String flavor, RandomSource random) {
        AspectRankTier tier = getTier(element, 0);
        if (tier == null) return null;
        FlawDefinition flaw = pickRandom(FlawRegistry.getPool(element), random);
        InnateAbilityDefinition innate =
            pickRandom(InnateAbilityRegistry.getPool(element), random);
        AspectAbilityKit kit = pickRandom(AspectAbilityKitRegistry.getPool(element), random);
        return new AbstractAspectRank(element, 0, tier, flaw, innate, kit, flavor);
    }

    /**
     * Flaw and innate are re-resolved from their ids while the kit object and flavor carry over. A
     * null current rank or a level with no tier gives null, e.g. level 3 against the three-tier
     * tables here.
     */
    public static AbstractAspectRank advance(AbstractAspectRank current, int newRankLevel) {
        if (current == null) return null;
        AspectRankTier tier = getTier(current.getElement(), newRankLevel);
        if (tier == null) return null;
        return new AbstractAspectRank(
            current.getElement(), newRankLevel, tier,
            flawById(current.getFlawId()),
            innateById(current.getInnateAbilityId()),
            current.getAbilityKit(),
            current.getFlavorName()
        );
    }

    public static void grantRandomEligibleAbility(
        AspectComponent aspect,
        AbstractAspectRank rank,
        RandomSource random
    ) {
        // Returns without granting anything when the aspect, the rank or the rank's kit is
        // missing.
        if (aspect == null || rank == null || rank.getAbilityKit() == null) return;

        // The ids already granted manually are passed to both kits' eligibility checks.
        Set<String> alreadyGranted = aspect.getManualAbilityIds();

        List<String> primaryCandidates = rank.getAbilityKit().getEligibleAbilities(
            rank.getRankLevel(), aspect.getRolledAspectRank(), aspect.getEvolutionCount(), alreadyGranted);

        // Secondary candidates stay empty unless the player has a secondary element whose stored
        // kit id resolves.
        List<String> secondaryCandidates = List.of();
        if (aspect.hasSecondaryElement()) {
            AspectAbilityKit secKit = AspectAbilityKitRegistry
                .fromId(aspect.getSecondaryAbilityKitId());
            if (secKit != null) {
                secondaryCandidates = secKit.getEligibleAbilities(
                    rank.getRankLevel(), aspect.getRolledAspectRank(), aspect.getEvolutionCount(), alreadyGranted);
            }
        }

        List<String> pool;
        // The secondary pool is used when it is non-empty and either the primary pool is empty or
        // the roll falls under the config chance, e.g. with a chance of 0.25 a roll of 0.1 picks
        // secondary and 0.4 picks primary. random.nextDouble is only drawn when both pools have
        // candidates.
        if (!secondaryCandidates.isEmpty()
            && (primaryCandidates.isEmpty()
                || random.nextDouble() < Config.dualElementSecondaryAbilityChance)) {
            pool = secondaryCandidates;
        } else {
            pool = primaryCandidates;
        }
        // With both pools empty nothing is granted.
        if (pool.isEmpty()) return;

        // Uniform pick within the chosen pool.
        String chosen = pool.get(random.nextInt(pool.size()));
        aspect.addAbility(chosen);
    }

    /**
     * Shared by fromId. A null element or an out-of-range level gives null, while null flaw,
     * innate or kit ids simply leave those parts null.
     */
    public static AbstractAspectRank reconstruct(Element element, int rankLevel, String flawId, String innateId,
                                                    String abilityKitId, String flavorName) {
        if (element == null) return null;
        AspectRankTier tier = getTier(element, rankLevel);
        if (tier == null) return null;
        return new AbstractAspectRank(
            element, rankLevel, tier,
            flawById(flawId),
            innateById(innateId),
            abilityKitId != null ? AspectAbilityKitRegistry.fromId(abilityKitId) : null,
            flavorName
        );
    }


    private static FlawDefinition flawById(String id) {
        return id != null ? FlawRegistry.fromId(id) : null;
    }

    private static InnateAbilityDefinition innateById(String id) {
        return id != null ? InnateAbilityRegistry.fromId(id) : null;
    }


    /**
     * Picks one supplier uniformly and invokes it once, so kit suppliers build a fresh instance
     * per call; an empty pool yields null.
     */
    private static <T> T pickRandom(List<Supplier<T>> pool,
                                     RandomSource random) {
        if (pool.isEmpty()) return null;
        return pool.get(random.nextInt(pool.size())).get();
    }

    /**
     * Joins element id, level, flaw id, innate id, kit id and flavor with pipes, writing null
     * parts as empty. A null rank becomes the empty string, which fromId maps back to null.
     */
    public static String toId(AbstractAspectRank rank) {
        if (rank == null) return "";
        return rank.getElement().getId() + "|"
             + rank.getRankLevel() + "|"
             + orEmpty(rank.getFlawId()) + "|"
             + orEmpty(rank.getInnateAbilityId()) + "|"
             + orEmpty(rank.getAbilityKitId()) + "|"
             + orEmpty(rank.getFlavorName());
    }

    public static AbstractAspectRank fromId(String id) {
        if (id == null || id.isEmpty()) return null;
        // The -1 limit keeps trailing empty fields, so a rank with no flaw, innate, kit or flavor
        // still splits into six parts and passes the length check.
        String[] parts = id.split("\\|", -1);
        if (parts.length != 6) return null;
        Element element = Element.byId(parts[0]);
        // An unknown element id or a non-numeric level gives null instead of an exception.
        if (element == null) return null;
        int rankLevel;
        try {
            rankLevel = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            return null;
        }
        // Empty fields become null again, mirroring orEmpty in toId.
        return reconstruct(element, rankLevel,
            nullIfEmpty(parts[2]), nullIfEmpty(parts[3]),
            nullIfEmpty(parts[4]), nullIfEmpty(parts[5]));
    }

    private static String orEmpty(String s) { return s != null ? s : ""; }
    private static String nullIfEmpty(String s) { return (s == null || s.isEmpty()) ? null : s; }
}
