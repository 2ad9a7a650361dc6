package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Stand-in for Minecraft's Stats: the custom stat type and the custom stats the mod and the game count. */
public class Stats {
    public static final StatType<Block> BLOCK_MINED = new StatType<>("minecraft:mined");
    public static final StatType<ResourceLocation> CUSTOM = new StatType<>("minecraft:custom");
    public static final ResourceLocation ANIMALS_BRED = makeCustomStat("animals_bred");
    public static final ResourceLocation BOAT_ONE_CM = makeCustomStat("boat_one_cm");
    public static final ResourceLocation CLIMB_ONE_CM = makeCustomStat("climb_one_cm");
    public static final ResourceLocation DAMAGE_DEALT = makeCustomStat("damage_dealt");
    public static final ResourceLocation DAMAGE_TAKEN = makeCustomStat("damage_taken");
    public static final ResourceLocation DEATHS = makeCustomStat("deaths");
    public static final ResourceLocation ENCHANT_ITEM = makeCustomStat("enchant_item");
    public static final ResourceLocation FALL_ONE_CM = makeCustomStat("fall_one_cm");
    public static final ResourceLocation FISH_CAUGHT = makeCustomStat("fish_caught");
    public static final ResourceLocation FLY_ONE_CM = makeCustomStat("fly_one_cm");
    public static final ResourceLocation HORSE_ONE_CM = makeCustomStat("horse_one_cm");
    public static final ResourceLocation MOB_KILLS = makeCustomStat("mob_kills");
    public static final ResourceLocation PLAYER_KILLS = makeCustomStat("player_kills");
    public static final ResourceLocation PLAY_TIME = makeCustomStat("play_time");
    public static final ResourceLocation RAID_WIN = makeCustomStat("raid_win");
    public static final ResourceLocation SLEEP_IN_BED = makeCustomStat("sleep_in_bed");
    public static final ResourceLocation SPRINT_ONE_CM = makeCustomStat("sprint_one_cm");
    public static final ResourceLocation SWIM_ONE_CM = makeCustomStat("swim_one_cm");
    public static final ResourceLocation TRADED_WITH_VILLAGER = makeCustomStat("traded_with_villager");
    public static final ResourceLocation WALK_ONE_CM = makeCustomStat("walk_one_cm");

    /**
     * Only CUSTOM.get is called here, whereas the game also registers the id in the custom stat
     * registry and gives the stat a formatter.
     */
    private static ResourceLocation makeCustomStat(String key) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(key);
        CUSTOM.get(id);
        return id;
    }
}
