/*
 * Adds six world game rules, four drop toggles and two player rules, and keeps their keys in
 * static fields for later lookups through a level's GameRules.
 */
package net.tallanor.dots.registry;

import net.minecraft.world.level.GameRules;

public class DawnGameRulesRegistry {
    /**
     * All six keys are null until register runs, so they must not be read before that call.
     */
    public static GameRules.Key<GameRules.BooleanValue> MOB_DROP_SOUL_SHARDS;
    public static GameRules.Key<GameRules.BooleanValue> MOB_GIVE_MEMORIES;
    public static GameRules.Key<GameRules.BooleanValue> MOB_GIVE_MEMORY_ITEMS;
    public static GameRules.Key<GameRules.BooleanValue> MOB_GIVE_ECHOES;
    public static GameRules.Key<GameRules.IntegerValue> ASCENSION_PATH;
    public static GameRules.Key<GameRules.BooleanValue> DO_SLEEP_GAIN;

    /**
     * Assigns each key by registering its name, category and default value with vanilla GameRules.
     */
    public static void register() {
        MOB_DROP_SOUL_SHARDS = GameRules.register("mobsDropSoulShards", GameRules.Category.DROPS,
                GameRules.BooleanValue.create(true));
        MOB_GIVE_MEMORIES = GameRules.register("mobsGiveMemories", GameRules.Category.DROPS,
                GameRules.BooleanValue.create(true));
        MOB_GIVE_MEMORY_ITEMS = GameRules.register("mobsGiveMemoryItems", GameRules.Category.DROPS,
                GameRules.BooleanValue.create(true));
        MOB_GIVE_ECHOES = GameRules.register("mobsGiveEchoes", GameRules.Category.DROPS,
                GameRules.BooleanValue.create(true));
        // An integer rule starting at 0; the other five rules are booleans starting at true.
        ASCENSION_PATH = GameRules.register("ascensionPath", GameRules.Category.PLAYER,
                GameRules.IntegerValue.create(0));
        DO_SLEEP_GAIN = GameRules.register("doSleepGain", GameRules.Category.PLAYER,
                GameRules.BooleanValue.create(true));
    }
}
