/*
 * Keeps a static table from ResourceLocation ids to enchantment constructors and hands out either
 * a built enchantment or the stored supplier on lookup. initialize() fills the table through
 * register(), which turns each bare name into a key with AddonHelper.resolveId. The public
 * constants are built separately by id() in the "dots" namespace. Until initialize() has run the
 * table is empty, so get() and getSupplier() return null for every id, and they also return null
 * for any id that was never registered.
 */
package net.tallanor.dots.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.enchantments.active.BanishEnchantment;
import net.tallanor.dots.enchantments.active.BurningHeartEnchantment;
import net.tallanor.dots.enchantments.active.ColdSteelEnchantment;
import net.tallanor.dots.enchantments.active.DeathDealerEnchantment;
import net.tallanor.dots.enchantments.active.DeathWishEnchantment;
import net.tallanor.dots.enchantments.active.SearchingReflectionEnchantment;
import net.tallanor.dots.enchantments.active.SecondWindEnchantment;
import net.tallanor.dots.enchantments.active.ShapeshifterEnchantment;
import net.tallanor.dots.enchantments.active.SoulAnchorEnchantment;
import net.tallanor.dots.enchantments.on_attack.BurdenOfPeaceEnchantment;
import net.tallanor.dots.enchantments.on_attack.SinisterWhisperEnchantment;
import net.tallanor.dots.enchantments.passive.BitterColdEnchantment;
import net.tallanor.dots.enchantments.passive.BlessingOfFleshEnchantment;
import net.tallanor.dots.enchantments.passive.BlessingOfSoulEnchantment;
import net.tallanor.dots.enchantments.passive.BrilliantWillEnchantment;
import net.tallanor.dots.enchantments.passive.ChainsOfLongingEnchantment;
import net.tallanor.dots.enchantments.passive.ConcealingEnchantment;
import net.tallanor.dots.enchantments.passive.CursedEnchantment;
import net.tallanor.dots.enchantments.passive.DoubtlessEnchantment;
import net.tallanor.dots.enchantments.passive.EnduringEnchantment;
import net.tallanor.dots.enchantments.passive.EnhancedDurabilityEnchantment;
import net.tallanor.dots.enchantments.passive.GlideEnchantment;
import net.tallanor.dots.enchantments.passive.HideousTruthEnchantment;
import net.tallanor.dots.enchantments.passive.KingsResentmentEnchantment;
import net.tallanor.dots.enchantments.passive.LegacyOfTwilightEnchantment;
import net.tallanor.dots.enchantments.passive.LingeringSorrowEnchantment;
import net.tallanor.dots.enchantments.passive.MantleOfLiesEnchantment;
import net.tallanor.dots.enchantments.passive.OmenOfDreadEnchantment;
import net.tallanor.dots.enchantments.passive.PartingBlowEnchantment;
import net.tallanor.dots.enchantments.passive.FlowerOfEvilEnchantment;
import net.tallanor.dots.enchantments.passive.PerfectJadeEnchantment;
import net.tallanor.dots.enchantments.passive.RoyalPromiseEnchantment;
import net.tallanor.dots.enchantments.passive.ScorchingHeatEnchantment;
import net.tallanor.dots.enchantments.passive.SilverSongEnchantment;
import net.tallanor.dots.enchantments.passive.SonorousEnchantment;
import net.tallanor.dots.enchantments.passive.UnbrokenEnchantment;
import net.tallanor.dots.enchantments.passive.UndyingEnchantment;
import net.tallanor.dots.enchantments.passive.WhereIsMyEyeEnchantment;
import net.tallanor.dots.helpers.AddonHelper;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class EnchantmentRegistry {
    /**
     * Keyed by whatever AddonHelper.resolveId returns for the registered name. Because HashMap.put
     * overwrites, a second register() that resolves to the same key replaces the earlier
     * RegisteredEnchantment rather than adding a second entry.
     */
    private static final Map<ResourceLocation, RegisteredEnchantment> REGISTERED = new HashMap<>();

    /**
     * Names a registry called dots:enchantments whose entries are AbstractEnchantment.
     * createRegistryKey only builds the key; it neither creates nor fills a registry, and the code
     * here never reads it.
     */
    public static final ResourceKey<Registry<AbstractEnchantment>> ENCHANTMENT_REGISTRY_KEY = ResourceKey.createRegistryKey(
            ResourceLocation.fromNamespaceAndPath("dots", "enchantments")
    );

    /**
     * Each constant uses the same path string that initialize() passes to register(), so UNBROKEN
     * is dots:unbroken and pairs with the "unbroken" registration.
     */
    public static final ResourceLocation UNBROKEN = id("unbroken");
    public static final ResourceLocation DOUBTLESS = id("doubtless");
    public static final ResourceLocation ENHANCED_DURABILITY = id("enhanced_durability");
    public static final ResourceLocation FLOWER_OF_EVIL = id("flower_of_evil");
    public static final ResourceLocation ENDURING = id("enduring");
    public static final ResourceLocation LEGACY_OF_TWILIGHT = id("legacy_of_twilight");
    /**
     * The name reads KINGS_PROMISE, but the path is "kings_resentment", the same string registered
     * with KingsResentmentEnchantment in initialize().
     */
    public static final ResourceLocation KINGS_PROMISE = id("kings_resentment");
    public static final ResourceLocation ROYAL_PROMISE = id("royal_promise");
    public static final ResourceLocation SINISTER_WHISPER = id("sinister_whisper");
    public static final ResourceLocation PERFECT_JADE = id("perfect_jade");
    public static final ResourceLocation HIDEOUS_TRUTH = id("hideous_truth");
    public static final ResourceLocation OMEN_OF_DREAD = id("omen_of_dread");
    public static final ResourceLocation CURSED = id("cursed");
    public static final ResourceLocation MANTLE_OF_LIES = id("mantle_of_lies");
    public static final ResourceLocation CONCEALING = id("concealing");
    public static final ResourceLocation SHAPESHIFTER = id("shapeshifter");
    public static final ResourceLocation GLIDE = id("glide");
    public static final ResourceLocation DEATH_WISH = id("death_wish");
    public static final ResourceLocation BLESSING_OF_FLESH = id("blessing_of_flesh");
    public static final ResourceLocation SCORCHING_HEAT = id("scorching_heat");
    public static final ResourceLocation BITTER_COLD = id("bitter_cold");
    public static final ResourceLocation SEARCHING_REFLECTION = id("searching_reflection");
    public static final ResourceLocation DEATH_DEALER = id("death_dealer");
    public static final ResourceLocation BURNING_HEART = id("burning_heart");
    public static final ResourceLocation COLD_STEEL = id("cold_steel");
    public static final ResourceLocation BLESSING_OF_SOUL = id("blessing_of_soul");
    public static final ResourceLocation CHAINS_OF_LONGING = id("chains_of_longing");
    public static final ResourceLocation BRILLIANT_WILL = id("brilliant_will");
    public static final ResourceLocation UNDYING = id("undying");
    public static final ResourceLocation WHERE_IS_MY_EYE = id("where_is_my_eye");
    public static final ResourceLocation SOUL_ANCHOR = id("soul_anchor");
    public static final ResourceLocation SECOND_WIND = id("second_wind");
    public static final ResourceLocation BANISH = id("banish");
    public static final ResourceLocation SILVER_SONG = id("silver_song");
    public static final ResourceLocation SONOROUS = id("sonorous");
    public static final ResourceLocation BURDEN_OF_PEACE = id("burden_of_peace");
    public static final ResourceLocation LINGERING_SORROW = id("lingering_sorrow");
    public static final ResourceLocation PARTING_BLOW = id("parting_blow");

    /**
     * Registers all 38 imported enchantment classes, one call per class, each under the path
     * string its constant uses. Order has no effect on lookups because the table is a hash map. If
     * resolveId gives the same keys again, calling this twice replaces the entries instead of
     * duplicating them.
     */
    public static void initialize() {
        register("doubtless", DoubtlessEnchantment::new);
        register("enhanced_durability", EnhancedDurabilityEnchantment::new);
        register("enduring", EnduringEnchantment::new);
        register("kings_resentment", KingsResentmentEnchantment::new);
        register("royal_promise", RoyalPromiseEnchantment::new);
        register("sinister_whisper", SinisterWhisperEnchantment::new);
        register("omen_of_dread", OmenOfDreadEnchantment::new);
        register("mantle_of_lies", MantleOfLiesEnchantment::new);
        register("concealing", ConcealingEnchantment::new);
        register("shapeshifter", ShapeshifterEnchantment::new);
        register("glide", GlideEnchantment::new);
        register("death_wish", DeathWishEnchantment::new);
        register("blessing_of_flesh", BlessingOfFleshEnchantment::new);
        register("scorching_heat", ScorchingHeatEnchantment::new);
        register("bitter_cold", BitterColdEnchantment::new);
        register("searching_reflection", SearchingReflectionEnchantment::new);
        register("death_dealer", DeathDealerEnchantment::new);
        register("burning_heart", BurningHeartEnchantment::new);
        register("cold_steel", ColdSteelEnchantment::new);
        register("chains_of_longing", ChainsOfLongingEnchantment::new);
        register("brilliant_will", BrilliantWillEnchantment::new);
        register("undying", UndyingEnchantment::new);
        register("where_is_my_eye", WhereIsMyEyeEnchantment::new);
        register("soul_anchor", SoulAnchorEnchantment::new);
        register("second_wind", SecondWindEnchantment::new);
        register("silver_song", SilverSongEnchantment::new);
        register("sonorous", SonorousEnchantment::new);
        register("burden_of_peace", BurdenOfPeaceEnchantment::new);
        register("lingering_sorrow", LingeringSorrowEnchantment::new);
        register("parting_blow", PartingBlowEnchantment::new);
        register("banish", BanishEnchantment::new);
        register("cursed", CursedEnchantment::new);
        register("perfect_jade", PerfectJadeEnchantment::new);
        register("legacy_of_twilight", LegacyOfTwilightEnchantment::new);
        register("hideous_truth", HideousTruthEnchantment::new);
        register("blessing_of_soul", BlessingOfSoulEnchantment::new);
        register("unbroken", UnbrokenEnchantment::new);
        register("flower_of_evil", FlowerOfEvilEnchantment::new);
    }

    /**
     * Resolves the bare name through AddonHelper.resolveId and stores the supplier, wrapped in a
     * RegisteredEnchantment, under the result. Nothing is validated, so a null or already-used
     * name goes straight into put.
     */
    public static void register(String id, Supplier<? extends AbstractEnchantment> constructor) {
        ResourceLocation resourceLocation = AddonHelper.resolveId(id);
        REGISTERED.put(resourceLocation, new RegisteredEnchantment(resourceLocation, constructor));
    }

    /**
     * Finds the entry and delegates to its createInstance(). An unknown id, or a call made before
     * initialize(), gives null, so callers must check the result.
     */
    public static AbstractEnchantment get(ResourceLocation id) {
        var entry = REGISTERED.get(id);
        return entry != null ? entry.createInstance() : null;
    }

    /**
     * Returns a fresh ArrayList of the keys, so the caller can change the list without touching
     * the table. Its order follows HashMap iteration, not registration order.
     */
    public static List<ResourceLocation> getRegisteredEnchantments() {
        return new ArrayList<>(REGISTERED.keySet());
    }

    /**
     * Returns the constructor itself rather than an instance, so a caller can build as many
     * enchantments as it needs. Returns null for an unknown id.
     */
    public static Supplier<? extends AbstractEnchantment> getSupplier(ResourceLocation id) {
        var entry = REGISTERED.get(id);
        return entry != null ? entry.constructor : null;
    }

    /**
     * Builds a "dots" location with no further processing; for example, id("glide") gives
     * dots:glide. register() does not use this method and goes through AddonHelper.resolveId
     * instead.
     */
    public static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("dots", name);
    }
}
