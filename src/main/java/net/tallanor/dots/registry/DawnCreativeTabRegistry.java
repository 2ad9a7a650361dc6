/*
 * Registers the mod's own creative inventory tab and fills it, and adds shelf blocks to the
 * vanilla functional blocks tab. CREATIVE_TABS holds the tab as a deferred entry under the "dots"
 * namespace. DAWN_TAB's builder supplies the icon, the title and a displayItems callback that
 * lists items from DawnItemRegistry and block items from DawnBlockRegistry in a fixed order.
 * register must be called once with the mod event bus. It attaches the deferred register, so the
 * tab is created during registry setup, and it subscribes the listener that appends shelves when
 * the functional blocks tab is built. Two private helpers each build a single stack, one carrying
 * a custom data string and one a soul shard rank component.
 */
package net.tallanor.dots.registry;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static state, so nothing here needs an instance. Every holder it declares stays
 * unbound until register has run and the game's registry phase has created the entries.
 */
public class DawnCreativeTabRegistry {
    /**
     * Deferred register bound to the vanilla creative tab registry under the "dots" namespace, so
     * the tab below gets the id dots:dawn_tab. Entries added with register(name, supplier) are
     * only created once this register is attached to the mod bus in register(IEventBus). Attaching
     * it to a second bus throws.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "dots");

    /**
     * The supplier runs during registry setup, not at class load, so the item holders it touches
     * may still be unbound when this field is initialised. Row.TOP and 0 are the builder's row and
     * column arguments. The title is a literal string, so it shows the same text in every language
     * instead of going through a translation key. Calling DAWN_TAB.get() before the registry is
     * filled throws.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> DAWN_TAB =
            CREATIVE_TABS.register("dawn_tab", () ->
                    CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
                            .icon(() -> new ItemStack(DawnItemRegistry.NIGHTMARE_SPELL_ICON.get()))
                            .title(Component.literal("Dawn of the Spell"))
                            .displayItems((parameters, output) -> {

                                // The callback runs whenever the game builds this tab's contents.
                                // Each accept call appends one count-1 stack, in exactly this
                                // order, which is the order the tab shows. The vanilla display
                                // builder throws if an equal stack is accepted twice, so each
                                // entry must appear once. The soul shard goes in without any rank
                                // component; a stack such as the one from createDivineShard
                                // differs by its component and counts as a separate entry.
                                output.accept(DawnItemRegistry.SOUL_SHARD.get());

                                // Entries from here to the cooked meat are plain items from
                                // DawnItemRegistry. Only the order of these calls groups them
                                // visually, because the tab has no separators.
                                output.accept(DawnItemRegistry.SCAVENGER_CARAPACE.get());
                                output.accept(DawnItemRegistry.CURSED_FEATHERS.get());
                                output.accept(DawnItemRegistry.CURSED_TALON.get());
                                output.accept(DawnItemRegistry.DREAD_FANG.get());
                                output.accept(DawnItemRegistry.DROWNED_TENTACLE.get());
                                output.accept(DawnItemRegistry.CHAIN_WING.get());
                                output.accept(DawnItemRegistry.CORRUPTED_MEAT.get());
                                output.accept(DawnItemRegistry.COOKED_CORRUPTED_MEAT.get());

                                output.accept(DawnItemRegistry.NIGHTMARE_MANTLE.get());
                                output.accept(DawnItemRegistry.BLOOD_BLOSSOM.get());
                                output.accept(DawnItemRegistry.CROWN_OF_TWILIGHT.get());
                                output.accept(DawnItemRegistry.WEAVERS_MASK.get());
                                output.accept(DawnItemRegistry.MIRROR_OF_TRUTH.get());
                                output.accept(DawnItemRegistry.MIDNIGHT_SHARD.get());
                                output.accept(DawnItemRegistry.SIN_OF_SOLACE.get());

                                output.accept(DawnItemRegistry.SILVER_BELL.get());
                                output.accept(DawnItemRegistry.ESSENCE_PEARL.get());

                                // Armour pieces are listed head-to-feet within each set, so a new
                                // piece belongs at its slot position to keep that order.
                                output.accept(DawnItemRegistry.PUPPETEERS_SHROUD_CHESTPLATE.get());
                                output.accept(DawnItemRegistry.PUPPETEERS_SHROUD_LEGGINGS.get());
                                output.accept(DawnItemRegistry.PUPPETEERS_SHROUD_BOOTS.get());

                                output.accept(DawnItemRegistry.UNDYING_CHAIN_HELMET.get());
                                output.accept(DawnItemRegistry.UNDYING_CHAIN_CHESTPLATE.get());
                                output.accept(DawnItemRegistry.UNDYING_CHAIN_LEGGINGS.get());
                                output.accept(DawnItemRegistry.UNDYING_CHAIN_BOOTS.get());

                                // Block entries come from DawnBlockRegistry's *_ITEM holders,
                                // which are the registered block items and not the blocks
                                // themselves. Every one of them must already be bound when this
                                // callback runs, or its get() throws.
                                output.accept(DawnBlockRegistry.CORRUPTED_LEAVES_ITEM.get());
                                output.accept(DawnBlockRegistry.BLOOD_SAND_ITEM.get());
                                output.accept(DawnBlockRegistry.BLOOD_STONE_BRICKS_ITEM.get());
                                output.accept(DawnBlockRegistry.CRACKED_BLOOD_STONE_BRICKS_ITEM.get());
                                output.accept(DawnBlockRegistry.INFECTED_BLOOD_STONE_BRICKS_ITEM.get());
                                output.accept(DawnBlockRegistry.BLOOD_CORAL_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.SEARED_CORAL_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.CLOTTED_CORAL_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.SILTED_CORAL_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.RAW_CORAL_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.FUNGAL_CORAL_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.DRIFTWOOD_CORAL_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.ASHEN_CORAL_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.UMBER_CORAL_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.ETCHED_CORAL_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.DUSK_CORAL_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.PEBBLED_CORAL_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.CINDER_CORAL_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.TIDAL_CORAL_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.SLATE_CORAL_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.ABYSSAL_CORAL_BLOCK_ITEM.get());

                                output.accept(DawnBlockRegistry.SOUL_WOOD_ITEM.get());
                                output.accept(DawnBlockRegistry.STRIPPED_SOUL_WOOD_ITEM.get());
                                output.accept(DawnBlockRegistry.SOUL_LOG_ITEM.get());
                                output.accept(DawnBlockRegistry.STRIPPED_SOUL_LOG_ITEM.get());
                                output.accept(DawnBlockRegistry.SOUL_PLANKS_ITEM.get());
                                output.accept(DawnBlockRegistry.SOUL_STAIRS_ITEM.get());
                                output.accept(DawnBlockRegistry.SOUL_SLAB_ITEM.get());
                                output.accept(DawnBlockRegistry.SOUL_FENCE_ITEM.get());
                                output.accept(DawnBlockRegistry.SOUL_FENCE_GATE_ITEM.get());
                                output.accept(DawnBlockRegistry.SOUL_DOOR_ITEM.get());
                                output.accept(DawnBlockRegistry.SOUL_TRAPDOOR_ITEM.get());
                                output.accept(DawnBlockRegistry.SOUL_BUTTON_ITEM.get());
                                output.accept(DawnBlockRegistry.SOUL_PRESSURE_PLATE_ITEM.get());
                                output.accept(DawnBlockRegistry.SOUL_SIGN_ITEM.get());
                                output.accept(DawnBlockRegistry.SOUL_HANGING_SIGN_ITEM.get());
                                output.accept(DawnBlockRegistry.SOUL_BOAT_ITEM.get());
                                output.accept(DawnBlockRegistry.SOUL_CHEST_BOAT_ITEM.get());

                                // The gray, pale and cyan stone families each list the same
                                // sixteen variants in the same order: six full blocks, then the
                                // cobblestone, smooth stone, brick and mossy brick shapes. Keeping
                                // that order parallel lines the families up in the tab.
                                output.accept(DawnBlockRegistry.GRAY_COBBLESTONE_ITEM.get());
                                output.accept(DawnBlockRegistry.GRAY_SMOOTH_STONE_ITEM.get());
                                output.accept(DawnBlockRegistry.GRAY_STONE_BRICKS_ITEM.get());
                                output.accept(DawnBlockRegistry.GRAY_CRACKED_STONE_BRICKS_ITEM.get());
                                output.accept(DawnBlockRegistry.GRAY_MOSSY_STONE_BRICKS_ITEM.get());
                                output.accept(DawnBlockRegistry.GRAY_CHISELED_STONE_BRICKS_ITEM.get());
                                output.accept(DawnBlockRegistry.GRAY_COBBLESTONE_STAIRS_ITEM.get());
                                output.accept(DawnBlockRegistry.GRAY_COBBLESTONE_SLAB_ITEM.get());
                                output.accept(DawnBlockRegistry.GRAY_COBBLESTONE_WALL_ITEM.get());
                                output.accept(DawnBlockRegistry.GRAY_SMOOTH_STONE_SLAB_ITEM.get());
                                output.accept(DawnBlockRegistry.GRAY_STONE_BRICK_STAIRS_ITEM.get());
                                output.accept(DawnBlockRegistry.GRAY_STONE_BRICK_SLAB_ITEM.get());
                                output.accept(DawnBlockRegistry.GRAY_STONE_BRICK_WALL_ITEM.get());
                                output.accept(DawnBlockRegistry.GRAY_MOSSY_STONE_BRICK_STAIRS_ITEM.get());
                                output.accept(DawnBlockRegistry.GRAY_MOSSY_STONE_BRICK_SLAB_ITEM.get());
                                output.accept(DawnBlockRegistry.GRAY_MOSSY_STONE_BRICK_WALL_ITEM.get());

                                output.accept(DawnBlockRegistry.PALE_COBBLESTONE_ITEM.get());
                                output.accept(DawnBlockRegistry.PALE_SMOOTH_STONE_ITEM.get());
                                output.accept(DawnBlockRegistry.PALE_STONE_BRICKS_ITEM.get());
                                output.accept(DawnBlockRegistry.PALE_CRACKED_STONE_BRICKS_ITEM.get());
                                output.accept(DawnBlockRegistry.PALE_MOSSY_STONE_BRICKS_ITEM.get());
                                output.accept(DawnBlockRegistry.PALE_CHISELED_STONE_BRICKS_ITEM.get());
                                output.accept(DawnBlockRegistry.PALE_COBBLESTONE_STAIRS_ITEM.get());
                                output.accept(DawnBlockRegistry.PALE_COBBLESTONE_SLAB_ITEM.get());
                                output.accept(DawnBlockRegistry.PALE_COBBLESTONE_WALL_ITEM.get());
                                output.accept(DawnBlockRegistry.PALE_SMOOTH_STONE_SLAB_ITEM.get());
                                output.accept(DawnBlockRegistry.PALE_STONE_BRICK_STAIRS_ITEM.get());
                                output.accept(DawnBlockRegistry.PALE_STONE_BRICK_SLAB_ITEM.get());
                                output.accept(DawnBlockRegistry.PALE_STONE_BRICK_WALL_ITEM.get());
                                output.accept(DawnBlockRegistry.PALE_MOSSY_STONE_BRICK_STAIRS_ITEM.get());
                                output.accept(DawnBlockRegistry.PALE_MOSSY_STONE_BRICK_SLAB_ITEM.get());
                                output.accept(DawnBlockRegistry.PALE_MOSSY_STONE_BRICK_WALL_ITEM.get());

                                output.accept(DawnBlockRegistry.CYAN_COBBLESTONE_ITEM.get());
                                output.accept(DawnBlockRegistry.CYAN_SMOOTH_STONE_ITEM.get());
                                output.accept(DawnBlockRegistry.CYAN_STONE_BRICKS_ITEM.get());
                                output.accept(DawnBlockRegistry.CYAN_CRACKED_STONE_BRICKS_ITEM.get());
                                output.accept(DawnBlockRegistry.CYAN_MOSSY_STONE_BRICKS_ITEM.get());
                                output.accept(DawnBlockRegistry.CYAN_CHISELED_STONE_BRICKS_ITEM.get());
                                output.accept(DawnBlockRegistry.CYAN_COBBLESTONE_STAIRS_ITEM.get());
                                output.accept(DawnBlockRegistry.CYAN_COBBLESTONE_SLAB_ITEM.get());
                                output.accept(DawnBlockRegistry.CYAN_COBBLESTONE_WALL_ITEM.get());
                                output.accept(DawnBlockRegistry.CYAN_SMOOTH_STONE_SLAB_ITEM.get());
                                output.accept(DawnBlockRegistry.CYAN_STONE_BRICK_STAIRS_ITEM.get());
                                output.accept(DawnBlockRegistry.CYAN_STONE_BRICK_SLAB_ITEM.get());
                                output.accept(DawnBlockRegistry.CYAN_STONE_BRICK_WALL_ITEM.get());
                                output.accept(DawnBlockRegistry.CYAN_MOSSY_STONE_BRICK_STAIRS_ITEM.get());
                                output.accept(DawnBlockRegistry.CYAN_MOSSY_STONE_BRICK_SLAB_ITEM.get());
                                output.accept(DawnBlockRegistry.CYAN_MOSSY_STONE_BRICK_WALL_ITEM.get());

                                // The plain gray and pale stone blocks come after all three
                                // families instead of at their head. Cyan stone is listed further
                                // down, beside the bone blocks.
                                output.accept(DawnBlockRegistry.GRAY_STONE_ITEM.get());
                                output.accept(DawnBlockRegistry.PALE_STONE_ITEM.get());

                                output.accept(DawnBlockRegistry.OCHRE_SAND_ITEM.get());
                                output.accept(DawnBlockRegistry.RUST_SAND_ITEM.get());

                                // Each of the three sandstone colours lists ten blocks in the same
                                // order, and each is followed by its glass and pane pair.
                                output.accept(DawnBlockRegistry.BLOOD_SANDSTONE_ITEM.get());
                                output.accept(DawnBlockRegistry.BLOOD_CUT_SANDSTONE_ITEM.get());
                                output.accept(DawnBlockRegistry.BLOOD_CHISELED_SANDSTONE_ITEM.get());
                                output.accept(DawnBlockRegistry.BLOOD_SMOOTH_SANDSTONE_ITEM.get());
                                output.accept(DawnBlockRegistry.BLOOD_SANDSTONE_STAIRS_ITEM.get());
                                output.accept(DawnBlockRegistry.BLOOD_SANDSTONE_SLAB_ITEM.get());
                                output.accept(DawnBlockRegistry.BLOOD_SANDSTONE_WALL_ITEM.get());
                                output.accept(DawnBlockRegistry.BLOOD_CUT_SANDSTONE_SLAB_ITEM.get());
                                output.accept(DawnBlockRegistry.BLOOD_SMOOTH_SANDSTONE_STAIRS_ITEM.get());
                                output.accept(DawnBlockRegistry.BLOOD_SMOOTH_SANDSTONE_SLAB_ITEM.get());

                                output.accept(DawnBlockRegistry.BLOOD_GLASS_ITEM.get());
                                output.accept(DawnBlockRegistry.BLOOD_GLASS_PANE_ITEM.get());

                                output.accept(DawnBlockRegistry.OCHRE_SANDSTONE_ITEM.get());
                                output.accept(DawnBlockRegistry.OCHRE_CUT_SANDSTONE_ITEM.get());
                                output.accept(DawnBlockRegistry.OCHRE_CHISELED_SANDSTONE_ITEM.get());
                                output.accept(DawnBlockRegistry.OCHRE_SMOOTH_SANDSTONE_ITEM.get());
                                output.accept(DawnBlockRegistry.OCHRE_SANDSTONE_STAIRS_ITEM.get());
                                output.accept(DawnBlockRegistry.OCHRE_SANDSTONE_SLAB_ITEM.get());
                                output.accept(DawnBlockRegistry.OCHRE_SANDSTONE_WALL_ITEM.get());
                                output.accept(DawnBlockRegistry.OCHRE_CUT_SANDSTONE_SLAB_ITEM.get());
                                output.accept(DawnBlockRegistry.OCHRE_SMOOTH_SANDSTONE_STAIRS_ITEM.get());
                                output.accept(DawnBlockRegistry.OCHRE_SMOOTH_SANDSTONE_SLAB_ITEM.get());

                                output.accept(DawnBlockRegistry.OCHRE_GLASS_ITEM.get());
                                output.accept(DawnBlockRegistry.OCHRE_GLASS_PANE_ITEM.get());

                                output.accept(DawnBlockRegistry.RUST_SANDSTONE_ITEM.get());
                                output.accept(DawnBlockRegistry.RUST_CUT_SANDSTONE_ITEM.get());
                                output.accept(DawnBlockRegistry.RUST_CHISELED_SANDSTONE_ITEM.get());
                                output.accept(DawnBlockRegistry.RUST_SMOOTH_SANDSTONE_ITEM.get());
                                output.accept(DawnBlockRegistry.RUST_SANDSTONE_STAIRS_ITEM.get());
                                output.accept(DawnBlockRegistry.RUST_SANDSTONE_SLAB_ITEM.get());
                                output.accept(DawnBlockRegistry.RUST_SANDSTONE_WALL_ITEM.get());
                                output.accept(DawnBlockRegistry.RUST_CUT_SANDSTONE_SLAB_ITEM.get());
                                output.accept(DawnBlockRegistry.RUST_SMOOTH_SANDSTONE_STAIRS_ITEM.get());
                                output.accept(DawnBlockRegistry.RUST_SMOOTH_SANDSTONE_SLAB_ITEM.get());

                                output.accept(DawnBlockRegistry.RUST_GLASS_ITEM.get());
                                output.accept(DawnBlockRegistry.RUST_GLASS_PANE_ITEM.get());

                                output.accept(DawnBlockRegistry.STILL_WATER_BLOCK_ITEM.get());

                                output.accept(DawnBlockRegistry.MIRROR_ITEM.get());

                                // Only the ivory bone block gets stairs, slab and wall shapes
                                // here; the other bone blocks are listed as full blocks only.
                                output.accept(DawnBlockRegistry.BLACK_BONE_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.CRACKED_BONE_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.CYAN_BONE_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.LIGHT_GRAY_BONE_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.SMOOTH_BONE_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.IVORY_BONE_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.IVORY_BONE_STAIRS_ITEM.get());
                                output.accept(DawnBlockRegistry.IVORY_BONE_SLAB_ITEM.get());
                                output.accept(DawnBlockRegistry.IVORY_BONE_WALL_ITEM.get());

                                output.accept(DawnBlockRegistry.STEM_BONE_BLOCK_ITEM.get());

                                output.accept(DawnBlockRegistry.CYAN_STONE_ITEM.get());
                                output.accept(DawnBlockRegistry.CLAY_BONE_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.POWDER_BONE_BLOCK_ITEM.get());
                                output.accept(DawnBlockRegistry.CRIMSON_VINE_ITEM.get());

                                output.accept(DawnItemRegistry.CREDITS.get());

                                output.accept(DawnItemRegistry.VALOR_CLAN_COIN.get());
                                output.accept(DawnItemRegistry.SONG_CLAN_COIN.get());
                                output.accept(DawnItemRegistry.HOUSE_OF_NIGHT_COIN.get());

                                output.accept(DawnBlockRegistry.REINFORCED_IRON_BLOCK_ITEM.get());

                                output.accept(DawnItemRegistry.IRON_SCRAP.get());
                                output.accept(DawnItemRegistry.SCRAP_KNIFE.get());
                            })
                            .build());

    /**
     * Builds a count-1 stack of item whose custom data component holds a single string entry. For
     * example, createDataItem(item, "mode", "x") yields a stack whose custom data tag is
     * {mode:"x"}. Stacks made with different values are distinct stacks, so several could sit in
     * one tab without tripping the duplicate check.
     */
    private static ItemStack createDataItem(Item item, String dataKey, String dataValue) {
        ItemStack stack = new ItemStack(item);
        CompoundTag tag = new CompoundTag();
        tag.putString(dataKey, dataValue);
        // set replaces the whole custom data component and does not merge this tag into any custom
        // data the stack already had.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    /**
     * Returns a count-1 soul shard whose SOUL_SHARD_RANK component is the string "DIVINE", so that
     * component type must hold a String. The rank is kept in its own data component, not in custom
     * data, so readers must query DawnDataComponents.SOUL_SHARD_RANK. Both that component and the
     * item holder must be bound before this is called, because get() throws on an unbound holder.
     */
    private static ItemStack createDivineShard() {
        ItemStack stack = new ItemStack(DawnItemRegistry.SOUL_SHARD.get());
        stack.set(DawnDataComponents.SOUL_SHARD_RANK.get(), "DIVINE");
        return stack;
    }

    /**
     * Fires once for every creative tab being built, vanilla and modded, so it first filters to
     * the functional blocks tab. The == comparison works because ResourceKey instances are
     * interned, so equal keys are the same object. Each shelf is resolved with get() and appended
     * after the tab's existing entries, in the iteration order of the SHELVES map's values.
     */
    private static void onBuildFunctionalBlocksTab(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            DawnBlockRegistry.SHELVES.values().forEach(shelf ->
                    event.accept(shelf.get()));
        }
    }

    /**
     * Must be called once, with the mod event bus, while the mod is being constructed. The first
     * line lets the creative tab registry pick up dots:dawn_tab, and the second subscribes the
     * shelf listener to the tab-contents event, which the mod bus fires. If this is never called,
     * DAWN_TAB stays unbound and the shelves never reach the functional blocks tab.
     */
    public static void register(IEventBus modEventBus) {
        CREATIVE_TABS.register(modEventBus);
        modEventBus.addListener(DawnCreativeTabRegistry::onBuildFunctionalBlocksTab);
    }
}
