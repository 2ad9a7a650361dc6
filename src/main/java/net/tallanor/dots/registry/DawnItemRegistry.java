/*
 * Declares the items of the "dots" namespace through one NeoForge DeferredRegister. Each static
 * field pairs a registry name with a supplier, and the supplier runs only when the item registry
 * event fires, not when this class loads. Until then the holders are unbound, so code that calls
 * get() on them must run after registration. register must be given the mod event bus, or none of
 * these entries reach the game. Most entries are subclasses or plain items with default
 * properties; a few set stack size, durability, food values or armor slot.
 */
package net.tallanor.dots.registry;

import net.tallanor.dots.items.ClanCoinItem;
import net.tallanor.dots.items.CreditsCardItem;
import net.tallanor.dots.items.DrownedWarriorTridentItem;
import net.tallanor.dots.items.MemoryTokenItem;
import net.tallanor.dots.items.NightmareSpellIconItem;
import net.tallanor.dots.items.ScrapKnifeItem;
import net.tallanor.dots.items.ShadowSwordItem;
import net.tallanor.dots.items.SoulShardItem;
import net.tallanor.dots.items.StructureBlockWandItem;
import net.tallanor.dots.items.StructureBoxWandItem;
import net.tallanor.dots.memories.armors.PuppeteersShroudMemory;
import net.tallanor.dots.memories.armors.UndyingChainMemory;
import net.tallanor.dots.memories.charms.BloodBlossomMemory;
import net.tallanor.dots.memories.consumables.EssencePearlMemory;
import net.tallanor.dots.memories.garments.NightmareMantleMemory;
import net.tallanor.dots.memories.materials.MemoryArmorMaterials;
import net.tallanor.dots.memories.tools.CrownOfTwilightMemory;
import net.tallanor.dots.memories.tools.MirrorOfTruthMemory;
import net.tallanor.dots.memories.tools.SilverBellMemory;
import net.tallanor.dots.memories.tools.WeaversMaskMemory;
import net.tallanor.dots.memories.types.AmmoMemory;
import net.tallanor.dots.memories.weapons.MidnightShardMemory;
import net.tallanor.dots.memories.weapons.SinOfSolaceMemory;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class DawnItemRegistry {

    /**
     * Names passed to register get this "dots" namespace, so "nightmare_mantle" becomes
     * dots:nightmare_mantle. Registering the same name twice on this register throws.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "dots");

    /**
     * A method reference such as NightmareMantleMemory::new needs a no-argument constructor. The
     * resulting supplier is called once, during item registration.
     */
    public static final DeferredHolder<Item, Item> NIGHTMARE_MANTLE = ITEMS.register(
            "nightmare_mantle",
            NightmareMantleMemory::new
    );

    public static final DeferredHolder<Item, Item> BLOOD_BLOSSOM = ITEMS.register(
            "blood_blossom",
            BloodBlossomMemory::new
    );

    public static final DeferredHolder<Item, Item> CROWN_OF_TWILIGHT = ITEMS.register(
            "crown_of_twilight",
            CrownOfTwilightMemory::new
    );

    public static final DeferredHolder<Item, Item> WEAVERS_MASK = ITEMS.register(
            "weavers_mask",
            WeaversMaskMemory::new
    );

    public static final DeferredHolder<Item, Item> MIRROR_OF_TRUTH = ITEMS.register(
            "mirror_of_truth",
            MirrorOfTruthMemory::new
    );

    public static final DeferredHolder<Item, Item> SILVER_BELL = ITEMS.register(
            "silver_bell",
            SilverBellMemory::new
    );

    public static final DeferredHolder<Item, Item> ESSENCE_PEARL = ITEMS.register(
            "essence_pearl",
            EssencePearlMemory::new
    );

    public static final DeferredHolder<Item, Item> MIDNIGHT_SHARD = ITEMS.register(
            "midnight_shard",
            MidnightShardMemory::new
    );

    public static final DeferredHolder<Item, Item> SIN_OF_SOLACE = ITEMS.register(
            "sin_of_solace",
            SinOfSolaceMemory::new
    );

    public static final DeferredHolder<Item, Item> DROWNED_WARRIOR_TRIDENT = ITEMS.register(
            "drowned_warrior_trident",
            DrownedWarriorTridentItem::new
    );

    /**
     * The constructor arguments are passed as they stand; the last string repeats this entry's
     * registry name and has to be kept in step with it by hand if the name changes.
     */
    public static final DeferredHolder<Item, Item> MEMORY_ARROW = ITEMS.register(
            "memory_arrow",
            () -> new AmmoMemory(new Item.Properties(), "Dormant", 1, "memory_arrow")
    );

    public static final DeferredHolder<Item, Item> SHADOW_SWORD = ITEMS.register(
            "shadow_sword",
            ShadowSwordItem::new
    );

    /**
     * A plain item with default properties, so it stacks to the default 64 and has no behaviour of
     * its own.
     */
    public static final DeferredHolder<Item, Item> IRON_SCRAP = ITEMS.register(
            "iron_scrap",
            () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> SCRAP_KNIFE = ITEMS.register(
            "scrap_knife",
            ScrapKnifeItem::new);

    public static final DeferredHolder<Item, Item> SOUL_SHARD = ITEMS.register(
            "soul_shard",
            SoulShardItem::new);

    /**
     * stacksTo(1) together with durability(1) gives a single, unstackable item with a maximum
     * damage of one, so one point of damage uses it up.
     */
    public static final DeferredHolder<Item, Item> NIGHTMARE_SPELL_ICON =
            ITEMS.register(
                    "nightmare_spell_icon",
                    () -> new NightmareSpellIconItem(
                            new Item.Properties()
                                    .stacksTo(1)
                                    .durability(1)
                    )
            );

    /**
     * Limited to one per stack, so each credits card stays a separate stack.
     */
    public static final DeferredHolder<Item, Item> CREDITS =
            ITEMS.register("credits",
                    () -> new CreditsCardItem(new Item.Properties().stacksTo(1)));

    /**
     * All three coins are separate ClanCoinItem instances built the same way and told apart only
     * by their ids. stacksTo(64) matches the default stack size.
     */
    public static final DeferredHolder<Item, Item> VALOR_CLAN_COIN =
            ITEMS.register("valor_clan_coin",
                    () -> new ClanCoinItem(new Item.Properties().stacksTo(64)));

    public static final DeferredHolder<Item, Item> SONG_CLAN_COIN =
            ITEMS.register("song_clan_coin",
                    () -> new ClanCoinItem(new Item.Properties().stacksTo(64)));

    public static final DeferredHolder<Item, Item> HOUSE_OF_NIGHT_COIN =
            ITEMS.register("house_of_night_coin",
                    () -> new ClanCoinItem(new Item.Properties().stacksTo(64)));

    public static final DeferredHolder<Item, Item> MEMORY_TOKEN =
            ITEMS.register("memory_token",
                    () -> new MemoryTokenItem(new Item.Properties().stacksTo(1)));

    /**
     * This entry and the five after it are built identically with default properties and differ
     * only by id.
     */
    public static final DeferredHolder<Item, Item> SCAVENGER_CARAPACE = ITEMS.register(
            "scavenger_carapace",
            () -> new Item(new Item.Properties()));

    public static final DeferredHolder<Item, Item> CURSED_FEATHERS = ITEMS.register(
            "cursed_feathers",
            () -> new Item(new Item.Properties()));

    public static final DeferredHolder<Item, Item> CURSED_TALON = ITEMS.register(
            "cursed_talon",
            () -> new Item(new Item.Properties()));

    public static final DeferredHolder<Item, Item> DREAD_FANG = ITEMS.register(
            "dread_fang",
            () -> new Item(new Item.Properties()));

    public static final DeferredHolder<Item, Item> DROWNED_TENTACLE = ITEMS.register(
            "drowned_tentacle",
            () -> new Item(new Item.Properties()));

    public static final DeferredHolder<Item, Item> CHAIN_WING = ITEMS.register(
            "chain_wing",
            () -> new Item(new Item.Properties()));

    /**
     * Eating it restores 6 hunger, and saturation is 6 × 0.6 × 2 = 7.2. Both effects have
     * probability 1.0, so they are always applied. Poison lasts 100 ticks (5 seconds at 20 ticks
     * per second) and nausea lasts 300 ticks (15 seconds), both at amplifier 0, which is level I.
     */
    public static final DeferredHolder<Item, Item> CORRUPTED_MEAT = ITEMS.register(
            "corrupted_meat",
            () -> new Item(new Item.Properties()
                    .food(new FoodProperties.Builder()
                            .nutrition(6)
                            .saturationModifier(0.6f)
                            .effect(() -> new MobEffectInstance(MobEffects.POISON, 100, 0), 1.0f)
                            .effect(() -> new MobEffectInstance(MobEffects.CONFUSION, 300, 0), 1.0f)
                            .build())));

    /**
     * Same nutrition and saturation as the raw meat, with no effects, so cooking only removes the
     * poison and nausea.
     */
    public static final DeferredHolder<Item, Item> COOKED_CORRUPTED_MEAT = ITEMS.register(
            "cooked_corrupted_meat",
            () -> new Item(new Item.Properties()
                    .food(new FoodProperties.Builder()
                            .nutrition(6)
                            .saturationModifier(0.6f)
                            .build())));

    /**
     * The Puppeteer's Shroud pieces share one armor material and differ only in their
     * ArmorItem.Type. Every piece is unstackable.
     */
    public static final DeferredHolder<Item, Item> PUPPETEERS_SHROUD_CHESTPLATE = ITEMS.register(
            "puppeteers_shroud_chestplate",
            () -> new PuppeteersShroudMemory(MemoryArmorMaterials.PUPPETEERS_SHROUD, ArmorItem.Type.CHESTPLATE, new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> PUPPETEERS_SHROUD_LEGGINGS = ITEMS.register(
            "puppeteers_shroud_leggings",
            () -> new PuppeteersShroudMemory(MemoryArmorMaterials.PUPPETEERS_SHROUD, ArmorItem.Type.LEGGINGS, new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> PUPPETEERS_SHROUD_BOOTS = ITEMS.register(
            "puppeteers_shroud_boots",
            () -> new PuppeteersShroudMemory(MemoryArmorMaterials.PUPPETEERS_SHROUD, ArmorItem.Type.BOOTS, new Item.Properties().stacksTo(1)));

    /**
     * The head-slot piece of this set is registered under a "_memory" name instead of "_helmet".
     */
    public static final DeferredHolder<Item, Item> PUPPETEERS_SHROUD_MEMORY = ITEMS.register(
            "puppeteers_shroud_memory",
            () -> new PuppeteersShroudMemory(MemoryArmorMaterials.PUPPETEERS_SHROUD, ArmorItem.Type.HELMET, new Item.Properties().stacksTo(1)));

    /**
     * The Undying Chain set uses the same pattern with its own material.
     */
    public static final DeferredHolder<Item, Item> UNDYING_CHAIN_HELMET = ITEMS.register(
            "undying_chain_helmet",
            () -> new UndyingChainMemory(MemoryArmorMaterials.UNDYING_CHAIN, ArmorItem.Type.HELMET, new Item.Properties().stacksTo(1))
    );

    public static final DeferredHolder<Item, Item> UNDYING_CHAIN_CHESTPLATE = ITEMS.register(
            "undying_chain_chestplate",
            () -> new UndyingChainMemory(MemoryArmorMaterials.UNDYING_CHAIN, ArmorItem.Type.CHESTPLATE, new Item.Properties().stacksTo(1))
    );

    public static final DeferredHolder<Item, Item> UNDYING_CHAIN_LEGGINGS = ITEMS.register(
            "undying_chain_leggings",
            () -> new UndyingChainMemory(MemoryArmorMaterials.UNDYING_CHAIN, ArmorItem.Type.LEGGINGS, new Item.Properties().stacksTo(1))
    );

    public static final DeferredHolder<Item, Item> UNDYING_CHAIN_BOOTS = ITEMS.register(
            "undying_chain_boots",
            () -> new UndyingChainMemory(MemoryArmorMaterials.UNDYING_CHAIN, ArmorItem.Type.BOOTS, new Item.Properties().stacksTo(1))
    );

    /**
     * Built exactly like UNDYING_CHAIN_HELMET, with the same material and HELMET type, but
     * registered as a separate item under its own id.
     */
    public static final DeferredHolder<Item, Item> UNDYING_CHAIN_MEMORY = ITEMS.register(
            "undying_chain_memory",
            () -> new UndyingChainMemory(MemoryArmorMaterials.UNDYING_CHAIN, ArmorItem.Type.HELMET, new Item.Properties().stacksTo(1))
    );

    public static final DeferredHolder<Item, Item> STRUCTURE_BOX_WAND = ITEMS.register(
            "structure_box_wand",
            StructureBoxWandItem::new);

    public static final DeferredHolder<Item, Item> STRUCTURE_BLOCK_WAND = ITEMS.register(
            "structure_block_wand",
            StructureBlockWandItem::new);

    /**
     * Attaches the deferred register to the mod bus so that the suppliers above run when the item
     * registry event fires. Call it once, while the mod is being constructed.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
