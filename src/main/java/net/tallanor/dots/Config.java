/*
 * Defines the mod's common settings as a NeoForge config spec and copies each value into a plain
 * public static field that other code reads directly. Every define call appends one entry to the
 * shared builder, and SPEC is built only after all of them, so the spec holds each key declared
 * above it. ShadowSlave registers SPEC as the COMMON config. When the config loads or reloads, the
 * mod bus calls onLoad, which overwrites every cached field from the spec. Until that first call,
 * readers see the field initializers, which match the spec defaults.
 */
package net.tallanor.dots;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common config for the mod. Values are cached into the static fields below on config load / reload.
 */
@EventBusSubscriber(modid = ShadowSlave.MOD_ID, bus = EventBusSubscriber.Bus.MOD)
public final class Config {

    /**
     * Static initializers run top to bottom, so this builder must exist before the defines below
     * use it. Each define call adds an entry to the one spec under construction, and each key
     * string must be unique.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The element check only passes Strings, so a null or non-string entry fails it. An empty list
     * is allowed and means nothing is blacklisted.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> ECHO_BLACKLIST = BUILDER
            .comment("Entity type IDs that can never be tamed as an echo, even via the admin command "
                    + "(e.g. \"minecraft:warden\").")
            .defineListAllowEmpty("echoBlacklist", List.of(), obj -> obj instanceof String);

    /**
     * The value is a rate per second. At the default 0.5, an echo missing 20 HP needs 40 seconds
     * to be back at full health.
     */
    private static final ModConfigSpec.DoubleValue ECHO_REGEN_PER_SECOND = BUILDER
            .comment("How much HP a dismissed/dead echo recovers per second while not summoned."
                    + " It can't be re-summoned until it's back to full health.")
            .defineInRange("echoRegenPerSecond", 0.5D, 0.0D, 100.0D);

    /**
     * At the default 1.0, a memory with 250 damage needs 250 seconds to reach 0 damage.
     */
    private static final ModConfigSpec.DoubleValue MEMORY_DURABILITY_REGEN_PER_SECOND = BUILDER
            .comment("How much durability a damaged memory repairs per second while not summoned -"
                    + " same idea as echoRegenPerSecond. It can't be re-summoned until it's back to"
                    + " 0 damage, which is how a shattered armor set (see ArmorMemoryHelper) eventually"
                    + " becomes usable again.")
            .defineInRange("memoryDurabilityRegenPerSecond", 1.0D, 0.0D, 100.0D);

    private static final ModConfigSpec.BooleanValue NIGHTMARE_GATES_ENABLED = BUILDER
            .comment("Whether a ripened, unresolved Tier 2+ Nightmare Seed tears open a real-world "
                    + "Nightmare Gate (see NightmareGateHelper/NightmareGateBlock). Disable to turn "
                    + "off Gate invasions entirely - Seeds still ripen and can still be challenged "
                    + "normally either way.")
            .define("nightmareGatesEnabled", true);

    private static final ModConfigSpec.BooleanValue NIGHTMARE_GUARANTEED_FIRST_WAVE_MEMORIES = BUILDER
            .comment("Whether Tier 1 (First Nightmare)'s wave 1 always tags 2 of its creatures with a "
                    + "guaranteed Memory drop (one ARMOR, one WEAPON - see "
                    + "NightmareInstanceHandler#tagGuaranteedMemoryDrops/GuaranteedDropHelper) instead of "
                    + "leaving it entirely to the normal random-drop chance. Disable to let wave 1 roll "
                    + "drops the same way every other wave does.")
            .define("nightmareGuaranteedFirstWaveMemories", true);

    /**
     * The value is a probability, bounded to 0..1. At 0.35, about 35 of every 100 rank-up grants
     * for a dual-element player come from the secondary kit.
     */
    private static final ModConfigSpec.DoubleValue DUAL_ELEMENT_SECONDARY_ABILITY_CHANCE = BUILDER
            .comment("For a player with a secondary Element (see AspectComponent#getSecondaryElement/"
                    + "AspectRankHelper#grantSecondaryElement), the odds that a rank-up's random Aspect "
                    + "Ability grant is drawn from the secondary Element's kit instead of the primary one. "
                    + "Ignored entirely for players with no secondary Element.")
            .defineInRange("dualElementSecondaryAbilityChance", 0.35D, 0.0D, 1.0D);

    /**
     * Bounded to 0..2. A value of 0 makes party size irrelevant, so every party faces the solo
     * baseline count.
     */
    private static final ModConfigSpec.DoubleValue NIGHTMARE_PARTY_SCALING_PER_EXTRA_PLAYER = BUILDER
            .comment("Per-wave SurviveWavesObjective creature counts (NightmareWaveRegistry) are authored "
                    + "as a solo baseline - a lone Master is meant to be able to clear Tier 2 per the wiki. "
                    + "Each challenger beyond the first multiplies a wave's rolled creature count by "
                    + "(1 + this value), up to nightmarePartyScalingMaxPlayers challengers, so a full group "
                    + "faces proportionately more (not just tougher) opposition instead of the exact same "
                    + "wave a solo player would see. Tier 1 is always solo (1 challenger), so this never "
                    + "changes its numbers.")
            .defineInRange("nightmarePartyScalingPerExtraPlayer", 0.5D, 0.0D, 2.0D);

    /**
     * Only challengers up to this count add scaling, so at most this value minus one extra players
     * count. At the minimum of 1, no extra player is counted and party scaling has no effect.
     */
    private static final ModConfigSpec.IntValue NIGHTMARE_PARTY_SCALING_MAX_PLAYERS = BUILDER
            .comment("Challenger count beyond which nightmarePartyScalingPerExtraPlayer stops adding "
                    + "further scaling (the ladder is tuned/tested up to this party size).")
            .defineInRange("nightmarePartyScalingMaxPlayers", 4, 1, 16);

    /**
     * Bounded to 0..2. With 0, every difficulty gets the Normal count.
     */
    private static final ModConfigSpec.DoubleValue NIGHTMARE_DIFFICULTY_SCALING_PER_STEP = BUILDER
            .comment("NightmareWaveRegistry's creature counts are authored for world difficulty Normal. "
                    + "Each difficulty step away from Normal multiplies a wave's rolled creature count by "
                    + "(1 + this value) per step - Hard gets one step up, Easy one step down, Peaceful "
                    + "gets the same step down as Easy (Nightmare combat can't be switched off outright "
                    + "the way ordinary hostile spawning can, so Peaceful falls back to Easy's count "
                    + "instead of zeroing it). Stacks multiplicatively with "
                    + "nightmarePartyScalingPerExtraPlayer - same 'more opposition, not just tougher' "
                    + "approach as that setting, not a health/damage multiplier.")
            .defineInRange("nightmareDifficultyScalingPerStep", 0.3D, 0.0D, 2.0D);

    /**
     * N is the denominator of a 1-in-N roll. The default 500 is a 0.2% chance per kill, before the
     * rank bonus. The lower bound is 2, so the roll can never be a certainty here.
     */
    private static final ModConfigSpec.IntValue MEMORY_DROP_ODDS_DREAM_REALM = BUILDER
            .comment("Memory drop odds in the Dream Realm, as 1 in N per kill (the roll is shared by "
                    + "the generated-memory and registry-memory drops, so each is 1 in N). Lower = more "
                    + "drops.")
            .defineInRange("memoryDropOddsDreamRealm", 500, 2, 1_000_000);

    /**
     * At the default 50, the chance is 2% per kill, ten times the Dream Realm default.
     */
    private static final ModConfigSpec.IntValue MEMORY_DROP_ODDS_NIGHTMARE = BUILDER
            .comment("Memory drop odds inside a Nightmare, as 1 in N per kill (shared by the "
                    + "generated-memory and registry-memory drops). Lower = more drops.")
            .defineInRange("memoryDropOddsNightmare", 50, 2, 1_000_000);

    /**
     * Unlike the memory odds, the lower bound is 1, which would make the drop happen on every
     * kill. The default 1500 is about 0.067% per kill.
     */
    private static final ModConfigSpec.IntValue ECHO_DROP_ODDS = BUILDER
            .comment("Echo drop odds in the Dream Realm, as 1 in N per kill. Lower = more drops.")
            .defineInRange("echoDropOdds", 1500, 1, 1_000_000);

    private static final ModConfigSpec.DoubleValue MEMORY_DROP_RANK_BONUS_PER_RANK = BUILDER
            .comment("Memory drop odds improve the more the kill outranks you: each full "
                    + "CorruptionRank the victim is above your own current power tier (see "
                    + "WorldRankHelper) multiplies your effective odds by (1 + this value) - e.g. "
                    + "the default 0.5 roughly doubles your odds 2 ranks up and triples them 4 ranks "
                    + "up. Applies to both memoryDropOddsDreamRealm and memoryDropOddsNightmare. Set "
                    + "to 0 to disable (flat odds regardless of rank difference).")
            .defineInRange("memoryDropRankBonusPerRank", 0.5D, 0.0D, 5.0D);

    /**
     * Bounded to 0..6. At 0, no rank difference is counted, which gives the same flat odds as
     * setting memoryDropRankBonusPerRank to 0.
     */
    private static final ModConfigSpec.IntValue MEMORY_DROP_RANK_BONUS_MAX_RANKS = BUILDER
            .comment("Caps how many ranks of difference memoryDropRankBonusPerRank counts, so an "
                    + "extreme mismatch (e.g. a DORMANT player one-shotting an UNHOLY creature via "
                    + "cheese) can't push the odds arbitrarily close to guaranteed.")
            .defineInRange("memoryDropRankBonusMaxRanks", 4, 0, 6);

    private static final ModConfigSpec.BooleanValue AWAKENED_HUMAN_DREAM_REALM_SPAWN_ENABLED = BUILDER
            .comment("Whether Awakened Humans can rarely spawn ambiently around players in the "
                    + "Dream Realm (see AwakenedHumanSpawnHandler). They're otherwise entirely "
                    + "absent from natural spawning (dots:spawn_blacklist) - this adds a separate, "
                    + "deliberately rare spawn path scoped to the Dream Realm instead of lifting that "
                    + "blacklist.")
            .define("awakenedHumanDreamRealmSpawnEnabled", true);

    /**
     * At the normal 20 ticks per second, the range runs from 1 second (20) up to one hour (72000).
     * The default 100 is a roll every 5 seconds.
     */
    private static final ModConfigSpec.IntValue AWAKENED_HUMAN_SPAWN_CHECK_INTERVAL_TICKS = BUILDER
            .comment("How often (in ticks) each player in the Dream Realm rolls for an Awakened "
                    + "Human spawn attempt. Lower = more frequent rolls (but not necessarily more "
                    + "spawns - see awakenedHumanSpawnChance).")
            .defineInRange("awakenedHumanSpawnCheckIntervalTicks", 100, 20, 72_000);

    /**
     * With the defaults, a player rolls every 100 ticks at 1 in 180. That averages 18000 ticks per
     * spawn, about 15 minutes of Dream Realm time per player. At 1, every check succeeds.
     */
    private static final ModConfigSpec.IntValue AWAKENED_HUMAN_SPAWN_CHANCE = BUILDER
            .comment("Awakened Human spawn odds in the Dream Realm, as 1 in N per check (see "
                    + "awakenedHumanSpawnCheckIntervalTicks). Lower = more common.")
            .defineInRange("awakenedHumanSpawnChance", 180, 1, 1_000_000);

    /**
     * Bounded to 0.1..8.0, so regions can shrink to a tenth or grow eightfold.
     */
    private static final ModConfigSpec.DoubleValue DREAM_REALM_BIOME_SIZE_MULTIPLIER = BUILDER
            .comment("Scales the size of Dream Realm regions - 1.0 is the normal generation, 2.0 "
                    + "doubles each region's size, 0.5 halves it. Only affects newly generated chunks, "
                    + "not already-generated terrain.")
            .defineInRange("dreamRealmBiomeSizeMultiplier", 1.0D, 0.1D, 8.0D);

    /**
     * Only the element type is checked here. The "modid:item=RANK" format is not validated by the
     * spec, so malformed strings still reach extraMemoryItems as they are.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> EXTRA_MEMORY_ITEMS = BUILDER
            .comment("Extra items usable as randomly-rolled Memories on top of whatever's in the "
                    + "memory pool. One entry per item, format \"modid:item=RANK\", where RANK is one "
                    + "of DORMANT/AWAKENED/ASCENDED/TRANSCENDENT/SUPREME/SACRED/DIVINE and controls "
                    + "which rarity tier the item can roll into - this does NOT change the vanilla "
                    + "item-rarity tooltip color. Unknown item ids or malformed/unknown ranks are "
                    + "logged and skipped, not fatal. Example: \"artifacts:eternal_steak=SUPREME\".")
            .defineListAllowEmpty("extraMemoryItems", List.of(), obj -> obj instanceof String);

    /**
     * Built after every define, so every key declared above is part of it. ShadowSlave registers
     * this instance, and onLoad compares against it by identity.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Entity-type IDs (as {@code namespace:path} strings) that can never be tamed as an echo.
     */
    public static Set<String> echoBlacklist = Set.of();
    /**
     * Like every cached field below, the initializer repeats the spec default, so code that reads
     * before the first load gets the same value as a fresh config.
     */
    public static double echoRegenPerSecond = 0.5D;
    /** See MEMORY_DURABILITY_REGEN_PER_SECOND's comment. */
    public static double memoryDurabilityRegenPerSecond = 1.0D;
    /**
     * Read as a plain flag, so a reload takes effect on the next read.
     */
    public static boolean nightmareGatesEnabled = true;
    /** See NIGHTMARE_GUARANTEED_FIRST_WAVE_MEMORIES's comment. */
    public static boolean nightmareGuaranteedFirstWaveMemories = true;

    /**
     * Holds the 0..1 probability as loaded.
     */
    public static double dualElementSecondaryAbilityChance = 0.35D;

    /** See NIGHTMARE_PARTY_SCALING_* comments. Applied against SurviveWavesObjective's rolled creature count. */
    public static double nightmarePartyScalingPerExtraPlayer = 0.5D;
    /**
     * Holds the cap as an int copy of the spec value.
     */
    public static int nightmarePartyScalingMaxPlayers = 4;

    /** See NIGHTMARE_DIFFICULTY_SCALING_PER_STEP's comment. Applied against the same rolled creature count, stacking multiplicatively with the party scaling. */
    public static double nightmareDifficultyScalingPerStep = 0.3D;

    /**
     * These odds fields hold the N of each 1-in-N roll, never a probability.
     */
    public static int memoryDropOddsDreamRealm = 500;
    public static int memoryDropOddsNightmare = 50;
    public static int echoDropOdds = 1500;

    /** See MEMORY_DROP_RANK_BONUS_* comments. */
    public static double memoryDropRankBonusPerRank = 0.5D;
    /**
     * Caps the rank bonus, using the same 0..6 range as the spec.
     */
    public static int memoryDropRankBonusMaxRanks = 4;

    /** See AWAKENED_HUMAN_* comments. */
    public static boolean awakenedHumanDreamRealmSpawnEnabled = true;
    /**
     * Holds the spawn check interval in ticks.
     */
    public static int awakenedHumanSpawnCheckIntervalTicks = 100;
    /**
     * Holds the 1-in-N spawn chance per check.
     */
    public static int awakenedHumanSpawnChance = 180;

    /** See DREAM_REALM_BIOME_SIZE_MULTIPLIER's comment. */
    public static double dreamRealmBiomeSizeMultiplier = 1.0D;

    /** See EXTRA_MEMORY_ITEMS's comment. Each entry as the raw {@code "modid:item=RANK"} string. */
    public static List<String> extraMemoryItems = List.of();

    /**
     * Declared with the base ModConfigEvent type, so one method handles both loading and
     * reloading. The class-level subscriber annotation attaches it to the mod bus with no manual
     * registration.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // The mod also registers a client config in ShadowSlave, and its events reach this method
        // too. The identity check keeps those events from re-reading the common values.
        if (event.getConfig().getSpec() != SPEC) {
            return;
        }
        // The list is copied into a mutable HashSet so membership checks are constant time. The
        // check compares raw strings, so an entry only matches an ID written in exactly the same
        // form.
        echoBlacklist = new HashSet<>(ECHO_BLACKLIST.get());
        // Each get returns a boxed value that is unboxed into the primitive field. The spec has
        // already applied the declared bounds.
        echoRegenPerSecond = ECHO_REGEN_PER_SECOND.get();
        memoryDurabilityRegenPerSecond = MEMORY_DURABILITY_REGEN_PER_SECOND.get();
        nightmareGatesEnabled = NIGHTMARE_GATES_ENABLED.get();
        nightmareGuaranteedFirstWaveMemories = NIGHTMARE_GUARANTEED_FIRST_WAVE_MEMORIES.get();
        dualElementSecondaryAbilityChance = DUAL_ELEMENT_SECONDARY_ABILITY_CHANCE.get();
        nightmarePartyScalingPerExtraPlayer = NIGHTMARE_PARTY_SCALING_PER_EXTRA_PLAYER.get();
        nightmarePartyScalingMaxPlayers = NIGHTMARE_PARTY_SCALING_MAX_PLAYERS.get();
        nightmareDifficultyScalingPerStep = NIGHTMARE_DIFFICULTY_SCALING_PER_STEP.get();
        memoryDropOddsDreamRealm = MEMORY_DROP_ODDS_DREAM_REALM.get();
        memoryDropOddsNightmare = MEMORY_DROP_ODDS_NIGHTMARE.get();
        echoDropOdds = ECHO_DROP_ODDS.get();
        memoryDropRankBonusPerRank = MEMORY_DROP_RANK_BONUS_PER_RANK.get();
        memoryDropRankBonusMaxRanks = MEMORY_DROP_RANK_BONUS_MAX_RANKS.get();
        awakenedHumanDreamRealmSpawnEnabled = AWAKENED_HUMAN_DREAM_REALM_SPAWN_ENABLED.get();
        awakenedHumanSpawnCheckIntervalTicks = AWAKENED_HUMAN_SPAWN_CHECK_INTERVAL_TICKS.get();
        awakenedHumanSpawnChance = AWAKENED_HUMAN_SPAWN_CHANCE.get();
        dreamRealmBiomeSizeMultiplier = DREAM_REALM_BIOME_SIZE_MULTIPLIER.get();
        // List.copyOf produces an unmodifiable list, so consumers of extraMemoryItems cannot
        // change the cached entries. Each entry stays the raw "modid:item=RANK" string, and
        // parsing happens elsewhere.
        extraMemoryItems = List.copyOf(EXTRA_MEMORY_ITEMS.get());
    }

    /**
     * The private constructor means Config is never instantiated, and everything is reached
     * through static members.
     */
    private Config() {
    }
}
