/*
 * Declares the blocks and block items of the "dots" namespace as deferred registry entries, plus a
 * set of wood shelves built in a static loop. Each static field holds a DeferredHolder whose
 * supplier runs only later, when NeoForge fires the registry event for blocks or items; until
 * then, calling get() on a holder fails. Many suppliers call get() on holders declared above them:
 * stairs take a base state, slabs and walls copy properties, and live corals name their dead form.
 * Declaration order therefore is also construction order and must be kept. Block items are built
 * after all blocks, so any item supplier may read any block holder, and register attaches both
 * deferred registers to the mod event bus.
 */
package net.tallanor.dots.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.tallanor.dots.blocks.BlackBoneBlock;
import net.tallanor.dots.blocks.BloodCoralBlock;
import net.tallanor.dots.blocks.BloodSandBlock;
import net.tallanor.dots.blocks.BloodStoneBricksBlock;
import net.tallanor.dots.blocks.ClayBoneBlock;
import net.tallanor.dots.blocks.ClottedCoralBlock;
import net.tallanor.dots.blocks.CorruptedLeavesBlock;
import net.tallanor.dots.blocks.CrackedBloodStoneBricksBlock;
import net.tallanor.dots.blocks.CrackedBoneBlock;
import net.tallanor.dots.blocks.CrimsonVineBlock;
import net.tallanor.dots.blocks.CyanBoneBlock;
import net.tallanor.dots.blocks.CyanStoneBlock;
import net.tallanor.dots.blocks.DarkSeaCoralFanBlock;
import net.tallanor.dots.blocks.DarkSeaCoralPlantBlock;
import net.tallanor.dots.blocks.DarkSeaDeadCoralFanBlock;
import net.tallanor.dots.blocks.DarkSeaDeadCoralPlantBlock;
import net.tallanor.dots.blocks.DriftwoodCoralBlock;
import net.tallanor.dots.blocks.FungalCoralBlock;
import net.tallanor.dots.blocks.GatewayBlock;
import net.tallanor.dots.blocks.GrayStoneBlock;
import net.tallanor.dots.blocks.InfectedBloodStoneBricksBlock;
import net.tallanor.dots.blocks.LightGrayBoneBlock;
import net.tallanor.dots.blocks.MirrorBlock;
import net.tallanor.dots.blocks.NightmareGateBlock;
import net.tallanor.dots.blocks.NightmareSeedBlock;
import net.tallanor.dots.blocks.OchreSandBlock;
import net.tallanor.dots.blocks.PaleStoneBlock;
import net.tallanor.dots.blocks.PowderBoneBlock;
import net.tallanor.dots.blocks.PreciseBeaconGlassBlock;
import net.tallanor.dots.blocks.PreciseBeaconGlassPaneBlock;
import net.tallanor.dots.blocks.RawCoralBlock;
import net.tallanor.dots.blocks.RustSandBlock;
import net.tallanor.dots.blocks.SearedCoralBlock;
import net.tallanor.dots.blocks.ShadowBlock;
import net.tallanor.dots.blocks.ShelfBlock;
import net.tallanor.dots.blocks.SiltedCoralBlock;
import net.tallanor.dots.blocks.SmoothBoneBlock;
import net.tallanor.dots.blocks.StemBoneBlock;
import net.tallanor.dots.blocks.StillWaterBlock;
import net.tallanor.dots.blocks.SunBlock;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.HangingSignItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SignItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.CeilingHangingSignBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.WallHangingSignBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static state. The fields are filled the first time the class is touched, and that
 * initialization queues every entry below in textual order.
 */
public class DawnBlockRegistry {
    /**
     * Deferred register for blocks in the "dots" namespace. It must be declared before every block
     * field, because static initializers run top to bottom and a still-null BLOCKS would throw on
     * the first register call below.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.BLOCK, "dots");
    /**
     * Deferred register for items in the same namespace. An item may share its name with a block
     * because blocks and items live in separate registries, but two items with one name would
     * clash inside ITEMS.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.ITEM, "dots");

    /**
     * The block comes from the subclass constructor reference with no arguments, so all of its
     * properties are chosen inside that class. The holder is typed to plain Block, so a caller
     * that needs the subclass API must cast.
     */
    public static final DeferredHolder<Block, Block> CORRUPTED_LEAVES = BLOCKS.register("corrupted_leaves", CorruptedLeavesBlock::new);
    /**
     * BlockItem for the leaves. The lambda reads CORRUPTED_LEAVES.get() only when the item
     * registry is filled, which NeoForge does after the block registry, so the block exists by
     * then. A get() outside the lambda would run at class load and fail.
     */
    public static final DeferredHolder<Item, Item> CORRUPTED_LEAVES_ITEM = ITEMS.register("corrupted_leaves",
            () -> new BlockItem(CORRUPTED_LEAVES.get(), new Item.Properties()));

    /**
     * Same pattern as the leaves: the block class fixes its own properties, and the item is a
     * plain BlockItem with default Item.Properties, so it stacks like any ordinary block item.
     */
    public static final DeferredHolder<Block, Block> BLOOD_SAND = BLOCKS.register("blood_sand",BloodSandBlock::new);
    public static final DeferredHolder<Item, Item> BLOOD_SAND_ITEM = ITEMS.register("blood_sand",
            () -> new BlockItem(BLOOD_SAND.get(), new Item.Properties()));

    /**
     * The three blood stone brick variants that follow each come from their own class. Nothing
     * here ties their properties together, so a change to hardness or sound has to be made in each
     * class separately.
     */
    public static final DeferredHolder<Block, Block> BLOOD_STONE_BRICKS = BLOCKS.register("blood_stone_bricks",BloodStoneBricksBlock::new);
    public static final DeferredHolder<Item, Item> BLOOD_STONE_BRICKS_ITEM = ITEMS.register("blood_stone_bricks",
            () -> new BlockItem(BLOOD_STONE_BRICKS.get(), new Item.Properties()));
    public static final DeferredHolder<Block, Block> CRACKED_BLOOD_STONE_BRICKS = BLOCKS.register("cracked_blood_stone_bricks",CrackedBloodStoneBricksBlock::new);
    public static final DeferredHolder<Item, Item> CRACKED_BLOOD_STONE_BRICKS_ITEM = ITEMS.register("cracked_blood_stone_bricks",
            () -> new BlockItem(CRACKED_BLOOD_STONE_BRICKS.get(), new Item.Properties()));
    public static final DeferredHolder<Block, Block> INFECTED_BLOOD_STONE_BRICKS = BLOCKS.register("infected_blood_stone_bricks",InfectedBloodStoneBricksBlock::new);
    public static final DeferredHolder<Item, Item> INFECTED_BLOOD_STONE_BRICKS_ITEM = ITEMS.register("infected_blood_stone_bricks",
            () -> new BlockItem(INFECTED_BLOOD_STONE_BRICKS.get(), new Item.Properties()));

    /**
     * The coral blocks from here through DRIFTWOOD_CORAL_BLOCK each come from a dedicated class.
     * The coral blocks after them switch to inline property chains.
     */
    public static final DeferredHolder<Block, Block> BLOOD_CORAL_BLOCK = BLOCKS.register("blood_coral_block", BloodCoralBlock::new);
    public static final DeferredHolder<Item, Item> BLOOD_CORAL_BLOCK_ITEM = ITEMS.register("blood_coral_block",
            () -> new BlockItem(BLOOD_CORAL_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> SEARED_CORAL_BLOCK = BLOCKS.register("seared_coral_block", SearedCoralBlock::new);
    public static final DeferredHolder<Item, Item> SEARED_CORAL_BLOCK_ITEM = ITEMS.register("seared_coral_block",
            () -> new BlockItem(SEARED_CORAL_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> CLOTTED_CORAL_BLOCK = BLOCKS.register("clotted_coral_block", ClottedCoralBlock::new);
    public static final DeferredHolder<Item, Item> CLOTTED_CORAL_BLOCK_ITEM = ITEMS.register("clotted_coral_block",
            () -> new BlockItem(CLOTTED_CORAL_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> SILTED_CORAL_BLOCK = BLOCKS.register("silted_coral_block", SiltedCoralBlock::new);
    public static final DeferredHolder<Item, Item> SILTED_CORAL_BLOCK_ITEM = ITEMS.register("silted_coral_block",
            () -> new BlockItem(SILTED_CORAL_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> RAW_CORAL_BLOCK = BLOCKS.register("raw_coral_block", RawCoralBlock::new);
    public static final DeferredHolder<Item, Item> RAW_CORAL_BLOCK_ITEM = ITEMS.register("raw_coral_block",
            () -> new BlockItem(RAW_CORAL_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> FUNGAL_CORAL_BLOCK = BLOCKS.register("fungal_coral_block", FungalCoralBlock::new);
    public static final DeferredHolder<Item, Item> FUNGAL_CORAL_BLOCK_ITEM = ITEMS.register("fungal_coral_block",
            () -> new BlockItem(FUNGAL_CORAL_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> DRIFTWOOD_CORAL_BLOCK = BLOCKS.register("driftwood_coral_block", DriftwoodCoralBlock::new);
    public static final DeferredHolder<Item, Item> DRIFTWOOD_CORAL_BLOCK_ITEM = ITEMS.register("driftwood_coral_block",
            () -> new BlockItem(DRIFTWOOD_CORAL_BLOCK.get(), new Item.Properties()));

    /**
     * requiresCorrectToolForDrops makes the block drop its loot only when mined with a suitable
     * tool. The one-argument strength(1.5f) sets both hardness and blast resistance to 1.5. All
     * the inline coral blocks from here on use the same chain and differ only in map color.
     */
    public static final DeferredHolder<Block, Block> ASHEN_CORAL_BLOCK = BLOCKS.register("ashen_coral_block",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_ORANGE)
                    .requiresCorrectToolForDrops()
                    .strength(1.5f)
                    .sound(SoundType.CORAL_BLOCK)
            ));
    public static final DeferredHolder<Item, Item> ASHEN_CORAL_BLOCK_ITEM = ITEMS.register("ashen_coral_block",
            () -> new BlockItem(ASHEN_CORAL_BLOCK.get(), new Item.Properties()));

    /**
     * Same settings as ASHEN_CORAL_BLOCK except for the brown map color, which only affects how
     * the block shows on maps.
     */
    public static final DeferredHolder<Block, Block> UMBER_CORAL_BLOCK = BLOCKS.register("umber_coral_block",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BROWN)
                    .requiresCorrectToolForDrops()
                    .strength(1.5f)
                    .sound(SoundType.CORAL_BLOCK)
            ));
    public static final DeferredHolder<Item, Item> UMBER_CORAL_BLOCK_ITEM = ITEMS.register("umber_coral_block",
            () -> new BlockItem(UMBER_CORAL_BLOCK.get(), new Item.Properties()));

    /**
     * Gray map color, with all other settings identical to the other inline coral blocks.
     */
    public static final DeferredHolder<Block, Block> ETCHED_CORAL_BLOCK = BLOCKS.register("etched_coral_block",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .requiresCorrectToolForDrops()
                    .strength(1.5f)
                    .sound(SoundType.CORAL_BLOCK)
            ));
    public static final DeferredHolder<Item, Item> ETCHED_CORAL_BLOCK_ITEM = ITEMS.register("etched_coral_block",
            () -> new BlockItem(ETCHED_CORAL_BLOCK.get(), new Item.Properties()));

    /**
     * Uses the stone map color, which it shares with PEBBLED_CORAL_BLOCK further down, so the two
     * look the same on a map.
     */
    public static final DeferredHolder<Block, Block> DUSK_CORAL_BLOCK = BLOCKS.register("dusk_coral_block",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(1.5f)
                    .sound(SoundType.CORAL_BLOCK)
            ));
    public static final DeferredHolder<Item, Item> DUSK_CORAL_BLOCK_ITEM = ITEMS.register("dusk_coral_block",
            () -> new BlockItem(DUSK_CORAL_BLOCK.get(), new Item.Properties()));

    /**
     * Dead coral plant whose properties are a full copy of the vanilla dead fire coral, including
     * its sound, strength and map color. It must stay declared before BLOOD_CORAL, whose supplier
     * calls get() on this holder.
     */
    public static final DeferredHolder<Block, Block> DEAD_BLOOD_CORAL = BLOCKS.register("dead_blood_coral",
            () -> new DarkSeaDeadCoralPlantBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.DEAD_FIRE_CORAL)));
    public static final DeferredHolder<Item, Item> DEAD_BLOOD_CORAL_ITEM = ITEMS.register("dead_blood_coral",
            () -> new BlockItem(DEAD_BLOOD_CORAL.get(), new Item.Properties()));

    /**
     * Dead fan counterpart, copied from the vanilla dead fire coral fan. BLOOD_CORAL_FAN depends
     * on it in the same way.
     */
    public static final DeferredHolder<Block, Block> DEAD_BLOOD_CORAL_FAN = BLOCKS.register("dead_blood_coral_fan",
            () -> new DarkSeaDeadCoralFanBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.DEAD_FIRE_CORAL_FAN)));
    public static final DeferredHolder<Item, Item> DEAD_BLOOD_CORAL_FAN_ITEM = ITEMS.register("dead_blood_coral_fan",
            () -> new BlockItem(DEAD_BLOOD_CORAL_FAN.get(), new Item.Properties()));

    /**
     * Live coral plant that receives its dead form as the first constructor argument.
     * DeferredRegister runs suppliers in the order entries were added, so DEAD_BLOOD_CORAL is
     * already built when this get() runs. Moving this field above the dead one would make get()
     * fail during registration.
     */
    public static final DeferredHolder<Block, Block> BLOOD_CORAL = BLOCKS.register("blood_coral",
            () -> new DarkSeaCoralPlantBlock(DEAD_BLOOD_CORAL.get(),
                    BlockBehaviour.Properties.ofFullCopy(Blocks.FIRE_CORAL)));
    public static final DeferredHolder<Item, Item> BLOOD_CORAL_ITEM = ITEMS.register("blood_coral",
            () -> new BlockItem(BLOOD_CORAL.get(), new Item.Properties()));

    /**
     * Live fan linked to DEAD_BLOOD_CORAL_FAN in the same way as BLOOD_CORAL, with the same
     * ordering requirement. Its other properties copy the vanilla fire coral fan.
     */
    public static final DeferredHolder<Block, Block> BLOOD_CORAL_FAN = BLOCKS.register("blood_coral_fan",
            () -> new DarkSeaCoralFanBlock(DEAD_BLOOD_CORAL_FAN.get(),
                    BlockBehaviour.Properties.ofFullCopy(Blocks.FIRE_CORAL_FAN)));
    public static final DeferredHolder<Item, Item> BLOOD_CORAL_FAN_ITEM = ITEMS.register("blood_coral_fan",
            () -> new BlockItem(BLOOD_CORAL_FAN.get(), new Item.Properties()));

    /**
     * Stone map color again, matching DUSK_CORAL_BLOCK. Apart from the registry name, the two
     * blocks have the same properties.
     */
    public static final DeferredHolder<Block, Block> PEBBLED_CORAL_BLOCK = BLOCKS.register("pebbled_coral_block",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(1.5f)
                    .sound(SoundType.CORAL_BLOCK)
            ));
    public static final DeferredHolder<Item, Item> PEBBLED_CORAL_BLOCK_ITEM = ITEMS.register("pebbled_coral_block",
            () -> new BlockItem(PEBBLED_CORAL_BLOCK.get(), new Item.Properties()));

    /**
     * Black map color, with the shared coral settings of 1.5 strength, coral sound and the tool
     * requirement.
     */
    public static final DeferredHolder<Block, Block> CINDER_CORAL_BLOCK = BLOCKS.register("cinder_coral_block",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK)
                    .requiresCorrectToolForDrops()
                    .strength(1.5f)
                    .sound(SoundType.CORAL_BLOCK)
            ));
    public static final DeferredHolder<Item, Item> CINDER_CORAL_BLOCK_ITEM = ITEMS.register("cinder_coral_block",
            () -> new BlockItem(CINDER_CORAL_BLOCK.get(), new Item.Properties()));

    /**
     * Cyan map color, with otherwise the same chain as the other inline coral blocks.
     */
    public static final DeferredHolder<Block, Block> TIDAL_CORAL_BLOCK = BLOCKS.register("tidal_coral_block",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_CYAN)
                    .requiresCorrectToolForDrops()
                    .strength(1.5f)
                    .sound(SoundType.CORAL_BLOCK)
            ));
    public static final DeferredHolder<Item, Item> TIDAL_CORAL_BLOCK_ITEM = ITEMS.register("tidal_coral_block",
            () -> new BlockItem(TIDAL_CORAL_BLOCK.get(), new Item.Properties()));

    /**
     * Uses the deepslate map color, which it shares with ABYSSAL_CORAL_BLOCK.
     */
    public static final DeferredHolder<Block, Block> SLATE_CORAL_BLOCK = BLOCKS.register("slate_coral_block",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.DEEPSLATE)
                    .requiresCorrectToolForDrops()
                    .strength(1.5f)
                    .sound(SoundType.CORAL_BLOCK)
            ));
    public static final DeferredHolder<Item, Item> SLATE_CORAL_BLOCK_ITEM = ITEMS.register("slate_coral_block",
            () -> new BlockItem(SLATE_CORAL_BLOCK.get(), new Item.Properties()));

    /**
     * Identical properties to SLATE_CORAL_BLOCK, so in game behaviour the two differ only by
     * registry name.
     */
    public static final DeferredHolder<Block, Block> ABYSSAL_CORAL_BLOCK = BLOCKS.register("abyssal_coral_block",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.DEEPSLATE)
                    .requiresCorrectToolForDrops()
                    .strength(1.5f)
                    .sound(SoundType.CORAL_BLOCK)
            ));
    public static final DeferredHolder<Item, Item> ABYSSAL_CORAL_BLOCK_ITEM = ITEMS.register("abyssal_coral_block",
            () -> new BlockItem(ABYSSAL_CORAL_BLOCK.get(), new Item.Properties()));

    // === SOUL WOOD / SOUL LOG ===
    public static final DeferredHolder<Block, Block> SOUL_WOOD = BLOCKS.register("soul_wood",
            () -> new RotatedPillarBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.SPRUCE_WOOD)));
    /**
     * RotatedPillarBlock gives the block an axis property, so placement orients it along the axis
     * of the face clicked. These wood properties copy spruce wood, while the log, stripped log and
     * planks below copy dark oak.
     */
    public static final DeferredHolder<Item, Item> SOUL_WOOD_ITEM = ITEMS.register("soul_wood",
            () -> new BlockItem(SOUL_WOOD.get(), new Item.Properties()));

    /**
     * Stripped wood copies stripped dark oak wood rather than a spruce counterpart, unlike
     * SOUL_WOOD above. It is also a RotatedPillarBlock, so it keeps the axis property.
     */
    public static final DeferredHolder<Block, Block> STRIPPED_SOUL_WOOD = BLOCKS.register("stripped_soul_wood",
            () -> new RotatedPillarBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.STRIPPED_DARK_OAK_WOOD)));
    public static final DeferredHolder<Item, Item> STRIPPED_SOUL_WOOD_ITEM = ITEMS.register("stripped_soul_wood",
            () -> new BlockItem(STRIPPED_SOUL_WOOD.get(), new Item.Properties()));

    /**
     * The log copies the dark oak log, so it takes that block's hardness, sound and map color
     * through ofFullCopy.
     */
    public static final DeferredHolder<Block, Block> SOUL_LOG = BLOCKS.register("soul_log",
            () -> new RotatedPillarBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.DARK_OAK_LOG)));
    public static final DeferredHolder<Item, Item> SOUL_LOG_ITEM = ITEMS.register("soul_log",
            () -> new BlockItem(SOUL_LOG.get(), new Item.Properties()));

    /**
     * The stripped log copies the stripped dark oak log and, like the other pillars, orients to
     * the clicked face.
     */
    public static final DeferredHolder<Block, Block> STRIPPED_SOUL_LOG = BLOCKS.register("stripped_soul_log",
            () -> new RotatedPillarBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.STRIPPED_DARK_OAK_LOG)));
    public static final DeferredHolder<Item, Item> STRIPPED_SOUL_LOG_ITEM = ITEMS.register("stripped_soul_log",
            () -> new BlockItem(STRIPPED_SOUL_LOG.get(), new Item.Properties()));

    /**
     * Plain plank block. It is the base state for SOUL_STAIRS, so it must stay declared above
     * them.
     */
    public static final DeferredHolder<Block, Block> SOUL_PLANKS = BLOCKS.register("soul_planks",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.DARK_OAK_PLANKS)));
    public static final DeferredHolder<Item, Item> SOUL_PLANKS_ITEM = ITEMS.register("soul_planks",
            () -> new BlockItem(SOUL_PLANKS.get(), new Item.Properties()));

    /**
     * StairBlock is given the planks' default state, read through get() at construction time, so
     * SOUL_PLANKS must already be built. The stairs' own properties copy the vanilla dark oak
     * stairs, not the soul planks.
     */
    public static final DeferredHolder<Block, Block> SOUL_STAIRS = BLOCKS.register("soul_stairs",
            () -> new StairBlock(SOUL_PLANKS.get().defaultBlockState(),
                    BlockBehaviour.Properties.ofFullCopy(Blocks.DARK_OAK_STAIRS)));
    public static final DeferredHolder<Item, Item> SOUL_STAIRS_ITEM = ITEMS.register("soul_stairs",
            () -> new BlockItem(SOUL_STAIRS.get(), new Item.Properties()));

    /**
     * SlabBlock supplies the bottom, top and double slab states. A plain BlockItem is enough here,
     * because merging a second slab into a double slab is handled by SlabBlock's placement logic.
     */
    public static final DeferredHolder<Block, Block> SOUL_SLAB = BLOCKS.register("soul_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.DARK_OAK_SLAB)));
    public static final DeferredHolder<Item, Item> SOUL_SLAB_ITEM = ITEMS.register("soul_slab",
            () -> new BlockItem(SOUL_SLAB.get(), new Item.Properties()));

    /**
     * Fence copying the dark oak fence. FenceBlock works out the connections to neighbouring
     * blocks itself.
     */
    public static final DeferredHolder<Block, Block> SOUL_FENCE = BLOCKS.register("soul_fence",
            () -> new FenceBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.DARK_OAK_FENCE)));
    public static final DeferredHolder<Item, Item> SOUL_FENCE_ITEM = ITEMS.register("soul_fence",
            () -> new BlockItem(SOUL_FENCE.get(), new Item.Properties()));

    /**
     * The fence gate takes DawnWoodTypes.SOUL, a wood type that supplies its open and close
     * sounds. The door, trapdoor, button and pressure plate below take DawnWoodTypes.SOUL_SET, a
     * block set type, instead.
     */
    public static final DeferredHolder<Block, Block> SOUL_FENCE_GATE = BLOCKS.register("soul_fence_gate",
            () -> new FenceGateBlock(DawnWoodTypes.SOUL, BlockBehaviour.Properties.ofFullCopy(Blocks.DARK_OAK_FENCE_GATE)));
    public static final DeferredHolder<Item, Item> SOUL_FENCE_GATE_ITEM = ITEMS.register("soul_fence_gate",
            () -> new BlockItem(SOUL_FENCE_GATE.get(), new Item.Properties()));

    /**
     * DoorBlock reads its open and close sounds, and whether a hand can open it, from the block
     * set type it is given.
     */
    public static final DeferredHolder<Block, Block> SOUL_DOOR = BLOCKS.register("soul_door",
            () -> new DoorBlock(DawnWoodTypes.SOUL_SET, BlockBehaviour.Properties.ofFullCopy(Blocks.DARK_OAK_DOOR)));
    /**
     * Uses DoubleHighBlockItem, the vanilla item class for two-block-tall blocks, in the same way
     * that vanilla doors do.
     */
    public static final DeferredHolder<Item, Item> SOUL_DOOR_ITEM = ITEMS.register("soul_door",
            () -> new DoubleHighBlockItem(SOUL_DOOR.get(), new Item.Properties()));

    /**
     * Trapdoor with the same block set type as the door, so the two share their sounds and their
     * rule for opening by hand.
     */
    public static final DeferredHolder<Block, Block> SOUL_TRAPDOOR = BLOCKS.register("soul_trapdoor",
            () -> new TrapDoorBlock(DawnWoodTypes.SOUL_SET, BlockBehaviour.Properties.ofFullCopy(Blocks.DARK_OAK_TRAPDOOR)));
    public static final DeferredHolder<Item, Item> SOUL_TRAPDOOR_ITEM = ITEMS.register("soul_trapdoor",
            () -> new BlockItem(SOUL_TRAPDOOR.get(), new Item.Properties()));

    /**
     * The 30 passed to ButtonBlock is the number of game ticks the button stays pressed. At 20
     * ticks per second, that is 1.5 seconds.
     */
    public static final DeferredHolder<Block, Block> SOUL_BUTTON = BLOCKS.register("soul_button",
            () -> new ButtonBlock(DawnWoodTypes.SOUL_SET, 30, BlockBehaviour.Properties.ofFullCopy(Blocks.DARK_OAK_BUTTON)));
    public static final DeferredHolder<Item, Item> SOUL_BUTTON_ITEM = ITEMS.register("soul_button",
            () -> new BlockItem(SOUL_BUTTON.get(), new Item.Properties()));

    /**
     * In this constructor form, the block set type also decides the pressure plate's sensitivity,
     * meaning which entities standing on it will trigger it.
     */
    public static final DeferredHolder<Block, Block> SOUL_PRESSURE_PLATE = BLOCKS.register("soul_pressure_plate",
            () -> new PressurePlateBlock(DawnWoodTypes.SOUL_SET,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.DARK_OAK_PRESSURE_PLATE)));
    public static final DeferredHolder<Item, Item> SOUL_PRESSURE_PLATE_ITEM = ITEMS.register("soul_pressure_plate",
            () -> new BlockItem(SOUL_PRESSURE_PLATE.get(), new Item.Properties()));

    // Standing sign and wall sign share the DawnWoodTypes.SOUL wood type.
    // The wall sign is declared later, so the item refers to it through the class name.
    public static final DeferredHolder<Block, Block> SOUL_SIGN = BLOCKS.register("soul_sign",
            () -> new StandingSignBlock(DawnWoodTypes.SOUL, BlockBehaviour.Properties.ofFullCopy(Blocks.DARK_OAK_SIGN)));
    /**
     * SignItem receives the standing block and the wall block, and places whichever one fits the
     * clicked face. The stack limit of 16 matches vanilla signs. At run time the lambda runs only
     * during item registration, after every static field is set and every block is built, so
     * SOUL_WALL_SIGN is bound by then.
     */
    public static final DeferredHolder<Item, Item> SOUL_SIGN_ITEM = ITEMS.register("soul_sign",
            () -> new SignItem(new Item.Properties().stacksTo(16), SOUL_SIGN.get(), DawnBlockRegistry.SOUL_WALL_SIGN.get()));

    /**
     * Wall sign with no item of its own in this class. SOUL_SIGN_ITEM places it when a sign is put
     * against a wall.
     */
    public static final DeferredHolder<Block, Block> SOUL_WALL_SIGN = BLOCKS.register("soul_wall_sign",
            () -> new WallSignBlock(DawnWoodTypes.SOUL, BlockBehaviour.Properties.ofFullCopy(Blocks.DARK_OAK_WALL_SIGN)));

    // Hanging signs share the same wood type as the standing/wall sign above.
    public static final DeferredHolder<Block, Block> SOUL_HANGING_SIGN = BLOCKS.register("soul_hanging_sign",
            () -> new CeilingHangingSignBlock(DawnWoodTypes.SOUL, BlockBehaviour.Properties.ofFullCopy(Blocks.DARK_OAK_HANGING_SIGN)));
    /**
     * HangingSignItem takes the ceiling block first, the wall block second and the properties
     * last. SignItem takes its properties first, so the argument order differs between the two.
     * The forward reference to SOUL_WALL_HANGING_SIGN works in the same way as for SOUL_SIGN_ITEM.
     */
    public static final DeferredHolder<Item, Item> SOUL_HANGING_SIGN_ITEM = ITEMS.register("soul_hanging_sign",
            () -> new HangingSignItem(SOUL_HANGING_SIGN.get(), DawnBlockRegistry.SOUL_WALL_HANGING_SIGN.get(),
                    new Item.Properties().stacksTo(16)));
    /**
     * Wall hanging sign, also without an item of its own here. It is reached through
     * SOUL_HANGING_SIGN_ITEM placed against a wall face.
     */
    public static final DeferredHolder<Block, Block> SOUL_WALL_HANGING_SIGN = BLOCKS.register("soul_wall_hanging_sign",
            () -> new WallHangingSignBlock(DawnWoodTypes.SOUL,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.DARK_OAK_WALL_HANGING_SIGN)));

    // === SOUL BOAT / CHEST BOAT ===
    // Boat type comes from SoulBoatEnum.
    public static final DeferredHolder<Item, Item> SOUL_BOAT_ITEM = ITEMS.register("soul_boat",
            () -> new BoatItem(false,
                    SoulBoatEnum.SOUL_BOAT_TYPE.getValue(),
                    new Item.Properties().stacksTo(1)));
    /**
     * The first BoatItem argument selects the chest variant: false for the plain boat above, true
     * here. Both items call SoulBoatEnum.SOUL_BOAT_TYPE.getValue() inside their supplier, so that
     * call runs at item registration rather than at class load. Boats stack to one, as in vanilla.
     */
    public static final DeferredHolder<Item, Item> SOUL_CHEST_BOAT_ITEM = ITEMS.register("soul_chest_boat",
            () -> new BoatItem(true,
                    SoulBoatEnum.SOUL_BOAT_TYPE.getValue(),
                    new Item.Properties().stacksTo(1)));

    // === Gray/Pale stone and sands ===
    public static final DeferredHolder<Block, Block> GRAY_STONE = BLOCKS.register("gray_stone", GrayStoneBlock::new);
    /**
     * Gray stone, pale stone and the two sands each come from their own classes, like the blocks
     * at the top of the registry.
     */
    public static final DeferredHolder<Item, Item> GRAY_STONE_ITEM = ITEMS.register("gray_stone",
            () -> new BlockItem(GRAY_STONE.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> PALE_STONE = BLOCKS.register("pale_stone", PaleStoneBlock::new);
    public static final DeferredHolder<Item, Item> PALE_STONE_ITEM = ITEMS.register("pale_stone",
            () -> new BlockItem(PALE_STONE.get(), new Item.Properties()));
    /**
     * Ochre sand is declared separately from OCHRE_SANDSTONE below. No code in this class links a
     * sand block to its sandstone.
     */
    public static final DeferredHolder<Block, Block> OCHRE_SAND = BLOCKS.register("ochre_sand", OchreSandBlock::new);
    public static final DeferredHolder<Item, Item> OCHRE_SAND_ITEM = ITEMS.register("ochre_sand",
            () -> new BlockItem(OCHRE_SAND.get(), new Item.Properties()));
    /**
     * Rust sand follows the same pattern, and RUST_SANDSTONE further down is an independent block.
     */
    public static final DeferredHolder<Block, Block> RUST_SAND = BLOCKS.register("rust_sand", RustSandBlock::new);
    public static final DeferredHolder<Item, Item> RUST_SAND_ITEM = ITEMS.register("rust_sand",
            () -> new BlockItem(RUST_SAND.get(), new Item.Properties()));

    // === BLOOD_SANDSTONE definition (color variant of vanilla sandstone) ===
    // Sandstone-like properties: strength 0.8, stone sound, needs the correct tool to drop.
    public static final DeferredHolder<Block, Block> BLOOD_SANDSTONE = BLOCKS.register("blood_sandstone",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.SAND)
                    .requiresCorrectToolForDrops()
                    .strength(0.8f)
                    .sound(SoundType.STONE)
            ));
    /**
     * Item for the base sandstone. The cut, chiseled and smooth variants and the stairs, slab and
     * wall copy this block with ofFullCopy(BLOOD_SANDSTONE.get()). A change to its strength or
     * sound therefore reaches them all at registration.
     */
    public static final DeferredHolder<Item, Item> BLOOD_SANDSTONE_ITEM = ITEMS.register("blood_sandstone",
            () -> new BlockItem(BLOOD_SANDSTONE.get(), new Item.Properties()));

    // === Sandstone derivatives (cut, chiseled, smooth + stairs/slabs/wall) ===
    // Properties copied from BLOOD_SANDSTONE.
    public static final DeferredHolder<Block, Block> BLOOD_CUT_SANDSTONE = BLOCKS.register("blood_cut_sandstone",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(BLOOD_SANDSTONE.get())));
    /**
     * The cut slab below copies from this block rather than from BLOOD_SANDSTONE. Both currently
     * hold the same properties, since this block is itself a full copy.
     */
    public static final DeferredHolder<Item, Item> BLOOD_CUT_SANDSTONE_ITEM = ITEMS.register("blood_cut_sandstone",
            () -> new BlockItem(BLOOD_CUT_SANDSTONE.get(), new Item.Properties()));

    /**
     * The chiseled variant has no stairs, slab or wall of its own in this registry.
     */
    public static final DeferredHolder<Block, Block> BLOOD_CHISELED_SANDSTONE = BLOCKS.register("blood_chiseled_sandstone",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(BLOOD_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> BLOOD_CHISELED_SANDSTONE_ITEM = ITEMS.register("blood_chiseled_sandstone",
            () -> new BlockItem(BLOOD_CHISELED_SANDSTONE.get(), new Item.Properties()));

    /**
     * Smooth sandstone is the base for its own stairs and slab further down, so it must stay
     * declared above them.
     */
    public static final DeferredHolder<Block, Block> BLOOD_SMOOTH_SANDSTONE = BLOCKS.register("blood_smooth_sandstone",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(BLOOD_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> BLOOD_SMOOTH_SANDSTONE_ITEM = ITEMS.register("blood_smooth_sandstone",
            () -> new BlockItem(BLOOD_SMOOTH_SANDSTONE.get(), new Item.Properties()));

    /**
     * Both the stairs' base state and their copied properties come from BLOOD_SANDSTONE, so that
     * block must be built first.
     */
    public static final DeferredHolder<Block, Block> BLOOD_SANDSTONE_STAIRS = BLOCKS.register("blood_sandstone_stairs",
            () -> new StairBlock(BLOOD_SANDSTONE.get().defaultBlockState(),
                    BlockBehaviour.Properties.ofFullCopy(BLOOD_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> BLOOD_SANDSTONE_STAIRS_ITEM = ITEMS.register("blood_sandstone_stairs",
            () -> new BlockItem(BLOOD_SANDSTONE_STAIRS.get(), new Item.Properties()));

    /**
     * Slab copying the plain sandstone. Its double state is provided by SlabBlock, not by a
     * separate full block.
     */
    public static final DeferredHolder<Block, Block> BLOOD_SANDSTONE_SLAB = BLOCKS.register("blood_sandstone_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(BLOOD_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> BLOOD_SANDSTONE_SLAB_ITEM = ITEMS.register("blood_sandstone_slab",
            () -> new BlockItem(BLOOD_SANDSTONE_SLAB.get(), new Item.Properties()));

    /**
     * WallBlock computes its post and side shapes from the neighbouring blocks. Its properties are
     * copied from the plain sandstone.
     */
    public static final DeferredHolder<Block, Block> BLOOD_SANDSTONE_WALL = BLOCKS.register("blood_sandstone_wall",
            () -> new WallBlock(BlockBehaviour.Properties.ofFullCopy(BLOOD_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> BLOOD_SANDSTONE_WALL_ITEM = ITEMS.register("blood_sandstone_wall",
            () -> new BlockItem(BLOOD_SANDSTONE_WALL.get(), new Item.Properties()));

    /**
     * The cut slab copies from BLOOD_CUT_SANDSTONE. No cut stairs or cut wall is declared.
     */
    public static final DeferredHolder<Block, Block> BLOOD_CUT_SANDSTONE_SLAB = BLOCKS.register("blood_cut_sandstone_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(BLOOD_CUT_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> BLOOD_CUT_SANDSTONE_SLAB_ITEM = ITEMS.register("blood_cut_sandstone_slab",
            () -> new BlockItem(BLOOD_CUT_SANDSTONE_SLAB.get(), new Item.Properties()));

    /**
     * The smooth stairs use BLOOD_SMOOTH_SANDSTONE both for the base state and for the copied
     * properties.
     */
    public static final DeferredHolder<Block, Block> BLOOD_SMOOTH_SANDSTONE_STAIRS = BLOCKS.register("blood_smooth_sandstone_stairs",
            () -> new StairBlock(BLOOD_SMOOTH_SANDSTONE.get().defaultBlockState(),
                    BlockBehaviour.Properties.ofFullCopy(BLOOD_SMOOTH_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> BLOOD_SMOOTH_SANDSTONE_STAIRS_ITEM = ITEMS.register("blood_smooth_sandstone_stairs",
            () -> new BlockItem(BLOOD_SMOOTH_SANDSTONE_STAIRS.get(), new Item.Properties()));

    /**
     * The smooth slab also copies BLOOD_SMOOTH_SANDSTONE, which must therefore be built before
     * this supplier runs.
     */
    public static final DeferredHolder<Block, Block> BLOOD_SMOOTH_SANDSTONE_SLAB = BLOCKS.register("blood_smooth_sandstone_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(BLOOD_SMOOTH_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> BLOOD_SMOOTH_SANDSTONE_SLAB_ITEM = ITEMS.register("blood_smooth_sandstone_slab",
            () -> new BlockItem(BLOOD_SMOOTH_SANDSTONE_SLAB.get(), new Item.Properties()));

    // === BLOOD_GLASS — translucent red (deep crimson) stained glass ===
    // Beacon color packed from r=113, g=42, b=33.
    public static final DeferredHolder<Block, Block> BLOOD_GLASS = BLOCKS.register("blood_glass",
            () -> new PreciseBeaconGlassBlock(DyeColor.RED, PreciseBeaconGlassBlock.packColor(0x71, 0x2A, 0x21),
                    BlockBehaviour.Properties.of()
                            .instrument(NoteBlockInstrument.HAT)
                            .strength(0.3f)
                            .sound(SoundType.GLASS)
                            .noOcclusion()
            ));
    /**
     * The glass uses instrument HAT, so a note block placed on top of it plays the hat sound. The
     * 0.3 strength sets both hardness and blast resistance, and noOcclusion stops the block from
     * hiding the faces of its neighbours, which a see-through block needs. No tool requirement and
     * no map color are set.
     */
    public static final DeferredHolder<Item, Item> BLOOD_GLASS_ITEM = ITEMS.register("blood_glass",
            () -> new BlockItem(BLOOD_GLASS.get(), new Item.Properties()));

    /**
     * Hardness -1 makes the block impossible to mine in survival, and 3,600,000 blast resistance
     * keeps explosions from removing it. noLootTable means it drops nothing. PushReaction.BLOCK
     * stops pistons from pushing or pulling it. The water map color only affects how it appears on
     * maps.
     */
    public static final DeferredHolder<Block, Block> STILL_WATER_BLOCK = BLOCKS.register("still_water_block",
            () -> new StillWaterBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WATER)
                    .instrument(NoteBlockInstrument.HAT)
                    .strength(-1f, 3_600_000f)
                    .noLootTable()
                    .pushReaction(PushReaction.BLOCK)
                    .sound(SoundType.GLASS)
                    .noOcclusion()
            ));
    /**
     * A BlockItem exists for it, so it can be placed from the inventory. Once placed, survival
     * mining cannot remove it because its hardness is -1.
     */
    public static final DeferredHolder<Item, Item> STILL_WATER_BLOCK_ITEM = ITEMS.register("still_water_block",
            () -> new BlockItem(STILL_WATER_BLOCK.get(), new Item.Properties()));

    /**
     * The mirror uses the metal map color, 0.4 strength, the glass sound and noOcclusion. Like the
     * glass blocks, it sets no tool requirement.
     */
    public static final DeferredHolder<Block, Block> MIRROR = BLOCKS.register("mirror",
            () -> new MirrorBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .instrument(NoteBlockInstrument.HAT)
                    .strength(0.4f)
                    .sound(SoundType.GLASS)
                    .noOcclusion()
            ));
    /**
     * Plain BlockItem with default properties for the mirror.
     */
    public static final DeferredHolder<Item, Item> MIRROR_ITEM = ITEMS.register("mirror",
            () -> new BlockItem(MIRROR.get(), new Item.Properties()));

    /**
     * The pane repeats the same DyeColor and packColor call as BLOOD_GLASS rather than sharing a
     * constant. Both must be edited together, or the glass and the pane will carry different
     * colors.
     */
    public static final DeferredHolder<Block, Block> BLOOD_GLASS_PANE = BLOCKS.register("blood_glass_pane",
            () -> new PreciseBeaconGlassPaneBlock(DyeColor.RED, PreciseBeaconGlassBlock.packColor(0x71, 0x2A, 0x21),
                    BlockBehaviour.Properties.of()
                            .instrument(NoteBlockInstrument.HAT)
                            .strength(0.3f)
                            .sound(SoundType.GLASS)
                            .noOcclusion()
            ));
    /**
     * Item for the blood glass pane, built after the pane block in the item registry pass.
     */
    public static final DeferredHolder<Item, Item> BLOOD_GLASS_PANE_ITEM = ITEMS.register("blood_glass_pane",
            () -> new BlockItem(BLOOD_GLASS_PANE.get(), new Item.Properties()));

    // === Ochre/sand variants ===
    // Same sandstone-like properties as BLOOD_SANDSTONE.
    public static final DeferredHolder<Block, Block> OCHRE_SANDSTONE = BLOCKS.register("ochre_sandstone",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.SAND).requiresCorrectToolForDrops().strength(0.8f).sound(SoundType.STONE)));
    /**
     * The chain is written on one line but sets the same map color, tool rule, 0.8 strength and
     * stone sound as BLOOD_SANDSTONE. It does not copy from that block, so edits there do not
     * reach the ochre family.
     */
    public static final DeferredHolder<Item, Item> OCHRE_SANDSTONE_ITEM = ITEMS.register("ochre_sandstone",
            () -> new BlockItem(OCHRE_SANDSTONE.get(), new Item.Properties()));

    /**
     * The cut variant is the base for OCHRE_CUT_SANDSTONE_SLAB further down.
     */
    public static final DeferredHolder<Block, Block> OCHRE_CUT_SANDSTONE = BLOCKS.register("ochre_cut_sandstone",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(OCHRE_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> OCHRE_CUT_SANDSTONE_ITEM = ITEMS.register("ochre_cut_sandstone",
            () -> new BlockItem(OCHRE_CUT_SANDSTONE.get(), new Item.Properties()));

    /**
     * The chiseled variant has no derivatives, as in the blood family.
     */
    public static final DeferredHolder<Block, Block> OCHRE_CHISELED_SANDSTONE = BLOCKS.register("ochre_chiseled_sandstone",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(OCHRE_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> OCHRE_CHISELED_SANDSTONE_ITEM = ITEMS.register("ochre_chiseled_sandstone",
            () -> new BlockItem(OCHRE_CHISELED_SANDSTONE.get(), new Item.Properties()));

    /**
     * Smooth ochre sandstone is the base for the smooth stairs and smooth slab below.
     */
    public static final DeferredHolder<Block, Block> OCHRE_SMOOTH_SANDSTONE = BLOCKS.register("ochre_smooth_sandstone",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(OCHRE_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> OCHRE_SMOOTH_SANDSTONE_ITEM = ITEMS.register("ochre_smooth_sandstone",
            () -> new BlockItem(OCHRE_SMOOTH_SANDSTONE.get(), new Item.Properties()));

    /**
     * Stairs built on the plain ochre sandstone's default state, so OCHRE_SANDSTONE must be
     * registered first.
     */
    public static final DeferredHolder<Block, Block> OCHRE_SANDSTONE_STAIRS = BLOCKS.register("ochre_sandstone_stairs",
            () -> new StairBlock(OCHRE_SANDSTONE.get().defaultBlockState(), BlockBehaviour.Properties.ofFullCopy(OCHRE_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> OCHRE_SANDSTONE_STAIRS_ITEM = ITEMS.register("ochre_sandstone_stairs",
            () -> new BlockItem(OCHRE_SANDSTONE_STAIRS.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> OCHRE_SANDSTONE_SLAB = BLOCKS.register("ochre_sandstone_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(OCHRE_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> OCHRE_SANDSTONE_SLAB_ITEM = ITEMS.register("ochre_sandstone_slab",
            () -> new BlockItem(OCHRE_SANDSTONE_SLAB.get(), new Item.Properties()));

    /**
     * Wall for the plain ochre sandstone only. The cut and smooth variants have no wall.
     */
    public static final DeferredHolder<Block, Block> OCHRE_SANDSTONE_WALL = BLOCKS.register("ochre_sandstone_wall",
            () -> new WallBlock(BlockBehaviour.Properties.ofFullCopy(OCHRE_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> OCHRE_SANDSTONE_WALL_ITEM = ITEMS.register("ochre_sandstone_wall",
            () -> new BlockItem(OCHRE_SANDSTONE_WALL.get(), new Item.Properties()));

    /**
     * The cut slab copies from OCHRE_CUT_SANDSTONE, in the same way as the blood family.
     */
    public static final DeferredHolder<Block, Block> OCHRE_CUT_SANDSTONE_SLAB = BLOCKS.register("ochre_cut_sandstone_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(OCHRE_CUT_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> OCHRE_CUT_SANDSTONE_SLAB_ITEM = ITEMS.register("ochre_cut_sandstone_slab",
            () -> new BlockItem(OCHRE_CUT_SANDSTONE_SLAB.get(), new Item.Properties()));

    /**
     * The smooth stairs depend on OCHRE_SMOOTH_SANDSTONE for both the base state and the
     * properties.
     */
    public static final DeferredHolder<Block, Block> OCHRE_SMOOTH_SANDSTONE_STAIRS = BLOCKS.register("ochre_smooth_sandstone_stairs",
            () -> new StairBlock(OCHRE_SMOOTH_SANDSTONE.get().defaultBlockState(), BlockBehaviour.Properties.ofFullCopy(OCHRE_SMOOTH_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> OCHRE_SMOOTH_SANDSTONE_STAIRS_ITEM = ITEMS.register("ochre_smooth_sandstone_stairs",
            () -> new BlockItem(OCHRE_SMOOTH_SANDSTONE_STAIRS.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> OCHRE_SMOOTH_SANDSTONE_SLAB = BLOCKS.register("ochre_smooth_sandstone_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(OCHRE_SMOOTH_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> OCHRE_SMOOTH_SANDSTONE_SLAB_ITEM = ITEMS.register("ochre_smooth_sandstone_slab",
            () -> new BlockItem(OCHRE_SMOOTH_SANDSTONE_SLAB.get(), new Item.Properties()));

    // OCHRE_GLASS — translucent ochre stained glass.
    public static final DeferredHolder<Block, Block> OCHRE_GLASS = BLOCKS.register("ochre_glass",
            () -> new PreciseBeaconGlassBlock(DyeColor.LIGHT_GRAY, PreciseBeaconGlassBlock.packColor(0xAA, 0x78, 0x53),
                    BlockBehaviour.Properties.of().instrument(NoteBlockInstrument.HAT).strength(0.3f)
                            .sound(SoundType.GLASS).noOcclusion()
            ));
    /**
     * The ochre glass is given DyeColor.LIGHT_GRAY and the channel values 0xAA, 0x78, 0x53, which
     * are 170, 120 and 83 in decimal. The pane below repeats both arguments.
     */
    public static final DeferredHolder<Item, Item> OCHRE_GLASS_ITEM = ITEMS.register("ochre_glass",
            () -> new BlockItem(OCHRE_GLASS.get(), new Item.Properties()));
    /**
     * The pane takes the same arguments as OCHRE_GLASS but goes through
     * PreciseBeaconGlassPaneBlock. Its color is still computed with
     * PreciseBeaconGlassBlock.packColor.
     */
    public static final DeferredHolder<Block, Block> OCHRE_GLASS_PANE = BLOCKS.register("ochre_glass_pane",
            () -> new PreciseBeaconGlassPaneBlock(DyeColor.LIGHT_GRAY, PreciseBeaconGlassBlock.packColor(0xAA, 0x78, 0x53),
                    BlockBehaviour.Properties.of().instrument(NoteBlockInstrument.HAT).strength(0.3f)
                            .sound(SoundType.GLASS).noOcclusion()
            ));
    public static final DeferredHolder<Item, Item> OCHRE_GLASS_PANE_ITEM = ITEMS.register("ochre_glass_pane",
            () -> new BlockItem(OCHRE_GLASS_PANE.get(), new Item.Properties()));

    // === Rust variants (second sand color) ===
    public static final DeferredHolder<Block, Block> RUST_SANDSTONE = BLOCKS.register("rust_sandstone",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.SAND).requiresCorrectToolForDrops().strength(0.8f).sound(SoundType.STONE)));
    /**
     * As with the ochre family, this chain repeats the sandstone settings instead of copying
     * BLOOD_SANDSTONE, so the three sandstone bases can drift apart if one is edited.
     */
    public static final DeferredHolder<Item, Item> RUST_SANDSTONE_ITEM = ITEMS.register("rust_sandstone",
            () -> new BlockItem(RUST_SANDSTONE.get(), new Item.Properties()));

    /**
     * The cut variant is the base for RUST_CUT_SANDSTONE_SLAB below.
     */
    public static final DeferredHolder<Block, Block> RUST_CUT_SANDSTONE = BLOCKS.register("rust_cut_sandstone",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(RUST_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> RUST_CUT_SANDSTONE_ITEM = ITEMS.register("rust_cut_sandstone",
            () -> new BlockItem(RUST_CUT_SANDSTONE.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> RUST_CHISELED_SANDSTONE = BLOCKS.register("rust_chiseled_sandstone",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(RUST_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> RUST_CHISELED_SANDSTONE_ITEM = ITEMS.register("rust_chiseled_sandstone",
            () -> new BlockItem(RUST_CHISELED_SANDSTONE.get(), new Item.Properties()));

    /**
     * Smooth rust sandstone is the base for the smooth stairs and smooth slab that follow.
     */
    public static final DeferredHolder<Block, Block> RUST_SMOOTH_SANDSTONE = BLOCKS.register("rust_smooth_sandstone",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(RUST_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> RUST_SMOOTH_SANDSTONE_ITEM = ITEMS.register("rust_smooth_sandstone",
            () -> new BlockItem(RUST_SMOOTH_SANDSTONE.get(), new Item.Properties()));

    /**
     * Stairs on the plain rust sandstone's default state, which requires RUST_SANDSTONE to be
     * built first.
     */
    public static final DeferredHolder<Block, Block> RUST_SANDSTONE_STAIRS = BLOCKS.register("rust_sandstone_stairs",
            () -> new StairBlock(RUST_SANDSTONE.get().defaultBlockState(), BlockBehaviour.Properties.ofFullCopy(RUST_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> RUST_SANDSTONE_STAIRS_ITEM = ITEMS.register("rust_sandstone_stairs",
            () -> new BlockItem(RUST_SANDSTONE_STAIRS.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> RUST_SANDSTONE_SLAB = BLOCKS.register("rust_sandstone_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(RUST_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> RUST_SANDSTONE_SLAB_ITEM = ITEMS.register("rust_sandstone_slab",
            () -> new BlockItem(RUST_SANDSTONE_SLAB.get(), new Item.Properties()));

    /**
     * Wall for the plain rust sandstone, with properties copied from it.
     */
    public static final DeferredHolder<Block, Block> RUST_SANDSTONE_WALL = BLOCKS.register("rust_sandstone_wall",
            () -> new WallBlock(BlockBehaviour.Properties.ofFullCopy(RUST_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> RUST_SANDSTONE_WALL_ITEM = ITEMS.register("rust_sandstone_wall",
            () -> new BlockItem(RUST_SANDSTONE_WALL.get(), new Item.Properties()));

    /**
     * The cut slab copies from RUST_CUT_SANDSTONE, not from the plain base.
     */
    public static final DeferredHolder<Block, Block> RUST_CUT_SANDSTONE_SLAB = BLOCKS.register("rust_cut_sandstone_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(RUST_CUT_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> RUST_CUT_SANDSTONE_SLAB_ITEM = ITEMS.register("rust_cut_sandstone_slab",
            () -> new BlockItem(RUST_CUT_SANDSTONE_SLAB.get(), new Item.Properties()));

    /**
     * The smooth stairs use RUST_SMOOTH_SANDSTONE for both the base state and the properties.
     */
    public static final DeferredHolder<Block, Block> RUST_SMOOTH_SANDSTONE_STAIRS = BLOCKS.register("rust_smooth_sandstone_stairs",
            () -> new StairBlock(RUST_SMOOTH_SANDSTONE.get().defaultBlockState(), BlockBehaviour.Properties.ofFullCopy(RUST_SMOOTH_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> RUST_SMOOTH_SANDSTONE_STAIRS_ITEM = ITEMS.register("rust_smooth_sandstone_stairs",
            () -> new BlockItem(RUST_SMOOTH_SANDSTONE_STAIRS.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> RUST_SMOOTH_SANDSTONE_SLAB = BLOCKS.register("rust_smooth_sandstone_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(RUST_SMOOTH_SANDSTONE.get())));
    public static final DeferredHolder<Item, Item> RUST_SMOOTH_SANDSTONE_SLAB_ITEM = ITEMS.register("rust_smooth_sandstone_slab",
            () -> new BlockItem(RUST_SMOOTH_SANDSTONE_SLAB.get(), new Item.Properties()));

    // RUST_GLASS — translucent brown stained glass.
    public static final DeferredHolder<Block, Block> RUST_GLASS = BLOCKS.register("rust_glass",
            () -> new PreciseBeaconGlassBlock(DyeColor.BROWN, PreciseBeaconGlassBlock.packColor(0x98, 0x5F, 0x44),
                    BlockBehaviour.Properties.of().instrument(NoteBlockInstrument.HAT).strength(0.3f)
                            .sound(SoundType.GLASS).noOcclusion()
            ));
    /**
     * The rust glass is given DyeColor.BROWN and the channel values 0x98, 0x5F, 0x44, which are
     * 152, 95 and 68 in decimal. The pane below repeats the same call.
     */
    public static final DeferredHolder<Item, Item> RUST_GLASS_ITEM = ITEMS.register("rust_glass",
            () -> new BlockItem(RUST_GLASS.get(), new Item.Properties()));
    /**
     * Pane twin of RUST_GLASS. Its color arguments must be kept equal to the glass block's by
     * hand.
     */
    public static final DeferredHolder<Block, Block> RUST_GLASS_PANE = BLOCKS.register("rust_glass_pane",
            () -> new PreciseBeaconGlassPaneBlock(DyeColor.BROWN, PreciseBeaconGlassBlock.packColor(0x98, 0x5F, 0x44),
                    BlockBehaviour.Properties.of().instrument(NoteBlockInstrument.HAT).strength(0.3f)
                            .sound(SoundType.GLASS).noOcclusion()
            ));
    public static final DeferredHolder<Item, Item> RUST_GLASS_PANE_ITEM = ITEMS.register("rust_glass_pane",
            () -> new BlockItem(RUST_GLASS_PANE.get(), new Item.Properties()));

    // === Bone block variants ===
    public static final DeferredHolder<Block, Block> BLACK_BONE_BLOCK = BLOCKS.register("black_bone_block", BlackBoneBlock::new);
    /**
     * The bone block variants from here on come from their own classes, except IVORY_BONE_BLOCK
     * and its derivatives.
     */
    public static final DeferredHolder<Item, Item> BLACK_BONE_BLOCK_ITEM = ITEMS.register("black_bone_block",
            () -> new BlockItem(BLACK_BONE_BLOCK.get(), new Item.Properties()));

    /**
     * Cracked bone block, built by its class's no-argument constructor.
     */
    public static final DeferredHolder<Block, Block> CRACKED_BONE_BLOCK = BLOCKS.register("cracked_bone_block", CrackedBoneBlock::new);
    public static final DeferredHolder<Item, Item> CRACKED_BONE_BLOCK_ITEM = ITEMS.register("cracked_bone_block",
            () -> new BlockItem(CRACKED_BONE_BLOCK.get(), new Item.Properties()));

    /**
     * Cyan bone block, built in the same way as the other class-backed bone variants.
     */
    public static final DeferredHolder<Block, Block> CYAN_BONE_BLOCK = BLOCKS.register("cyan_bone_block", CyanBoneBlock::new);
    public static final DeferredHolder<Item, Item> CYAN_BONE_BLOCK_ITEM = ITEMS.register("cyan_bone_block",
            () -> new BlockItem(CYAN_BONE_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> LIGHT_GRAY_BONE_BLOCK = BLOCKS.register("light_gray_bone_block", LightGrayBoneBlock::new);
    public static final DeferredHolder<Item, Item> LIGHT_GRAY_BONE_BLOCK_ITEM = ITEMS.register("light_gray_bone_block",
            () -> new BlockItem(LIGHT_GRAY_BONE_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> SMOOTH_BONE_BLOCK = BLOCKS.register("smooth_bone_block", SmoothBoneBlock::new);
    public static final DeferredHolder<Item, Item> SMOOTH_BONE_BLOCK_ITEM = ITEMS.register("smooth_bone_block",
            () -> new BlockItem(SMOOTH_BONE_BLOCK.get(), new Item.Properties()));

    // Copies the vanilla bone block's properties.
    public static final DeferredHolder<Block, Block> IVORY_BONE_BLOCK = BLOCKS.register("ivory_bone_block",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.BONE_BLOCK)));
    /**
     * Built as a plain Block from a full copy of the vanilla bone block's properties. Because the
     * class is Block rather than RotatedPillarBlock, it takes over hardness and sound but has no
     * axis property.
     */
    public static final DeferredHolder<Item, Item> IVORY_BONE_BLOCK_ITEM = ITEMS.register("ivory_bone_block",
            () -> new BlockItem(IVORY_BONE_BLOCK.get(), new Item.Properties()));

    /**
     * Stairs use the ivory block's default state and properties, so IVORY_BONE_BLOCK must be built
     * before them.
     */
    public static final DeferredHolder<Block, Block> IVORY_BONE_STAIRS = BLOCKS.register("ivory_bone_stairs",
            () -> new StairBlock(IVORY_BONE_BLOCK.get().defaultBlockState(), BlockBehaviour.Properties.ofFullCopy(IVORY_BONE_BLOCK.get())));
    public static final DeferredHolder<Item, Item> IVORY_BONE_STAIRS_ITEM = ITEMS.register("ivory_bone_stairs",
            () -> new BlockItem(IVORY_BONE_STAIRS.get(), new Item.Properties()));

    /**
     * Slab copying the ivory bone block.
     */
    public static final DeferredHolder<Block, Block> IVORY_BONE_SLAB = BLOCKS.register("ivory_bone_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(IVORY_BONE_BLOCK.get())));
    public static final DeferredHolder<Item, Item> IVORY_BONE_SLAB_ITEM = ITEMS.register("ivory_bone_slab",
            () -> new BlockItem(IVORY_BONE_SLAB.get(), new Item.Properties()));

    /**
     * Wall copying the ivory bone block, and the last of the ivory derivatives.
     */
    public static final DeferredHolder<Block, Block> IVORY_BONE_WALL = BLOCKS.register("ivory_bone_wall",
            () -> new WallBlock(BlockBehaviour.Properties.ofFullCopy(IVORY_BONE_BLOCK.get())));
    public static final DeferredHolder<Item, Item> IVORY_BONE_WALL_ITEM = ITEMS.register("ivory_bone_wall",
            () -> new BlockItem(IVORY_BONE_WALL.get(), new Item.Properties()));

    /**
     * Full copy of the vanilla iron block's properties. It sits among the bone blocks but does not
     * depend on them.
     */
    public static final DeferredHolder<Block, Block> REINFORCED_IRON_BLOCK = BLOCKS.register("reinforced_iron_block",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)));
    public static final DeferredHolder<Item, Item> REINFORCED_IRON_BLOCK_ITEM = ITEMS.register("reinforced_iron_block",
            () -> new BlockItem(REINFORCED_IRON_BLOCK.get(), new Item.Properties()));

    /**
     * Stem bone block, built from its own class.
     */
    public static final DeferredHolder<Block, Block> STEM_BONE_BLOCK = BLOCKS.register("stem_bone_block", StemBoneBlock::new);
    public static final DeferredHolder<Item, Item> STEM_BONE_BLOCK_ITEM = ITEMS.register("stem_bone_block",
            () -> new BlockItem(STEM_BONE_BLOCK.get(), new Item.Properties()));

    // === Cyan stone ===
    public static final DeferredHolder<Block, Block> CYAN_STONE = BLOCKS.register("cyan_stone", CyanStoneBlock::new);
    /**
     * Cyan stone comes from its own class. It is separate from CYAN_COBBLESTONE and the rest of
     * the cyan family declared later.
     */
    public static final DeferredHolder<Item, Item> CYAN_STONE_ITEM = ITEMS.register("cyan_stone",
            () -> new BlockItem(CYAN_STONE.get(), new Item.Properties()));

    // ============================================================================
    // STONE FAMILIES
    // Each family: cobblestone, smooth stone, bricks, cracked, mossy, chiseled
    // + stairs/slab/wall.
    //
    // Mining properties:
    //   - cobblestone and smooth stone: strength 2.0, blast resistance 6.0
    //   - bricks (plain, cracked, mossy, chiseled): strength 1.5, blast resistance 6.0
    // ============================================================================

    // --- Gray stone family ---
    public static final DeferredHolder<Block, Block> GRAY_COBBLESTONE = BLOCKS.register("gray_cobblestone",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(2.0f, 6.0f)
                    .sound(SoundType.STONE)));
    /**
     * The two-argument strength sets hardness 2.0 and blast resistance 6.0 separately. Each base
     * block in the three families writes out this chain in full rather than copying a sibling, so
     * editing one base block leaves the others unchanged; only stairs, slabs and walls copy from
     * their base.
     */
    public static final DeferredHolder<Item, Item> GRAY_COBBLESTONE_ITEM = ITEMS.register("gray_cobblestone",
            () -> new BlockItem(GRAY_COBBLESTONE.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> GRAY_SMOOTH_STONE = BLOCKS.register("gray_smooth_stone",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(2.0f, 6.0f)
                    .sound(SoundType.STONE)));
    /**
     * Smooth stone shares cobblestone's 2.0 and 6.0 values. Its only derivative is a slab.
     */
    public static final DeferredHolder<Item, Item> GRAY_SMOOTH_STONE_ITEM = ITEMS.register("gray_smooth_stone",
            () -> new BlockItem(GRAY_SMOOTH_STONE.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> GRAY_STONE_BRICKS = BLOCKS.register("gray_stone_bricks",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(1.5f, 6.0f)
                    .sound(SoundType.STONE)));
    /**
     * The bricks use hardness 1.5 and blast resistance 6.0, and are the base for the brick stairs,
     * slab and wall.
     */
    public static final DeferredHolder<Item, Item> GRAY_STONE_BRICKS_ITEM = ITEMS.register("gray_stone_bricks",
            () -> new BlockItem(GRAY_STONE_BRICKS.get(), new Item.Properties()));

    /**
     * Cracked bricks have no stairs, slab or wall in any of the families.
     */
    public static final DeferredHolder<Block, Block> GRAY_CRACKED_STONE_BRICKS = BLOCKS.register("gray_cracked_stone_bricks",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(1.5f, 6.0f)
                    .sound(SoundType.STONE)));
    public static final DeferredHolder<Item, Item> GRAY_CRACKED_STONE_BRICKS_ITEM = ITEMS.register("gray_cracked_stone_bricks",
            () -> new BlockItem(GRAY_CRACKED_STONE_BRICKS.get(), new Item.Properties()));

    /**
     * Mossy bricks are the base for the mossy stairs, slab and wall further down.
     */
    public static final DeferredHolder<Block, Block> GRAY_MOSSY_STONE_BRICKS = BLOCKS.register("gray_mossy_stone_bricks",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(1.5f, 6.0f)
                    .sound(SoundType.STONE)));
    public static final DeferredHolder<Item, Item> GRAY_MOSSY_STONE_BRICKS_ITEM = ITEMS.register("gray_mossy_stone_bricks",
            () -> new BlockItem(GRAY_MOSSY_STONE_BRICKS.get(), new Item.Properties()));

    /**
     * Chiseled bricks, like cracked ones, have no derivatives.
     */
    public static final DeferredHolder<Block, Block> GRAY_CHISELED_STONE_BRICKS = BLOCKS.register("gray_chiseled_stone_bricks",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(1.5f, 6.0f)
                    .sound(SoundType.STONE)));
    public static final DeferredHolder<Item, Item> GRAY_CHISELED_STONE_BRICKS_ITEM = ITEMS.register("gray_chiseled_stone_bricks",
            () -> new BlockItem(GRAY_CHISELED_STONE_BRICKS.get(), new Item.Properties()));

    /**
     * Cobblestone stairs take GRAY_COBBLESTONE's default state, so the cobblestone must be built
     * first.
     */
    public static final DeferredHolder<Block, Block> GRAY_COBBLESTONE_STAIRS = BLOCKS.register("gray_cobblestone_stairs",
            () -> new StairBlock(GRAY_COBBLESTONE.get().defaultBlockState(),
                    BlockBehaviour.Properties.ofFullCopy(GRAY_COBBLESTONE.get())));
    public static final DeferredHolder<Item, Item> GRAY_COBBLESTONE_STAIRS_ITEM = ITEMS.register("gray_cobblestone_stairs",
            () -> new BlockItem(GRAY_COBBLESTONE_STAIRS.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> GRAY_COBBLESTONE_SLAB = BLOCKS.register("gray_cobblestone_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(GRAY_COBBLESTONE.get())));
    public static final DeferredHolder<Item, Item> GRAY_COBBLESTONE_SLAB_ITEM = ITEMS.register("gray_cobblestone_slab",
            () -> new BlockItem(GRAY_COBBLESTONE_SLAB.get(), new Item.Properties()));

    /**
     * The wall copies the cobblestone, inheriting its 2.0 hardness and tool requirement.
     */
    public static final DeferredHolder<Block, Block> GRAY_COBBLESTONE_WALL = BLOCKS.register("gray_cobblestone_wall",
            () -> new WallBlock(BlockBehaviour.Properties.ofFullCopy(GRAY_COBBLESTONE.get())));
    public static final DeferredHolder<Item, Item> GRAY_COBBLESTONE_WALL_ITEM = ITEMS.register("gray_cobblestone_wall",
            () -> new BlockItem(GRAY_COBBLESTONE_WALL.get(), new Item.Properties()));

    /**
     * The smooth stone slab copies GRAY_SMOOTH_STONE. No smooth stone stairs or wall are declared.
     */
    public static final DeferredHolder<Block, Block> GRAY_SMOOTH_STONE_SLAB = BLOCKS.register("gray_smooth_stone_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(GRAY_SMOOTH_STONE.get())));
    public static final DeferredHolder<Item, Item> GRAY_SMOOTH_STONE_SLAB_ITEM = ITEMS.register("gray_smooth_stone_slab",
            () -> new BlockItem(GRAY_SMOOTH_STONE_SLAB.get(), new Item.Properties()));

    /**
     * Brick stairs inherit 1.5 hardness through the full copy of GRAY_STONE_BRICKS.
     */
    public static final DeferredHolder<Block, Block> GRAY_STONE_BRICK_STAIRS = BLOCKS.register("gray_stone_brick_stairs",
            () -> new StairBlock(GRAY_STONE_BRICKS.get().defaultBlockState(),
                    BlockBehaviour.Properties.ofFullCopy(GRAY_STONE_BRICKS.get())));
    public static final DeferredHolder<Item, Item> GRAY_STONE_BRICK_STAIRS_ITEM = ITEMS.register("gray_stone_brick_stairs",
            () -> new BlockItem(GRAY_STONE_BRICK_STAIRS.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> GRAY_STONE_BRICK_SLAB = BLOCKS.register("gray_stone_brick_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(GRAY_STONE_BRICKS.get())));
    public static final DeferredHolder<Item, Item> GRAY_STONE_BRICK_SLAB_ITEM = ITEMS.register("gray_stone_brick_slab",
            () -> new BlockItem(GRAY_STONE_BRICK_SLAB.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> GRAY_STONE_BRICK_WALL = BLOCKS.register("gray_stone_brick_wall",
            () -> new WallBlock(BlockBehaviour.Properties.ofFullCopy(GRAY_STONE_BRICKS.get())));
    public static final DeferredHolder<Item, Item> GRAY_STONE_BRICK_WALL_ITEM = ITEMS.register("gray_stone_brick_wall",
            () -> new BlockItem(GRAY_STONE_BRICK_WALL.get(), new Item.Properties()));

    /**
     * Mossy brick stairs depend on GRAY_MOSSY_STONE_BRICKS for both the base state and the
     * properties.
     */
    public static final DeferredHolder<Block, Block> GRAY_MOSSY_STONE_BRICK_STAIRS = BLOCKS.register("gray_mossy_stone_brick_stairs",
            () -> new StairBlock(GRAY_MOSSY_STONE_BRICKS.get().defaultBlockState(),
                    BlockBehaviour.Properties.ofFullCopy(GRAY_MOSSY_STONE_BRICKS.get())));
    public static final DeferredHolder<Item, Item> GRAY_MOSSY_STONE_BRICK_STAIRS_ITEM = ITEMS.register("gray_mossy_stone_brick_stairs",
            () -> new BlockItem(GRAY_MOSSY_STONE_BRICK_STAIRS.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> GRAY_MOSSY_STONE_BRICK_SLAB = BLOCKS.register("gray_mossy_stone_brick_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(GRAY_MOSSY_STONE_BRICKS.get())));
    public static final DeferredHolder<Item, Item> GRAY_MOSSY_STONE_BRICK_SLAB_ITEM = ITEMS.register("gray_mossy_stone_brick_slab",
            () -> new BlockItem(GRAY_MOSSY_STONE_BRICK_SLAB.get(), new Item.Properties()));

    /**
     * Mossy brick wall, which closes the gray family.
     */
    public static final DeferredHolder<Block, Block> GRAY_MOSSY_STONE_BRICK_WALL = BLOCKS.register("gray_mossy_stone_brick_wall",
            () -> new WallBlock(BlockBehaviour.Properties.ofFullCopy(GRAY_MOSSY_STONE_BRICKS.get())));
    public static final DeferredHolder<Item, Item> GRAY_MOSSY_STONE_BRICK_WALL_ITEM = ITEMS.register("gray_mossy_stone_brick_wall",
            () -> new BlockItem(GRAY_MOSSY_STONE_BRICK_WALL.get(), new Item.Properties()));

    // --- Pale stone family ---
    public static final DeferredHolder<Block, Block> PALE_COBBLESTONE = BLOCKS.register("pale_cobblestone",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(2.0f, 6.0f)
                    .sound(SoundType.STONE)));
    /**
     * The pale family uses the same layout and values as the gray family. Every base block here
     * also uses the stone map color, so the gray, pale and cyan families look alike on a map.
     */
    public static final DeferredHolder<Item, Item> PALE_COBBLESTONE_ITEM = ITEMS.register("pale_cobblestone",
            () -> new BlockItem(PALE_COBBLESTONE.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> PALE_SMOOTH_STONE = BLOCKS.register("pale_smooth_stone",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(2.0f, 6.0f)
                    .sound(SoundType.STONE)));
    public static final DeferredHolder<Item, Item> PALE_SMOOTH_STONE_ITEM = ITEMS.register("pale_smooth_stone",
            () -> new BlockItem(PALE_SMOOTH_STONE.get(), new Item.Properties()));

    /**
     * Pale bricks use hardness 1.5 and blast resistance 6.0, and serve as the base for the pale
     * brick stairs, slab and wall.
     */
    public static final DeferredHolder<Block, Block> PALE_STONE_BRICKS = BLOCKS.register("pale_stone_bricks",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(1.5f, 6.0f)
                    .sound(SoundType.STONE)));
    public static final DeferredHolder<Item, Item> PALE_STONE_BRICKS_ITEM = ITEMS.register("pale_stone_bricks",
            () -> new BlockItem(PALE_STONE_BRICKS.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> PALE_CRACKED_STONE_BRICKS = BLOCKS.register("pale_cracked_stone_bricks",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(1.5f, 6.0f)
                    .sound(SoundType.STONE)));
    public static final DeferredHolder<Item, Item> PALE_CRACKED_STONE_BRICKS_ITEM = ITEMS.register("pale_cracked_stone_bricks",
            () -> new BlockItem(PALE_CRACKED_STONE_BRICKS.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> PALE_MOSSY_STONE_BRICKS = BLOCKS.register("pale_mossy_stone_bricks",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(1.5f, 6.0f)
                    .sound(SoundType.STONE)));
    public static final DeferredHolder<Item, Item> PALE_MOSSY_STONE_BRICKS_ITEM = ITEMS.register("pale_mossy_stone_bricks",
            () -> new BlockItem(PALE_MOSSY_STONE_BRICKS.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> PALE_CHISELED_STONE_BRICKS = BLOCKS.register("pale_chiseled_stone_bricks",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(1.5f, 6.0f)
                    .sound(SoundType.STONE)));
    public static final DeferredHolder<Item, Item> PALE_CHISELED_STONE_BRICKS_ITEM = ITEMS.register("pale_chiseled_stone_bricks",
            () -> new BlockItem(PALE_CHISELED_STONE_BRICKS.get(), new Item.Properties()));

    /**
     * Stairs on PALE_COBBLESTONE's default state, which requires the cobblestone to be registered
     * earlier.
     */
    public static final DeferredHolder<Block, Block> PALE_COBBLESTONE_STAIRS = BLOCKS.register("pale_cobblestone_stairs",
            () -> new StairBlock(PALE_COBBLESTONE.get().defaultBlockState(),
                    BlockBehaviour.Properties.ofFullCopy(PALE_COBBLESTONE.get())));
    public static final DeferredHolder<Item, Item> PALE_COBBLESTONE_STAIRS_ITEM = ITEMS.register("pale_cobblestone_stairs",
            () -> new BlockItem(PALE_COBBLESTONE_STAIRS.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> PALE_COBBLESTONE_SLAB = BLOCKS.register("pale_cobblestone_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(PALE_COBBLESTONE.get())));
    public static final DeferredHolder<Item, Item> PALE_COBBLESTONE_SLAB_ITEM = ITEMS.register("pale_cobblestone_slab",
            () -> new BlockItem(PALE_COBBLESTONE_SLAB.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> PALE_COBBLESTONE_WALL = BLOCKS.register("pale_cobblestone_wall",
            () -> new WallBlock(BlockBehaviour.Properties.ofFullCopy(PALE_COBBLESTONE.get())));
    public static final DeferredHolder<Item, Item> PALE_COBBLESTONE_WALL_ITEM = ITEMS.register("pale_cobblestone_wall",
            () -> new BlockItem(PALE_COBBLESTONE_WALL.get(), new Item.Properties()));

    /**
     * The pale smooth stone slab copies PALE_SMOOTH_STONE and is that block's only derivative.
     */
    public static final DeferredHolder<Block, Block> PALE_SMOOTH_STONE_SLAB = BLOCKS.register("pale_smooth_stone_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(PALE_SMOOTH_STONE.get())));
    public static final DeferredHolder<Item, Item> PALE_SMOOTH_STONE_SLAB_ITEM = ITEMS.register("pale_smooth_stone_slab",
            () -> new BlockItem(PALE_SMOOTH_STONE_SLAB.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> PALE_STONE_BRICK_STAIRS = BLOCKS.register("pale_stone_brick_stairs",
            () -> new StairBlock(PALE_STONE_BRICKS.get().defaultBlockState(),
                    BlockBehaviour.Properties.ofFullCopy(PALE_STONE_BRICKS.get())));
    public static final DeferredHolder<Item, Item> PALE_STONE_BRICK_STAIRS_ITEM = ITEMS.register("pale_stone_brick_stairs",
            () -> new BlockItem(PALE_STONE_BRICK_STAIRS.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> PALE_STONE_BRICK_SLAB = BLOCKS.register("pale_stone_brick_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(PALE_STONE_BRICKS.get())));
    public static final DeferredHolder<Item, Item> PALE_STONE_BRICK_SLAB_ITEM = ITEMS.register("pale_stone_brick_slab",
            () -> new BlockItem(PALE_STONE_BRICK_SLAB.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> PALE_STONE_BRICK_WALL = BLOCKS.register("pale_stone_brick_wall",
            () -> new WallBlock(BlockBehaviour.Properties.ofFullCopy(PALE_STONE_BRICKS.get())));
    public static final DeferredHolder<Item, Item> PALE_STONE_BRICK_WALL_ITEM = ITEMS.register("pale_stone_brick_wall",
            () -> new BlockItem(PALE_STONE_BRICK_WALL.get(), new Item.Properties()));

    /**
     * Mossy stairs depend on PALE_MOSSY_STONE_BRICKS, declared further up.
     */
    public static final DeferredHolder<Block, Block> PALE_MOSSY_STONE_BRICK_STAIRS = BLOCKS.register("pale_mossy_stone_brick_stairs",
            () -> new StairBlock(PALE_MOSSY_STONE_BRICKS.get().defaultBlockState(),
                    BlockBehaviour.Properties.ofFullCopy(PALE_MOSSY_STONE_BRICKS.get())));
    public static final DeferredHolder<Item, Item> PALE_MOSSY_STONE_BRICK_STAIRS_ITEM = ITEMS.register("pale_mossy_stone_brick_stairs",
            () -> new BlockItem(PALE_MOSSY_STONE_BRICK_STAIRS.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> PALE_MOSSY_STONE_BRICK_SLAB = BLOCKS.register("pale_mossy_stone_brick_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(PALE_MOSSY_STONE_BRICKS.get())));
    public static final DeferredHolder<Item, Item> PALE_MOSSY_STONE_BRICK_SLAB_ITEM = ITEMS.register("pale_mossy_stone_brick_slab",
            () -> new BlockItem(PALE_MOSSY_STONE_BRICK_SLAB.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> PALE_MOSSY_STONE_BRICK_WALL = BLOCKS.register("pale_mossy_stone_brick_wall",
            () -> new WallBlock(BlockBehaviour.Properties.ofFullCopy(PALE_MOSSY_STONE_BRICKS.get())));
    public static final DeferredHolder<Item, Item> PALE_MOSSY_STONE_BRICK_WALL_ITEM = ITEMS.register("pale_mossy_stone_brick_wall",
            () -> new BlockItem(PALE_MOSSY_STONE_BRICK_WALL.get(), new Item.Properties()));

    // --- Cyan stone family ---
    public static final DeferredHolder<Block, Block> CYAN_COBBLESTONE = BLOCKS.register("cyan_cobblestone",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(2.0f, 6.0f)
                    .sound(SoundType.STONE)));
    /**
     * The cyan family repeats the same chains as the other two families, still with the stone map
     * color. It is unrelated to CYAN_STONE, which is built from its own class.
     */
    public static final DeferredHolder<Item, Item> CYAN_COBBLESTONE_ITEM = ITEMS.register("cyan_cobblestone",
            () -> new BlockItem(CYAN_COBBLESTONE.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> CYAN_SMOOTH_STONE = BLOCKS.register("cyan_smooth_stone",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(2.0f, 6.0f)
                    .sound(SoundType.STONE)));
    public static final DeferredHolder<Item, Item> CYAN_SMOOTH_STONE_ITEM = ITEMS.register("cyan_smooth_stone",
            () -> new BlockItem(CYAN_SMOOTH_STONE.get(), new Item.Properties()));

    /**
     * Cyan bricks use hardness 1.5 and blast resistance 6.0, and are the base for the cyan brick
     * derivatives.
     */
    public static final DeferredHolder<Block, Block> CYAN_STONE_BRICKS = BLOCKS.register("cyan_stone_bricks",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(1.5f, 6.0f)
                    .sound(SoundType.STONE)));
    public static final DeferredHolder<Item, Item> CYAN_STONE_BRICKS_ITEM = ITEMS.register("cyan_stone_bricks",
            () -> new BlockItem(CYAN_STONE_BRICKS.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> CYAN_CRACKED_STONE_BRICKS = BLOCKS.register("cyan_cracked_stone_bricks",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(1.5f, 6.0f)
                    .sound(SoundType.STONE)));
    public static final DeferredHolder<Item, Item> CYAN_CRACKED_STONE_BRICKS_ITEM = ITEMS.register("cyan_cracked_stone_bricks",
            () -> new BlockItem(CYAN_CRACKED_STONE_BRICKS.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> CYAN_MOSSY_STONE_BRICKS = BLOCKS.register("cyan_mossy_stone_bricks",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(1.5f, 6.0f)
                    .sound(SoundType.STONE)));
    public static final DeferredHolder<Item, Item> CYAN_MOSSY_STONE_BRICKS_ITEM = ITEMS.register("cyan_mossy_stone_bricks",
            () -> new BlockItem(CYAN_MOSSY_STONE_BRICKS.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> CYAN_CHISELED_STONE_BRICKS = BLOCKS.register("cyan_chiseled_stone_bricks",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(1.5f, 6.0f)
                    .sound(SoundType.STONE)));
    public static final DeferredHolder<Item, Item> CYAN_CHISELED_STONE_BRICKS_ITEM = ITEMS.register("cyan_chiseled_stone_bricks",
            () -> new BlockItem(CYAN_CHISELED_STONE_BRICKS.get(), new Item.Properties()));

    /**
     * Cyan cobblestone stairs depend on CYAN_COBBLESTONE being built first.
     */
    public static final DeferredHolder<Block, Block> CYAN_COBBLESTONE_STAIRS = BLOCKS.register("cyan_cobblestone_stairs",
            () -> new StairBlock(CYAN_COBBLESTONE.get().defaultBlockState(),
                    BlockBehaviour.Properties.ofFullCopy(CYAN_COBBLESTONE.get())));
    public static final DeferredHolder<Item, Item> CYAN_COBBLESTONE_STAIRS_ITEM = ITEMS.register("cyan_cobblestone_stairs",
            () -> new BlockItem(CYAN_COBBLESTONE_STAIRS.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> CYAN_COBBLESTONE_SLAB = BLOCKS.register("cyan_cobblestone_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(CYAN_COBBLESTONE.get())));
    public static final DeferredHolder<Item, Item> CYAN_COBBLESTONE_SLAB_ITEM = ITEMS.register("cyan_cobblestone_slab",
            () -> new BlockItem(CYAN_COBBLESTONE_SLAB.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> CYAN_COBBLESTONE_WALL = BLOCKS.register("cyan_cobblestone_wall",
            () -> new WallBlock(BlockBehaviour.Properties.ofFullCopy(CYAN_COBBLESTONE.get())));
    public static final DeferredHolder<Item, Item> CYAN_COBBLESTONE_WALL_ITEM = ITEMS.register("cyan_cobblestone_wall",
            () -> new BlockItem(CYAN_COBBLESTONE_WALL.get(), new Item.Properties()));

    /**
     * The smooth slab copies CYAN_SMOOTH_STONE.
     */
    public static final DeferredHolder<Block, Block> CYAN_SMOOTH_STONE_SLAB = BLOCKS.register("cyan_smooth_stone_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(CYAN_SMOOTH_STONE.get())));
    public static final DeferredHolder<Item, Item> CYAN_SMOOTH_STONE_SLAB_ITEM = ITEMS.register("cyan_smooth_stone_slab",
            () -> new BlockItem(CYAN_SMOOTH_STONE_SLAB.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> CYAN_STONE_BRICK_STAIRS = BLOCKS.register("cyan_stone_brick_stairs",
            () -> new StairBlock(CYAN_STONE_BRICKS.get().defaultBlockState(),
                    BlockBehaviour.Properties.ofFullCopy(CYAN_STONE_BRICKS.get())));
    public static final DeferredHolder<Item, Item> CYAN_STONE_BRICK_STAIRS_ITEM = ITEMS.register("cyan_stone_brick_stairs",
            () -> new BlockItem(CYAN_STONE_BRICK_STAIRS.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> CYAN_STONE_BRICK_SLAB = BLOCKS.register("cyan_stone_brick_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(CYAN_STONE_BRICKS.get())));
    public static final DeferredHolder<Item, Item> CYAN_STONE_BRICK_SLAB_ITEM = ITEMS.register("cyan_stone_brick_slab",
            () -> new BlockItem(CYAN_STONE_BRICK_SLAB.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> CYAN_STONE_BRICK_WALL = BLOCKS.register("cyan_stone_brick_wall",
            () -> new WallBlock(BlockBehaviour.Properties.ofFullCopy(CYAN_STONE_BRICKS.get())));
    public static final DeferredHolder<Item, Item> CYAN_STONE_BRICK_WALL_ITEM = ITEMS.register("cyan_stone_brick_wall",
            () -> new BlockItem(CYAN_STONE_BRICK_WALL.get(), new Item.Properties()));

    /**
     * Mossy stairs on CYAN_MOSSY_STONE_BRICKS' default state.
     */
    public static final DeferredHolder<Block, Block> CYAN_MOSSY_STONE_BRICK_STAIRS = BLOCKS.register("cyan_mossy_stone_brick_stairs",
            () -> new StairBlock(CYAN_MOSSY_STONE_BRICKS.get().defaultBlockState(),
                    BlockBehaviour.Properties.ofFullCopy(CYAN_MOSSY_STONE_BRICKS.get())));
    public static final DeferredHolder<Item, Item> CYAN_MOSSY_STONE_BRICK_STAIRS_ITEM = ITEMS.register("cyan_mossy_stone_brick_stairs",
            () -> new BlockItem(CYAN_MOSSY_STONE_BRICK_STAIRS.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> CYAN_MOSSY_STONE_BRICK_SLAB = BLOCKS.register("cyan_mossy_stone_brick_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(CYAN_MOSSY_STONE_BRICKS.get())));
    public static final DeferredHolder<Item, Item> CYAN_MOSSY_STONE_BRICK_SLAB_ITEM = ITEMS.register("cyan_mossy_stone_brick_slab",
            () -> new BlockItem(CYAN_MOSSY_STONE_BRICK_SLAB.get(), new Item.Properties()));

    /**
     * Last member of the stone families.
     */
    public static final DeferredHolder<Block, Block> CYAN_MOSSY_STONE_BRICK_WALL = BLOCKS.register("cyan_mossy_stone_brick_wall",
            () -> new WallBlock(BlockBehaviour.Properties.ofFullCopy(CYAN_MOSSY_STONE_BRICKS.get())));
    public static final DeferredHolder<Item, Item> CYAN_MOSSY_STONE_BRICK_WALL_ITEM = ITEMS.register("cyan_mossy_stone_brick_wall",
            () -> new BlockItem(CYAN_MOSSY_STONE_BRICK_WALL.get(), new Item.Properties()));

    // === More bone variant blocks ===
    public static final DeferredHolder<Block, Block> POWDER_BONE_BLOCK = BLOCKS.register("powder_bone_block", PowderBoneBlock::new);
    /**
     * Powder bone block, built from its own class with a matching BlockItem.
     */
    public static final DeferredHolder<Item, Item> POWDER_BONE_BLOCK_ITEM = ITEMS.register("powder_bone_block",
            () -> new BlockItem(POWDER_BONE_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Block, Block> CLAY_BONE_BLOCK = BLOCKS.register("clay_bone_block", ClayBoneBlock::new);
    /**
     * Clay bone block, following the same class-backed pattern.
     */
    public static final DeferredHolder<Item, Item> CLAY_BONE_BLOCK_ITEM = ITEMS.register("clay_bone_block",
            () -> new BlockItem(CLAY_BONE_BLOCK.get(), new Item.Properties()));

    // === CRIMSON FAMILY ===
    public static final DeferredHolder<Block, Block> CRIMSON_VINE = BLOCKS.register("crimson_vine",
            () -> new CrimsonVineBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.VINE)));
    /**
     * CrimsonVineBlock receives a full copy of the vanilla vine's properties, so it takes over the
     * vine's strength, sound and other settings from that block.
     */
    public static final DeferredHolder<Item, Item> CRIMSON_VINE_ITEM = ITEMS.register("crimson_vine",
            () -> new BlockItem(CRIMSON_VINE.get(), new Item.Properties()));

    // === Misc Dawn blocks (no block items) ===
    public static final DeferredHolder<Block, Block> SHADOW_BLOCK = BLOCKS.register("shadow_block", ShadowBlock::new);
    /**
     * Like SHADOW_BLOCK above, this block and the next three get no BlockItem here, so this class
     * gives them no item form. Each block is built by its own class's no-argument constructor.
     */
    public static final DeferredHolder<Block, Block> GATEWAY = BLOCKS.register("gateway", GatewayBlock::new);
    public static final DeferredHolder<Block, Block> SUN_BLOCK = BLOCKS.register("sun_block", SunBlock::new);
    public static final DeferredHolder<Block, Block> NIGHTMARE_SEED = BLOCKS.register("nightmare_seed", NightmareSeedBlock::new);
    /**
     * The last of the item-less blocks. NIGHTMARE_SEED above it is also registered without an
     * item.
     */
    public static final DeferredHolder<Block, Block> NIGHTMARE_GATE = BLOCKS.register("nightmare_gate", NightmareGateBlock::new);

    // === Furniture: shelf per wood type (12 total) ===
    public static final Map<String, DeferredHolder<Block, Block>> SHELVES = new LinkedHashMap<>();

    /**
     * Queues one block named woodName followed by "_shelf", plus a BlockItem of the same name, and
     * returns only the block holder; the item holder is not kept. Every shelf gets the same
     * properties: wood map color, hardness 2.0, blast resistance 3.0, wood sound, and
     * ignitedByLava so that nearby lava can set it alight. A repeated woodName would produce a
     * duplicate name, which DeferredRegister rejects with an exception.
     */
    private static DeferredHolder<Block, Block> registerShelf(String woodName) {
        // The supplier builds a new ShelfBlock for this name when the block registry is filled.
        // The Properties chain is evaluated at that point, not when registerShelf runs.
        DeferredHolder<Block, Block> block = BLOCKS.register(woodName + "_shelf",
                () -> new ShelfBlock(BlockBehaviour.Properties.of()
                        .mapColor(MapColor.WOOD)
                        .strength(2.0f, 3.0f)
                        .sound(SoundType.WOOD)
                        .ignitedByLava()));
        // The item supplier captures the local block holder, which is effectively final, so each
        // item is bound to its own shelf block rather than to a shared field.
        ITEMS.register(woodName + "_shelf",
                () -> new BlockItem(block.get(), new Item.Properties()));
        // Returned so the static initializer can store it in SHELVES under the bare wood name.
        return block;
    }

    static {
        // One shelf per vanilla wood type; SHELVES keeps insertion order.
        String[] woodNames = {
                "oak", "spruce", "birch", "jungle", "acacia", "dark_oak",
                "mangrove", "cherry", "bamboo", "crimson", "warped", "pale_oak"
        };
        // Runs once when the class initializes, after every field above it, including SHELVES;
        // SHELVES must be created before this block, or put would hit null. For "dark_oak", the
        // loop registers dark_oak_shelf and stores its holder under the key "dark_oak". Iteration
        // over SHELVES follows the order of the array.
        for (String name : woodNames) {
            // put would replace an entry if a name repeated, but the registration inside
            // registerShelf throws first, so a duplicate never reaches the map.
            SHELVES.put(name, registerShelf(name));
        }
    }

    /**
     * Attaches both deferred registers to the mod event bus so that their registry events reach
     * them. Touching the class first runs every static initializer above, so all entries, shelves
     * included, are queued before the subscription. It must run during mod construction, before
     * the registry events fire; a register that is never attached leaves its holders unbound, and
     * get() on them then fails.
     */
    public static void register(IEventBus modEventBus) {
        // Blocks are attached first. Item suppliers can still read every block because the item
        // registry is filled after the block registry.
        BLOCKS.register(modEventBus);
        // Without this call, every item holder above, shelf items included, would remain unbound.
        ITEMS.register(modEventBus);
    }
}
