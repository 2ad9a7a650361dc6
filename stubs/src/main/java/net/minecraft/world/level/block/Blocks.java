package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.ColorRGBA;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, registered under their ids. */
public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().replaceable().noCollission().noLootTable().air()));
    public static final Block STONE = register("stone", new Block(stone(MapColor.STONE, 1.5F, 6.0F)));
    public static final Block GRANITE = register("granite", new Block(stone(MapColor.DIRT, 1.5F, 6.0F)));
    public static final Block DIORITE = register("diorite", new Block(stone(MapColor.QUARTZ, 1.5F, 6.0F)));
    public static final Block ANDESITE = register("andesite", new Block(stone(MapColor.STONE, 1.5F, 6.0F)));
    /**
     * The game's grass block is its own grass block class with random ticks, so it spreads and
     * decays; this plain block with no random ticks does neither.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().mapColor(MapColor.GRASS).strength(0.6F).sound(SoundType.GRASS)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(stone(MapColor.STONE, 2.0F, 6.0F)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().mapColor(MapColor.STONE).instrument(NoteBlockInstrument.BASEDRUM)
            .strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().mapColor(MapColor.WATER).replaceable()
            .noCollission().strength(100.0F).pushReaction(PushReaction.DESTROY).noLootTable()));
    public static final Block SAND = register("sand", new ColoredFallingBlock(new ColorRGBA(14406560),
            Properties.of().mapColor(MapColor.SAND).instrument(NoteBlockInstrument.SNARE).strength(0.5F).sound(SoundType.SAND)));
    public static final Block GRAVEL = register("gravel", new ColoredFallingBlock(new ColorRGBA(-8356741),
            Properties.of().mapColor(MapColor.STONE).instrument(NoteBlockInstrument.SNARE).strength(0.6F).sound(SoundType.GRAVEL)));
    /**
     * Every ore here is a plain block, so none drops experience, while in the game coal, lapis,
     * diamond, emerald and redstone ores do, and redstone ore also lights up when touched.
     */
    public static final Block GOLD_ORE = register("gold_ore", new Block(stone(MapColor.STONE, 3.0F, 3.0F)));
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", new Block(deepslateOre()));
    public static final Block IRON_ORE = register("iron_ore", new Block(stone(MapColor.STONE, 3.0F, 3.0F)));
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", new Block(deepslateOre()));
    public static final Block COAL_ORE = register("coal_ore", new Block(stone(MapColor.STONE, 3.0F, 3.0F)));
    public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", new Block(deepslateOre()));
    /**
     * The game colours a log by axis, one map colour for the ends and another for the sides; this
     * stub gives each log a single map colour.
     */
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(log(MapColor.WOOD)));
    public static final Block BIRCH_LOG = register("birch_log", new RotatedPillarBlock(log(MapColor.SAND)));
    public static final Block DARK_OAK_LOG = register("dark_oak_log", new RotatedPillarBlock(log(MapColor.COLOR_BROWN)));
    public static final Block STRIPPED_DARK_OAK_LOG = register("stripped_dark_oak_log", new RotatedPillarBlock(log(MapColor.COLOR_BROWN)));
    public static final Block SPRUCE_WOOD = register("spruce_wood", new RotatedPillarBlock(log(MapColor.PODZOL)));
    public static final Block STRIPPED_DARK_OAK_WOOD = register("stripped_dark_oak_wood", new RotatedPillarBlock(log(MapColor.COLOR_BROWN)));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(leaves()));
    public static final Block BIRCH_LEAVES = register("birch_leaves", new LeavesBlock(leaves()));
    public static final Block LAPIS_ORE = register("lapis_ore", new Block(stone(MapColor.STONE, 3.0F, 3.0F)));
    public static final Block DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore", new Block(deepslateOre()));
    public static final Block LAPIS_BLOCK = register("lapis_block", new Block(Properties.of().mapColor(MapColor.LAPIS).requiresCorrectToolForDrops().strength(3.0F, 3.0F)));
    public static final Block SANDSTONE = register("sandstone", new Block(stone(MapColor.SAND, 0.8F, 0.8F)));
    public static final Block SHORT_GRASS = register("short_grass", new Block(plant()));
    public static final Block FERN = register("fern", new Block(plant()));
    public static final Block DEAD_BUSH = register("dead_bush", new Block(plant().mapColor(MapColor.WOOD)));
    /**
     * The game's flowers are flower blocks that are not replaceable; here they share plant() with
     * grass, so placing a block can replace them.
     */
    public static final Block DANDELION = register("dandelion", new Block(plant()));
    public static final Block TORCHFLOWER = register("torchflower", new Block(plant()));
    public static final Block POPPY = register("poppy", new Block(plant()));
    public static final Block IRON_BLOCK = register("iron_block", new Block(Properties.of().mapColor(MapColor.METAL).instrument(NoteBlockInstrument.HARP)
            .requiresCorrectToolForDrops().strength(5.0F, 6.0F).sound(SoundType.METAL)));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", new Block(stone(MapColor.STONE, 2.0F, 6.0F)));
    /**
     * The game's fire gives light level 15; these properties set no light level.
     */
    public static final Block FIRE = register("fire", new FireBlock(Properties.of().mapColor(MapColor.FIRE).replaceable().noCollission()
            .sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY)));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(stone(MapColor.STONE, 3.0F, 3.0F)));
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", new Block(deepslateOre()));
    public static final Block DIAMOND_BLOCK = register("diamond_block", new Block(Properties.of().mapColor(MapColor.DIAMOND)
            .requiresCorrectToolForDrops().strength(5.0F, 6.0F).sound(SoundType.METAL)));
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", new Block(planks()));
    public static final Block DARK_OAK_SIGN = register("dark_oak_sign", new StandingSignBlock(WoodType.DARK_OAK, sign()));
    public static final Block DARK_OAK_DOOR = register("dark_oak_door", new DoorBlock(BlockSetType.DARK_OAK, Properties.of()
            .mapColor(MapColor.COLOR_BROWN).instrument(NoteBlockInstrument.BASS).strength(3.0F).noOcclusion().ignitedByLava().pushReaction(PushReaction.DESTROY)));
    public static final Block DARK_OAK_WALL_SIGN = register("dark_oak_wall_sign", new WallSignBlock(WoodType.DARK_OAK, sign()));
    public static final Block DARK_OAK_HANGING_SIGN = register("dark_oak_hanging_sign", new CeilingHangingSignBlock(WoodType.DARK_OAK, sign()));
    public static final Block DARK_OAK_WALL_HANGING_SIGN = register("dark_oak_wall_hanging_sign", new WallHangingSignBlock(WoodType.DARK_OAK, sign()));
    public static final Block DARK_OAK_PRESSURE_PLATE = register("dark_oak_pressure_plate", new PressurePlateBlock(BlockSetType.DARK_OAK, Properties.of()
            .mapColor(MapColor.COLOR_BROWN).instrument(NoteBlockInstrument.BASS).noCollission().strength(0.5F).ignitedByLava().pushReaction(PushReaction.DESTROY)));
    public static final Block REDSTONE_ORE = register("redstone_ore", new Block(stone(MapColor.STONE, 3.0F, 3.0F)));
    public static final Block DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", new Block(deepslateOre()));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(stone(MapColor.STONE, 1.5F, 6.0F)));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", new Block(stone(MapColor.STONE, 1.5F, 6.0F)));
    /**
     * The game uses a pane block that connects to its neighbours; this plain block has no pane
     * shape or connections.
     */
    public static final Block IRON_BARS = register("iron_bars", new Block(Properties.of().requiresCorrectToolForDrops().strength(5.0F, 6.0F)
            .sound(SoundType.METAL).noOcclusion()));
    /**
     * The game's vines tick randomly to spread; these properties set no random ticks.
     */
    public static final Block VINE = register("vine", new VineBlock(Properties.of().mapColor(MapColor.PLANT).replaceable().noCollission()
            .strength(0.2F).sound(SoundType.GRASS).ignitedByLava().pushReaction(PushReaction.DESTROY)));
    public static final Block EMERALD_ORE = register("emerald_ore", new Block(stone(MapColor.STONE, 3.0F, 3.0F)));
    public static final Block DEEPSLATE_EMERALD_ORE = register("deepslate_emerald_ore", new Block(deepslateOre()));
    public static final Block DARK_OAK_BUTTON = register("dark_oak_button", new ButtonBlock(BlockSetType.DARK_OAK, 30, Properties.of()
            .noCollission().strength(0.5F).pushReaction(PushReaction.DESTROY)));
    public static final Block BARRIER = register("barrier", new Block(Properties.of().strength(-1.0F, 3600000.8F).noLootTable().noOcclusion()));
    public static final Block IRON_TRAPDOOR = register("iron_trapdoor", new TrapDoorBlock(BlockSetType.IRON, Properties.of().mapColor(MapColor.METAL)
            .requiresCorrectToolForDrops().strength(5.0F).noOcclusion()));
    public static final Block DARK_OAK_TRAPDOOR = register("dark_oak_trapdoor", new TrapDoorBlock(BlockSetType.DARK_OAK, Properties.of()
            .mapColor(MapColor.COLOR_BROWN).instrument(NoteBlockInstrument.BASS).strength(3.0F).noOcclusion().ignitedByLava()));
    public static final Block IRON_DOOR = register("iron_door", new DoorBlock(BlockSetType.IRON, Properties.of().mapColor(MapColor.METAL)
            .requiresCorrectToolForDrops().strength(5.0F).noOcclusion().pushReaction(PushReaction.DESTROY)));
    public static final Block DARK_OAK_STAIRS = register("dark_oak_stairs", new StairBlock(DARK_OAK_PLANKS.defaultBlockState(),
            Properties.ofFullCopy(DARK_OAK_PLANKS)));
    public static final Block TALL_GRASS = register("tall_grass", new DoublePlantBlock(plant()));
    public static final Block LARGE_FERN = register("large_fern", new DoublePlantBlock(plant()));
    public static final Block DARK_OAK_SLAB = register("dark_oak_slab", new SlabBlock(planks()));
    public static final Block DARK_OAK_FENCE_GATE = register("dark_oak_fence_gate", new FenceGateBlock(WoodType.DARK_OAK, planks()));
    public static final Block DARK_OAK_FENCE = register("dark_oak_fence", new FenceBlock(planks()));
    public static final Block STRUCTURE_VOID = register("structure_void", new Block(Properties.of().replaceable().noCollission().noLootTable()
            .pushReaction(PushReaction.DESTROY)));
    public static final Block BONE_BLOCK = register("bone_block", new RotatedPillarBlock(Properties.of().mapColor(MapColor.SAND)
            .instrument(NoteBlockInstrument.HARP).requiresCorrectToolForDrops().strength(2.0F).sound(SoundType.BONE_BLOCK)));
    public static final Block DEAD_FIRE_CORAL = register("dead_fire_coral", new BaseCoralPlantBlock(deadCoral()));
    /**
     * The game gives living coral plants and fans the wet-grass sound, not wool.
     */
    public static final Block FIRE_CORAL = register("fire_coral", new CoralPlantBlock(DEAD_FIRE_CORAL, Properties.of()
            .mapColor(MapColor.COLOR_RED).noCollission().sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY)));
    public static final Block DEAD_FIRE_CORAL_FAN = register("dead_fire_coral_fan", new BaseCoralFanBlock(deadCoral()));
    public static final Block FIRE_CORAL_FAN = register("fire_coral_fan", new CoralFanBlock(DEAD_FIRE_CORAL_FAN, Properties.of()
            .mapColor(MapColor.COLOR_RED).noCollission().sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY)));
    public static final Block CALCITE = register("calcite", new Block(Properties.of().mapColor(MapColor.TERRACOTTA_WHITE)
            .instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.CALCITE).requiresCorrectToolForDrops().strength(0.75F)));
    public static final Block TUFF = register("tuff", new Block(Properties.of().mapColor(MapColor.TERRACOTTA_GRAY)
            .instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.TUFF).requiresCorrectToolForDrops().strength(1.5F, 6.0F)));
    public static final Block COPPER_ORE = register("copper_ore", new Block(stone(MapColor.STONE, 3.0F, 3.0F)));
    public static final Block DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", new Block(deepslateOre()));
    public static final Block AZALEA = register("azalea", new Block(Properties.of().mapColor(MapColor.PLANT).strength(0.0F)
            .sound(SoundType.AZALEA).noOcclusion().pushReaction(PushReaction.DESTROY)));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(Properties.of().mapColor(MapColor.COLOR_GREEN).strength(0.1F)
            .sound(SoundType.MOSS).pushReaction(PushReaction.DESTROY)));
    public static final Block DEEPSLATE = register("deepslate", new RotatedPillarBlock(Properties.of().mapColor(MapColor.DEEPSLATE)
            .instrument(NoteBlockInstrument.BASEDRUM).requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.DEEPSLATE)));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block(Properties.of().mapColor(MapColor.DEEPSLATE)
            .instrument(NoteBlockInstrument.BASEDRUM).requiresCorrectToolForDrops().strength(3.5F, 6.0F).sound(SoundType.DEEPSLATE)));
    /**
     * The game's mud is its own block with a lowered collision box; this plain block has none.
     */
    public static final Block MUD = register("mud", new Block(Properties.of().mapColor(MapColor.TERRACOTTA_CYAN).strength(0.5F).sound(SoundType.MUD)));
    public static final Block PACKED_MUD = register("packed_mud", new Block(Properties.of().mapColor(MapColor.DIRT).strength(1.0F, 3.0F)
            .sound(SoundType.PACKED_MUD)));
    public static final Block RAW_IRON_BLOCK = register("raw_iron_block", new Block(Properties.of().mapColor(MapColor.COLOR_ORANGE)
            .instrument(NoteBlockInstrument.BASEDRUM).requiresCorrectToolForDrops().strength(5.0F, 6.0F)));

    private static Properties stone(MapColor color, float destroyTime, float resistance) {
        return Properties.of().mapColor(color).instrument(NoteBlockInstrument.BASEDRUM).requiresCorrectToolForDrops().strength(destroyTime, resistance);
    }

    private static Properties deepslateOre() {
        return stone(MapColor.DEEPSLATE, 4.5F, 3.0F).sound(SoundType.DEEPSLATE);
    }

    private static Properties log(MapColor color) {
        return Properties.of().mapColor(color).instrument(NoteBlockInstrument.BASS).strength(2.0F).sound(SoundType.WOOD).ignitedByLava();
    }

    /**
     * These lack the game's random ticks, on which leaf decay runs.
     */
    private static Properties leaves() {
        return Properties.of().mapColor(MapColor.PLANT).strength(0.2F).sound(SoundType.GRASS).noOcclusion()
                .isSuffocating((state, level, pos) -> false).ignitedByLava().pushReaction(PushReaction.DESTROY);
    }

    private static Properties plant() {
        return Properties.of().mapColor(MapColor.PLANT).replaceable().noCollission().strength(0.0F).sound(SoundType.GRASS)
                .ignitedByLava().pushReaction(PushReaction.DESTROY);
    }

    private static Properties planks() {
        return Properties.of().mapColor(MapColor.COLOR_BROWN).instrument(NoteBlockInstrument.BASS).strength(2.0F, 3.0F).sound(SoundType.WOOD).ignitedByLava();
    }

    private static Properties sign() {
        return Properties.of().mapColor(MapColor.COLOR_BROWN).instrument(NoteBlockInstrument.BASS).noCollission().strength(1.0F).ignitedByLava();
    }

    private static Properties deadCoral() {
        return Properties.of().mapColor(MapColor.COLOR_GRAY).requiresCorrectToolForDrops().noCollission().strength(0.0F);
    }

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}
