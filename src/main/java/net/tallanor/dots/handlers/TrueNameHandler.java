/*
 * Builds a random title for a server player from vanilla statistics and three kinds of attached
 * player data. generateDynamic snapshots everything into a TrueNameContext, returns a fixed title
 * once madness reaches its extreme value, and otherwise rolls one of five phrase templates. Each
 * template asks builder methods for word pools. A builder copies an immutable base list and
 * appends extra copies of themed words for each stat threshold, aspect keyword or trait the player
 * meets. pick then draws one entry uniformly, so a word's chance grows with its number of copies.
 */
package net.tallanor.dots.handlers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tallanor.dots.playerdata.AttributeComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.AttributeRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;

/**
 * Holds no mutable state. Every call builds fresh pools from the immutable base lists, so a result
 * depends only on the player's data and the random source passed down.
 */
public class TrueNameHandler {

    // ---- Stats thresholds ----
    private static final int MOB_KILLS_LOW = 50;
    /**
     * Mob-kill tiers are checked from the top down in else-if chains, so only the highest tier
     * reached adds words.
     */
    private static final int MOB_KILLS_MID = 500;
    private static final int MOB_KILLS_HIGH = 2500;
    private static final int PLAYER_KILLS_MID = 10;
    private static final int PLAYER_KILLS_HIGH = 30;
    private static final int DEATHS_HIGH = 30;
    /**
     * Block thresholds are long because blocksMined sums one counter per registered block and can
     * exceed an int.
     */
    private static final long BLOCKS_MINED_MID = 500L;
    private static final long BLOCKS_MINED_HIGH = 5000L;
    private static final int DAMAGE_DEALT_HIGH = 20000;
    private static final int DAMAGE_TAKEN_HIGH = 20000;
    /**
     * Compared with whole hours after truncating division, so 99.9 hours of play still counts as
     * 99.
     */
    private static final int PLAYTIME_HOURS_MID = 100;
    private static final int PLAYTIME_HOURS_HIGH = 500;
    /**
     * Distance stats count centimetres, so 1_000_000 is 10,000 blocks and DISTANCE_CM_HIGH is
     * 50,000 blocks.
     */
    private static final long DISTANCE_CM_MID = 1_000_000L;
    private static final long DISTANCE_CM_HIGH = 5_000_000L;
    private static final int FISH_CAUGHT_MID = 50;
    private static final int ANIMALS_BRED_MID = 50;
    private static final int RAIDS_WON_MID = 5;
    private static final int VILLAGER_TRADES_MID = 50;
    private static final int ITEMS_ENCHANTED_MID = 20;
    private static final int SLEEP_IN_BED_MID = 20;

    /**
     * Only buildAdjectives uses MADNESS_MID; every other builder reacts only at MADNESS_HIGH.
     */
    private static final int MADNESS_MID = 10000;
    private static final int MADNESS_HIGH = 20000;

    // ---- Lexicons ----
    private static final List<String> BASE_ADJECTIVES = List.of(
            "Broken","Black","Silent","Frozen","Crimson","Forgotten","Hidden","Restless",
            "Golden","Ancient","Bleeding","Immortal","Dire","Sleepless","Hollow","Endless",
            "Savage","Withered","Burning","Pale","Lonesome","Sunless","Eternal","Shattered",
            "Wandering","Grim","Radiant","Cursed","Nameless","Quiet","Hardened","Unyielding",
            "Fractured","Unseen","Bloodstained","Dreadful","Wretched","Forsaken","Ironbound",
            "Stormworn","Void-touched","Dreamless","Starved","Warborn","Soulscarred"
    );

    /**
     * Several nouns here, such as Hunter, Delver and Void, are also added by builders, so they
     * gain weight on top of their base copy.
     */
    private static final List<String> BASE_NOUNS = List.of(
            "Sword","Moon","Stalker","Knight","Blade","Flame","Fang","Star","Crown","Dawn",
            "Tide","Echo","Thorn","Dream","Wolf","Horizon","Shadow","Storm","Raven","Ash",
            "Ruin","Light","King","Howl","Wave","Singer","Flower","Ghost","Crow","Wall","Lord",
            "Stone","Giant","Wind","Silence","Twilight","Dust","Kings","Reaper","Delver","Warden",
            "Hunter","Vanguard","Wraith","Prince","Executioner","Seeker","Nomad","Watcher",
            "Sentinel","Herald","Breaker","Titan","Specter","Architect","Relic","Void"
    );

    // ---- Template lexicons ----
    private static final List<String> BASE_VERB_INGS = List.of(
            "Changing","Whispering","Burning","Falling","Bleeding","Laughing","Weeping","Sleeping",
            "Calling","Wandering","Screaming","Drowning","Fading","Rising","Breaking","Dying",
            "Singing","Crawling","Howling","Watching","Shattering","Corrupting","Devouring",
            "Crushing","Unraveling","Piercing","Judging","Hunting","Roaming","Trembling"
    );

    /**
     * Heads are joined to tails with " of ", so each entry must read as a noun before that word.
     */
    private static final List<String> BASE_NOUN_OF_NOUN_HEADS = List.of(
            "Song","Smile","Wake","Promise","Voice","Child","Echo","Dream","Path","Light",
            "Crown","Hunter","Heart","Whisper","Shadow","Cry","Memory","Touch","Grasp","Curse",
            "Oath","Fall","Edge","Wrath","Burden","Call","Judgement"
    );

    /**
     * Tails may carry their own article, as in "the Fallen", because nounOfNoun inserts none.
     */
    private static final List<String> BASE_NOUN_OF_NOUN_TAILS = List.of(
            "Ash","Winter","Silence","Kings","Ruin","Twilight","Dust","Stars","the Fallen",
            "Heaven","a Distant Sky","the Forgotten","the Lost","the Dead","Storms","Embers",
            "the Void","Bones","the End","the Abyss","Broken Worlds","Fading Light","the Deep",
            "the Storm","Forgotten Roads"
    );

    /**
     * Paired with a tail phrase after a single space, for example "Bound" + "In Fire".
     */
    private static final List<String> BASE_PARTICIPLES = List.of(
            "Lost","Raised","Born","Forged","Touched","Consumed","Hidden","Bound","Cursed",
            "Marked","Broken","Reborn","Chosen","Swallowed","Devoured","Forsaken","Shattered",
            "Hardened","Unmade","Drowned","Scarred","Unbound","Forgotten","Judged"
    );

    private static final List<String> BASE_PARTICIPLE_TAILS = List.of(
            "From Light","By Wolves","In Fire","By Storms","Beyond Dawn","By Death","By Darkness",
            "Beneath Stars","To Silence","From the Sun","By Shadows","In Ruin","By Fate","From Heaven",
            "Of Nothing","In the Abyss","Beyond Memory","Into Nothing","From Broken Time","Under Endless Night"
    );

    /**
     * Each prefix must be one word with a leading capital, because the compound form passes it
     * through capitalize, which lower-cases everything after the first letter.
     */
    private static final List<String> BASE_OCCUPATION_PREFIXES = List.of(
            "Dream","Death","Beast","Night","Light","Storm","Soul","Moon","Void","Shadow",
            "Sky","Dawn","Blood","Star","Grave","Ash","Iron","Bone","Rune","Fate","War","Dread","Voidborn"
    );

    /**
     * Used only by the spaced occupation form; the compound form draws from the lower-case list
     * below instead.
     */
    private static final List<String> BASE_OCCUPATION_SUFFIXES = List.of(
            "Merchant","Singer","Master","Walker","Slayer","Caller","Keeper","Forger","Hunter",
            "Speaker","Bearer","Weaver","Shaper","Stalker","Warden","Breaker","Seer","Binder",
            "Invoker","Harbinger","Executor","Watcher","Nomad"
    );

    /**
     * Appended straight after a prefix with no space, so entries stay lower-case, as in "Dream" +
     * "walker".
     */
    private static final List<String> BASE_COMPOUND_SUFFIXES_NO_SPACE = List.of(
            "walker","slayer","caller","keeper","forger","hunter","speaker","bearer",
            "weaver","shaper","stalker","warden","breaker","seeker","born","bound",
            "rend","blade"
    );

    /**
     * Snapshot of every input the builders read, taken once per name so all pools of one call see
     * the same values.
     */
    private record TrueNameContext(
            int mobKills, int playerKills, int deaths, long blocksMined,
            int damageDealt, int damageTaken, int playtimeHours, long distanceCm,
            int fishCaught, int animalsBred, int raidsWon, int villagerTrades,
            int itemsEnchanted, int sleepInBed,
            Set<ResourceLocation> traits, String aspect, int madness
    ) {}

    /**
     * Reads each stat through the player's server-side counter, then the attribute, aspect and
     * soul-core attachments. A stat the player has never triggered reads as zero.
     */
    private static TrueNameContext gatherContext(ServerPlayer player) {
        ServerStatsCounter stats = player.getStats();

        int mobKills = stats.getValue(Stats.CUSTOM.get(Stats.MOB_KILLS));
        int playerKills = stats.getValue(Stats.CUSTOM.get(Stats.PLAYER_KILLS));
        int deaths = stats.getValue(Stats.CUSTOM.get(Stats.DEATHS));
        int damageDealt = stats.getValue(Stats.CUSTOM.get(Stats.DAMAGE_DEALT));
        int damageTaken = stats.getValue(Stats.CUSTOM.get(Stats.DAMAGE_TAKEN));
        // For example, 144,000 ticks gives 2 hours, and 143,999 ticks gives 1 hour because of
        // integer division.
        int playtimeHours = stats.getValue(Stats.CUSTOM.get(Stats.PLAY_TIME)) / 72000; // ticks -> hours
        int fishCaught = stats.getValue(Stats.CUSTOM.get(Stats.FISH_CAUGHT));
        int animalsBred = stats.getValue(Stats.CUSTOM.get(Stats.ANIMALS_BRED));
        int raidsWon = stats.getValue(Stats.CUSTOM.get(Stats.RAID_WIN));
        int villagerTrades = stats.getValue(Stats.CUSTOM.get(Stats.TRADED_WITH_VILLAGER));
        int itemsEnchanted = stats.getValue(Stats.CUSTOM.get(Stats.ENCHANT_ITEM));
        int sleepInBed = stats.getValue(Stats.CUSTOM.get(Stats.SLEEP_IN_BED));

        // Each movement counter is an int, but adding them into a long keeps the total from
        // wrapping.
        long distanceCm = 0L;
        distanceCm += stats.getValue(Stats.CUSTOM.get(Stats.WALK_ONE_CM));
        distanceCm += stats.getValue(Stats.CUSTOM.get(Stats.SPRINT_ONE_CM));
        distanceCm += stats.getValue(Stats.CUSTOM.get(Stats.SWIM_ONE_CM));
        distanceCm += stats.getValue(Stats.CUSTOM.get(Stats.CLIMB_ONE_CM));
        distanceCm += stats.getValue(Stats.CUSTOM.get(Stats.FALL_ONE_CM));
        distanceCm += stats.getValue(Stats.CUSTOM.get(Stats.FLY_ONE_CM));
        distanceCm += stats.getValue(Stats.CUSTOM.get(Stats.BOAT_ONE_CM));
        distanceCm += stats.getValue(Stats.CUSTOM.get(Stats.HORSE_ONE_CM));

        long blocksMined = 0L;
        // Sums the mined counter of every block in the registry, so blocks added by mods count as
        // well.
        for (Block block : BuiltInRegistries.BLOCK) {
            blocksMined += stats.getValue(Stats.BLOCK_MINED.get(block));
        }

        // Copying into a HashSet collapses any repeated attribute, so each trait adds its bonus
        // words at most once per builder.
        Set<ResourceLocation> traits = new HashSet<>();
        AttributeComponent attr = player.getData(PlayerDataAttachments.ATTRIBUTE.get());
        for (ResourceLocation rl : attr.getAttributes()) {
            traits.add(rl);
        }
        String aspectName = "";
        var aspectComp = player.getData(PlayerDataAttachments.ASPECT.get());
        aspectName = aspectComp.getAspectName();

        // The madness value is read once here. Both the override in generateDynamic and the tier
        // checks in the builders use this copy.
        int madness = player.getData(PlayerDataAttachments.SOUL_CORE.get()).getMadness();

        return new TrueNameContext(
                mobKills, playerKills, deaths, blocksMined, damageDealt, damageTaken,
                playtimeHours, distanceCm, fishCaught, animalsBred, raidsWon,
                villagerTrades, itemsEnchanted, sleepInBed, traits, aspectName, madness
        );
    }

    // ---- Entry point ----
    public static String generateDynamic(ServerPlayer player) {
        // Uses the player's own random source for the template roll and for every pick below.
        RandomSource rand = player.getRandom();
        TrueNameContext ctx = gatherContext(player);

        // Extreme madness - always override
        if (ctx.madness() >= 7200000) {
            // Returned before any pool is built, so no stat or trait can change the result once
            // this threshold is met.
            return "Lost From Height";
        }

        // Template distribution (high weight => more likely)
        int roll = rand.nextInt(100);
        // The cut points give 35% adjective-noun, 20% verb-noun, 20% noun-of-noun, 15% participle
        // phrase and 10% occupation; the occupation template then splits its share evenly between
        // its two forms.
        if (roll < 35) return adjectiveNoun(rand, ctx);
        else if (roll < 55) return verbingNoun(rand, ctx);      // "Changing Star"
        else if (roll < 75) return nounOfNoun(rand, ctx);       // "Song of Ash"
        else if (roll < 90) return participlePhrase(rand, ctx); // "Lost By Storms"
        else return compoundOccupation(rand, ctx);              // "Dream Merchant" / "Dreamwalker"
    }

    // ---- Templates ----

    private static String adjectiveNoun(RandomSource rand, TrueNameContext ctx) {
        // The adjective and noun are drawn independently, so a word present in both pools can
        // appear on both sides.
        String adj = pick(buildAdjectives(ctx), rand);
        String noun = pick(buildNouns(ctx), rand);
        return adj + " " + noun;
    }

    private static String verbingNoun(RandomSource rand, TrueNameContext ctx) {
        // Shares buildNouns with adjectiveNoun, so stat-driven nouns weigh the same in both
        // templates.
        String verbing = pick(buildVerbIngs(ctx), rand);
        String noun = pick(buildNouns(ctx), rand);
        return verbing + " " + noun;
    }

    private static String nounOfNoun(RandomSource rand, TrueNameContext ctx) {
        // The head pool also receives the aspect nouns, so an aspect word can lead the phrase as
        // well.
        String head = pick(buildNounOfNounHeads(ctx), rand);
        String tail = pick(buildNounOfNounTails(ctx), rand);
        return head + " of " + tail;
    }

    private static String participlePhrase(RandomSource rand, TrueNameContext ctx) {
        // Participle and tail come from separate pools with separate bonuses, so their themes can
        // mix.
        String participle = pick(buildParticiples(ctx), rand);
        String tail = pick(buildParticipleTails(ctx), rand);
        return participle + " " + tail;
    }

    private static String compoundOccupation(RandomSource rand, TrueNameContext ctx) {
        // Randomly choose between spaced and compounded forms
        if (rand.nextBoolean()) {
            String prefix = pick(buildOccupationPrefixes(ctx), rand);
            String suffix = pick(buildOccupationSuffixes(ctx), rand);
            return prefix + " " + suffix; // e.g. "Dream Merchant"
        } else {
            // Capitalize keeps only the first letter upper-case, so "Voidborn" stays as it is and
            // a two-capital prefix would be flattened.
            String prefix = capitalize(pick(buildOccupationPrefixes(ctx), rand));
            // Draws from the base list directly because it is only read, so stats, traits and
            // aspects never affect compound suffixes.
            String suffix = pick(BASE_COMPOUND_SUFFIXES_NO_SPACE, rand);
            return prefix + suffix; // e.g. "Dreamwalker"
        }
    }

    // ---- Weighted builders ----
    private static List<String> buildAdjectives(TrueNameContext ctx) {
        // The copy is required because the base lists are immutable and addWeighted appends to the
        // pool.
        List<String> pool = new ArrayList<>(BASE_ADJECTIVES);

        // A count from 50 to 499 matches no branch and adds nothing. Example: with 45 base
        // adjectives and 3000 kills, and no other bonus, the pool holds 51 entries, 4 of them
        // "Bloodstained".
        if (ctx.mobKills() >= MOB_KILLS_HIGH) addWeighted(pool, 3, "Bloodstained", "Merciless");
        else if (ctx.mobKills() >= MOB_KILLS_MID) addWeighted(pool, 2, "Battle-Worn", "Savage", "Bloodied");
        else if (ctx.mobKills() < MOB_KILLS_LOW) addWeighted(pool, 2, "Gentle", "Untested", "Peaceful");

        if (ctx.playerKills() >= PLAYER_KILLS_HIGH) addWeighted(pool, 3, "Bloodthirsty", "Feared");
        else if (ctx.playerKills() >= PLAYER_KILLS_MID) addWeighted(pool, 2, "Rival-Slain", "Notorious");

        // Zero deaths and DEATHS_HIGH cannot both hold, so at most one of these groups is added.
        if (ctx.deaths() == 0) addWeighted(pool, 3, "Unbroken", "Flawless", "Untouched");
        else if (ctx.deaths() >= DEATHS_HIGH) addWeighted(pool, 2, "Undying", "Persistent", "Stubborn");

        if (ctx.blocksMined() >= BLOCKS_MINED_HIGH) addWeighted(pool, 3, "Stoneborn", "Deep-Delved", "Earthbound");
        else if (ctx.blocksMined() >= BLOCKS_MINED_MID) addWeighted(pool, 2, "Dust-Caked", "Tunneling");

        if (ctx.damageDealt() >= DAMAGE_DEALT_HIGH) addWeighted(pool, 2, "Devastating", "Ruinous");
        if (ctx.damageTaken() >= DAMAGE_TAKEN_HIGH) addWeighted(pool, 2, "Battered", "Scarred", "Hardened");
        // Playtime, distance and the mid tiers below each add at most one group, again highest
        // tier first.
        if (ctx.playtimeHours() >= PLAYTIME_HOURS_HIGH) addWeighted(pool, 2, "Ageless", "Timeworn");
        else if (ctx.playtimeHours() >= PLAYTIME_HOURS_MID) addWeighted(pool, 1, "Seasoned");
        if (ctx.distanceCm() >= DISTANCE_CM_HIGH) addWeighted(pool, 2, "Far-Wandering", "World-Worn");
        else if (ctx.distanceCm() >= DISTANCE_CM_MID) addWeighted(pool, 1, "Restless");

        if (ctx.fishCaught() >= FISH_CAUGHT_MID) addWeighted(pool, 2, "Riverborn", "Tideborn");
        // Can stack with the low-kill "Gentle" copies, so a peaceful breeder carries "Gentle" four
        // times.
        if (ctx.animalsBred() >= ANIMALS_BRED_MID) addWeighted(pool, 2, "Gentle", "Nurturing");
        if (ctx.raidsWon() >= RAIDS_WON_MID) addWeighted(pool, 2, "Battle-Tested", "Triumphant");
        if (ctx.villagerTrades() >= VILLAGER_TRADES_MID) addWeighted(pool, 2, "Silver-Tongued");
        if (ctx.itemsEnchanted() >= ITEMS_ENCHANTED_MID) addWeighted(pool, 2, "Runeforged", "Enchanted");
        if (ctx.sleepInBed() >= SLEEP_IN_BED_MID) addWeighted(pool, 2, "Dream-Touched", "Slumbering");

        // Aspect words are added before traits and madness, but order does not change odds, since
        // pick is uniform over the final list.
        addAspectAdjectives(pool, ctx.aspect());
        // Each trait is passed on its own, and addTraitAdjectives adds at most one group per
        // trait.
        for (var trait : ctx.traits()) addTraitAdjectives(pool, trait);

        // High and mid madness are exclusive here. Madness at or above the override value never
        // reaches this builder.
        if (ctx.madness() >= MADNESS_HIGH) addWeighted(pool, 3, "Mad", "Fractured", "Unraveling");
        else if (ctx.madness() >= MADNESS_MID) addWeighted(pool, 2, "Restless", "Strained");

        return pool;
    }

    private static List<String> buildNouns(TrueNameContext ctx) {
        // Rebuilt on every call to a template, so nothing is cached between names.
        List<String> pool = new ArrayList<>(BASE_NOUNS);

        if (ctx.mobKills() >= MOB_KILLS_HIGH) addWeighted(pool, 3, "Reaper", "Slayer", "Carnage");
        else if (ctx.mobKills() >= MOB_KILLS_MID) addWeighted(pool, 2, "Hunter", "Predator");

        if (ctx.playerKills() >= PLAYER_KILLS_HIGH) addWeighted(pool, 3, "Duelist", "Rival");
        else if (ctx.playerKills() >= PLAYER_KILLS_MID) addWeighted(pool, 2, "Duel", "Rivalry");

        // Deaths have no low tier in this pool: a player who never died gets no extra noun.
        if (ctx.deaths() >= DEATHS_HIGH) addWeighted(pool, 2, "Phoenix", "Grave");
        if (ctx.blocksMined() >= BLOCKS_MINED_HIGH) addWeighted(pool, 3, "Delver", "Bedrock", "Cavern");
        else if (ctx.blocksMined() >= BLOCKS_MINED_MID) addWeighted(pool, 2, "Pickaxe", "Tunnel");

        if (ctx.damageDealt() >= DAMAGE_DEALT_HIGH) addWeighted(pool, 2, "Wrath", "Ruin");
        if (ctx.playtimeHours() >= PLAYTIME_HOURS_HIGH) addWeighted(pool, 2, "Veteran", "Age");
        if (ctx.distanceCm() >= DISTANCE_CM_HIGH) addWeighted(pool, 2, "Horizon", "Road", "Journey");

        if (ctx.fishCaught() >= FISH_CAUGHT_MID) addWeighted(pool, 2, "Net", "Catch");
        if (ctx.animalsBred() >= ANIMALS_BRED_MID) addWeighted(pool, 2, "Shepherd", "Herd");
        if (ctx.raidsWon() >= RAIDS_WON_MID) addWeighted(pool, 2, "Banner", "Victory");
        if (ctx.villagerTrades() >= VILLAGER_TRADES_MID) addWeighted(pool, 2, "Coin", "Bargain");
        if (ctx.itemsEnchanted() >= ITEMS_ENCHANTED_MID) addWeighted(pool, 2, "Rune", "Sigil");
        if (ctx.sleepInBed() >= SLEEP_IN_BED_MID) addWeighted(pool, 2, "Slumber");

        addAspectNouns(pool, ctx.aspect());
        // Unlike buildAdjectives, there is no mid-madness group here.
        if (ctx.madness() >= MADNESS_HIGH) addWeighted(pool, 2, "Madness", "Void", "Abyss");

        return pool;
    }

    // Verb-ing (present participle) list builder, focused thematically
    private static List<String> buildVerbIngs(TrueNameContext ctx) {
        // Only the highest tiers and a few mid tiers feed this pool. Mob kills below 2500 add
        // nothing.
        List<String> pool = new ArrayList<>(BASE_VERB_INGS);

        if (ctx.mobKills() >= MOB_KILLS_HIGH) addWeighted(pool, 3, "Slaughtering", "Reaping", "Hunting");
        if (ctx.blocksMined() >= BLOCKS_MINED_HIGH) addWeighted(pool, 2, "Delving", "Tunneling", "Excavating");
        if (ctx.distanceCm() >= DISTANCE_CM_HIGH) addWeighted(pool, 2, "Wandering", "Roaming");
        if (ctx.sleepInBed() >= SLEEP_IN_BED_MID) addWeighted(pool, 2, "Dreaming", "Sleeping");
        if (ctx.raidsWon() >= RAIDS_WON_MID) addWeighted(pool, 2, "Triumphing", "Conquering");

        // The checks are separate ifs rather than an else-if chain, so a player with both CLUMSY
        // and SPASMODIC gets the shaky verbs twice.
        for (var trait : ctx.traits()) {
            if (trait.equals(AttributeRegistry.CLUMSY) || trait.equals(AttributeRegistry.SPASMODIC))
                addWeighted(pool, 2, "Stumbling", "Trembling", "Twitching");
            if (trait.equals(AttributeRegistry.INSOMNIA))
                addWeighted(pool, 2, "Watching", "Wandering");
            if (trait.equals(AttributeRegistry.MOODY))
                addWeighted(pool, 2, "Brooding", "Seething");
        }
        // "Screaming" and "Laughing" are already in the base list, so each ends with four copies
        // here.
        if (ctx.madness() >= MADNESS_HIGH) addWeighted(pool, 3, "Screaming", "Laughing", "Unraveling");

        return pool;
    }

    // Head nouns for "Noun of X"
    private static List<String> buildNounOfNounHeads(TrueNameContext ctx) {
        // Draws on fewer stats than the noun builders, and only on their high tiers, apart from
        // villager trades.
        List<String> pool = new ArrayList<>(BASE_NOUN_OF_NOUN_HEADS);

        if (ctx.mobKills() >= MOB_KILLS_HIGH) addWeighted(pool, 2, "Reaper", "Slaughter");
        if (ctx.blocksMined() >= BLOCKS_MINED_HIGH) addWeighted(pool, 2, "Delver", "Depths");
        if (ctx.playerKills() >= PLAYER_KILLS_HIGH) addWeighted(pool, 2, "Rivalry");
        if (ctx.villagerTrades() >= VILLAGER_TRADES_MID) addWeighted(pool, 2, "Bargain");

        // Reuses the aspect noun table, so the head and noun pools gain the same aspect words.
        addAspectNouns(pool, ctx.aspect());
        if (ctx.madness() >= MADNESS_HIGH) addWeighted(pool, 2, "Madness", "Shrieking");

        return pool;
    }

    // Tails for "of X"
    private static List<String> buildNounOfNounTails(TrueNameContext ctx) {
        // Tails with and without articles are mixed, since nounOfNoun joins them unchanged.
        List<String> pool = new ArrayList<>(BASE_NOUN_OF_NOUN_TAILS);

        if (ctx.mobKills() >= MOB_KILLS_HIGH) addWeighted(pool, 2, "the Slain", "Carnage", "Blood");
        if (ctx.blocksMined() >= BLOCKS_MINED_HIGH) addWeighted(pool, 2, "the Depths", "Stone", "Bedrock");
        if (ctx.deaths() >= DEATHS_HIGH) addWeighted(pool, 2, "the Grave", "Death");
        if (ctx.distanceCm() >= DISTANCE_CM_HIGH) addWeighted(pool, 2, "the Horizon", "Distant Roads");
        if (ctx.raidsWon() >= RAIDS_WON_MID) addWeighted(pool, 2, "Victory", "War");

        // The same aspect tails feed the participle tail pool too.
        addAspectTails(pool, ctx.aspect());
        if (ctx.madness() >= MADNESS_HIGH) addWeighted(pool, 3, "Madness", "the Abyss", "Ruin");

        return pool;
    }

    // Participle that pairs well with "... By Death", etc.
    private static List<String> buildParticiples(TrueNameContext ctx) {
        // "Reborn", "Untouched" and similar additions overlap base entries or each other, which
        // further raises their weight.
        List<String> pool = new ArrayList<>(BASE_PARTICIPLES);

        if (ctx.mobKills() >= MOB_KILLS_HIGH) addWeighted(pool, 2, "Drenched", "Stained");
        if (ctx.deaths() >= DEATHS_HIGH) addWeighted(pool, 2, "Reborn", "Risen");
        // Cannot fire together with the DEATHS_HIGH line above, because the two death counts
        // exclude each other.
        if (ctx.deaths() == 0) addWeighted(pool, 2, "Untouched", "Unbroken");
        if (ctx.madness() >= MADNESS_HIGH) addWeighted(pool, 3, "Consumed", "Devoured", "Shattered");

        for (var trait : ctx.traits()) {
            // VICTIM and MARK_OF_DIVINITY are checked with separate ifs against each trait in
            // turn.
            if (trait.equals(AttributeRegistry.VICTIM)) addWeighted(pool, 2, "Forsaken", "Broken", "Abandoned");
            if (trait.equals(AttributeRegistry.MARK_OF_DIVINITY)) addWeighted(pool, 2, "Blessed", "Chosen", "Marked");
        }

        return pool;
    }

    // Tail phrases for participle templates
    private static List<String> buildParticipleTails(TrueNameContext ctx) {
        // Mob, block and death tiers each add two phrases at double weight. Madness adds three
        // phrases at triple weight.
        List<String> pool = new ArrayList<>(BASE_PARTICIPLE_TAILS);

        if (ctx.mobKills() >= MOB_KILLS_HIGH) addWeighted(pool, 2, "By Blood", "In Slaughter");
        if (ctx.blocksMined() >= BLOCKS_MINED_HIGH) addWeighted(pool, 2, "Beneath Stone", "In the Depths");
        if (ctx.deaths() >= DEATHS_HIGH) addWeighted(pool, 2, "From the Grave", "By Death");

        // The shared aspect tails land in this pool exactly as they do in the noun-of-noun tails.
        addAspectTails(pool, ctx.aspect());
        if (ctx.madness() >= MADNESS_HIGH) addWeighted(pool, 3, "By Madness", "Into the Void", "By Ruin");

        return pool;
    }

    // Occupation prefixes feed both spaced and compound forms; suffixes feed the spaced form
    private static List<String> buildOccupationPrefixes(TrueNameContext ctx) {
        // The compound form also draws from this pool, so its stat and aspect boosts reach both
        // occupation forms.
        List<String> pool = new ArrayList<>(BASE_OCCUPATION_PREFIXES);

        if (ctx.mobKills() >= MOB_KILLS_HIGH) addWeighted(pool, 2, "Blood", "Death", "War");
        if (ctx.blocksMined() >= BLOCKS_MINED_HIGH) addWeighted(pool, 2, "Stone", "Deep", "Cave");
        if (ctx.distanceCm() >= DISTANCE_CM_HIGH) addWeighted(pool, 2, "Far", "Wander");
        if (ctx.itemsEnchanted() >= ITEMS_ENCHANTED_MID) addWeighted(pool, 2, "Rune", "Spell");
        if (ctx.villagerTrades() >= VILLAGER_TRADES_MID) addWeighted(pool, 2, "Coin", "Trade");

        // Aspect prefixes come last; order does not change the odds.
        addAspectPrefixes(pool, ctx.aspect());

        return pool;
    }

    private static List<String> buildOccupationSuffixes(TrueNameContext ctx) {
        List<String> pool = new ArrayList<>(BASE_OCCUPATION_SUFFIXES);

        // "Hunter" and "Slayer" are already base suffixes, so each ends with four copies at this
        // tier.
        if (ctx.mobKills() >= MOB_KILLS_HIGH) addWeighted(pool, 3, "Slayer", "Reaper", "Hunter");
        if (ctx.blocksMined() >= BLOCKS_MINED_HIGH) addWeighted(pool, 2, "Delver", "Miner");
        if (ctx.playerKills() >= PLAYER_KILLS_HIGH) addWeighted(pool, 2, "Duelist");
        if (ctx.animalsBred() >= ANIMALS_BRED_MID) addWeighted(pool, 2, "Shepherd");
        if (ctx.fishCaught() >= FISH_CAUGHT_MID) addWeighted(pool, 2, "Angler");
        if (ctx.villagerTrades() >= VILLAGER_TRADES_MID) addWeighted(pool, 2, "Trader", "Merchant");
        if (ctx.raidsWon() >= RAIDS_WON_MID) addWeighted(pool, 2, "Vanquisher");

        for (var trait : ctx.traits()) {
            // Both traits can match, since they sit in separate ifs and are checked for every
            // trait.
            if (trait.equals(AttributeRegistry.BATTLE_MASTER)) addWeighted(pool, 3, "Master", "Warlord");
            if (trait.equals(AttributeRegistry.GAMBLING_ADDICT)) addWeighted(pool, 2, "Gambler");
        }

        return pool;
    }

    // ---- Aspect-based modifiers ----
    private static void addAspectAdjectives(List<String> pool, String aspect) {
        // A null aspect adds nothing. Each keyword is checked with its own if, so an aspect
        // containing several keywords gets every matching group.
        if (aspect == null) return;
        // Lower-casing first makes the substring tests case-insensitive.
        String a = aspect.toLowerCase();
        if (a.contains("shadow")) addWeighted(pool, 2, "Shadowed", "Sunless", "Veiled");
        if (a.contains("spell")) addWeighted(pool, 2, "Runebound", "Runeforged");
        // One group covers both keywords, so an aspect containing both still adds it only once.
        if (a.contains("wither") || a.contains("soldier")) addWeighted(pool, 2, "Scarred", "Hardened", "Withered");
    }

    private static void addAspectNouns(List<String> pool, String aspect) {
        if (aspect == null) return;
        // The same keyword tests as for adjectives, applied to the noun pools.
        String a = aspect.toLowerCase();
        if (a.contains("shadow")) addWeighted(pool, 2, "Shadow", "Night", "Void");
        if (a.contains("spell")) addWeighted(pool, 2, "Rune", "Spell", "Forge");
        if (a.contains("wither") || a.contains("soldier")) addWeighted(pool, 2, "Soldier", "War", "Steel");
    }

    private static void addAspectTails(List<String> pool, String aspect) {
        if (aspect == null) return;
        String a = aspect.toLowerCase();
        // The tails include the participle-style "From Light", because this one method feeds both
        // tail pools.
        if (a.contains("shadow")) addWeighted(pool, 2, "the Shadows", "the Void", "Night", "From Light");
        if (a.contains("spell")) addWeighted(pool, 2, "the Forge", "Runes");
        if (a.contains("wither") || a.contains("soldier")) addWeighted(pool, 2, "War", "Steel", "the Front Lines");
    }

    private static void addAspectPrefixes(List<String> pool, String aspect) {
        if (aspect == null) return;
        // The matching runs as in the other aspect methods; only the word groups differ.
        String a = aspect.toLowerCase();
        if (a.contains("shadow")) addWeighted(pool, 2, "Shadow", "Night", "Void");
        if (a.contains("spell")) addWeighted(pool, 2, "Spell", "Rune");
        if (a.contains("wither") || a.contains("soldier")) addWeighted(pool, 2, "War", "Steel");
    }

    // ---- Per-trait-specific bonus words (keyed by registry) ----
    private static void addTraitAdjectives(List<String> pool, ResourceLocation trait) {
        // An else-if chain, so one trait adds at most one group; a player holding several traits
        // gets one group per trait through the loop in buildAdjectives.
        if (trait.equals(AttributeRegistry.INSOMNIA)) addWeighted(pool, 2, "Sleepless", "Watchful");
        else if (trait.equals(AttributeRegistry.MOODY)) addWeighted(pool, 2, "Moody", "Brooding");
        else if (trait.equals(AttributeRegistry.VICTIM)) addWeighted(pool, 2, "Forsaken", "Forgotten", "Wretched");
        else if (trait.equals(AttributeRegistry.APLASIA)) addWeighted(pool, 2, "Hollow", "Unhealing");
        else if (trait.equals(AttributeRegistry.FEATHER_LIGHT)) addWeighted(pool, 2, "Weightless", "Featherbound");
        else if (trait.equals(AttributeRegistry.BATTLE_MASTER)) addWeighted(pool, 2, "Battle-Hardened", "Unyielding");
        else if (trait.equals(AttributeRegistry.MARK_OF_DIVINITY)) addWeighted(pool, 2, "Divine", "Blessed", "Radiant");
        else if (trait.equals(AttributeRegistry.COMPLETE_IRON_BODY)) addWeighted(pool, 3, "Ironclad", "Unbreakable");
        else if (trait.equals(AttributeRegistry.GREATER_IRON_BODY)) addWeighted(pool, 2, "Ironbound");
        else if (trait.equals(AttributeRegistry.CHILD_OF_SHADOWS)) addWeighted(pool, 2, "Shadowed", "Umbral");
        else if (trait.equals(AttributeRegistry.GAMBLING_ADDICT)) addWeighted(pool, 1, "Reckless", "Wagering");
        else if (trait.equals(AttributeRegistry.AQUAPHOBIA)) addWeighted(pool, 1, "Landbound", "Dry-Footed");
    }

    // ---- Helpers ----
    private static void addWeighted(List<String> pool, int copies, String... words) {
        // Appends all copies of the first word, then of the next. A copies value of 0 or less adds
        // nothing.
        for (String w : words) for (int i = 0; i < copies; i++) pool.add(w);
    }

    private static String pick(List<String> list, RandomSource rand) {
        // Draws a uniform index, so a word's chance is its copy count over the list size. Every
        // pool starts from a non-empty base list, so the size is never zero.
        return list.get(rand.nextInt(list.size()));
    }

    private static String capitalize(String str) {
        // Returns an empty string for null or empty input instead of failing on substring.
        if (str == null || str.isEmpty()) return "";
        // For example "dREAM" becomes "Dream": first letter upper-cased, the rest lower-cased.
        return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
    }
}
