/*
 * Registers the mod's sound events in the "dots" namespace through one NeoForge DeferredRegister.
 * Each public field is a DeferredHolder that resolves to its SoundEvent only after the game's
 * sound-event registry has been filled. Each entry pairs a registry path with a supplier that
 * builds a variable-range SoundEvent whose location repeats that same path, so the registry id and
 * the event's own location stay identical. The register method hooks the deferred register onto
 * the mod event bus, and until it has run and registration has fired, calling get on any holder
 * here fails.
 */
package net.tallanor.dots.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class DawnSoundRegistry {
    /**
     * Every entry below is queued on this one register, so each full id is "dots:" followed by the
     * path string given to register. That full id is the key the sound definitions in the resource
     * pack must use.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, "dots");

    /**
     * The path string is the registered id, not the Java field name. Several field names here use
     * a different suffix or wording from their ids, so code refers to an entry by its field while
     * resource files and commands use the path. The supplier runs only when registration fires.
     * createVariableRangeEvent gives a range of 16 blocks at volume 1.0 or below, and 16 times the
     * volume above that, so playing at 2.0 reaches 32 blocks.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> NIGHTMARE_SPELL_BY_GRIFFIN_TYLER = SOUNDS.register(
            "nightmare_spell_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "nightmare_spell_by_ren_holloway"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> DRIFTING_THREADS_BY_GRIFFIN_TYLER = SOUNDS.register(
            "drifting_threads_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "drifting_threads_by_ren_holloway"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> FORGOTTEN_SHORE_BY_GRIFFIN_TYLER = SOUNDS.register(
            "forgotten_shore_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "forgotten_shore_by_ren_holloway"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> DARK_CITY_BY_GRIFFIN_TYLER = SOUNDS.register(
            "dark_city_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "dark_city_by_ren_holloway"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> STAR_OF_CHANGE_BY_GRIFFIN_TYLER = SOUNDS.register(
            "star_of_change_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "star_of_change_by_ren_holloway"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> SIEGE_ON_THE_SPIRE_BY_GRIFFIN_TYLER = SOUNDS.register(
            "siege_on_the_spire_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "siege_on_the_spire_by_ren_holloway"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> SONG_OF_LIGHT_AND_DARKNESS_BY_GRIFFIN_TYLER = SOUNDS.register(
            "song_of_light_and_darkness_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "song_of_light_and_darkness_by_ren_holloway"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> KINGDOM_OF_HOPE_BY_GRIFFIN_TYLER = SOUNDS.register(
            "kingdom_of_hope_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "kingdom_of_hope_by_ren_holloway"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> MIRRORS_PRINCE_OF_NOTHING_BY_GRIFFIN_TYLER = SOUNDS.register(
            "mirrors_prince_of_nothing_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "mirrors_prince_of_nothing_by_ren_holloway"))
    );

    /**
     * Beyond the suffix, the middle word of this field name also differs from its path, so
     * searching for the path string will not find this field.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> TIME_FEAT_SKEUZ_BY_GRIFFIN_TYLER = SOUNDS.register(
            "time_feat_ardo_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "time_feat_ardo_by_ren_holloway"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> SHADOW_DANCE_BY_GRIFFIN_TYLER = SOUNDS.register(
            "shadow_dance_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "shadow_dance_by_ren_holloway"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> THE_FALL_OF_FALCON_SCOTT_BY_GRIFFIN_TYLER = SOUNDS.register(
            "the_fall_of_falcon_scott_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "the_fall_of_falcon_scott_by_ren_holloway"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> RIVER_OF_TIME_BY_GRIFFIN_TYLER = SOUNDS.register(
            "river_of_time_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "river_of_time_by_ren_holloway"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> NIGHTINGALE_BY_GRIFFIN_TYLER = SOUNDS.register(
            "nightingale_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "nightingale_by_ren_holloway"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> LOST_FROM_FATE_BY_GRIFFIN_TYLER = SOUNDS.register(
            "lost_from_fate_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "lost_from_fate_by_ren_holloway"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> LORD_OF_SHADOWS_BY_GRIFFIN_TYLER = SOUNDS.register(
            "lord_of_shadows_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "lord_of_shadows_by_ren_holloway"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> RAVEN_QUEEN_BY_GRIFFIN_TYLER = SOUNDS.register(
            "raven_queen_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "raven_queen_by_ren_holloway"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> KING_OF_SWORDS_BY_GRIFFIN_TYLER = SOUNDS.register(
            "king_of_swords_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "king_of_swords_by_ren_holloway"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> SOVEREIGN_BY_GRIFFIN_TYLER = SOUNDS.register(
            "sovereign_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "sovereign_by_ren_holloway"))
    );

    /**
     * This is a separate event with its own id from the other entry whose name starts the same
     * way, so each can point to its own sound files and be played on its own.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> NIGHTMARE_SPELL_INSTRUMENTAL_BY_GRIFFIN_TYLER = SOUNDS.register(
            "nightmare_spell_instrumental_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "nightmare_spell_instrumental_by_ren_holloway"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> MEMORIES_AND_ECHOES_BY_GRIFFIN_TYLER = SOUNDS.register(
            "memories_and_echoes_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "memories_and_echoes_by_ren_holloway"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> SPIRIT_OF_DOUBT_BY_GRIFFIN_TYLER = SOUNDS.register(
            "spirit_of_doubt_by_ren_holloway",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "spirit_of_doubt_by_ren_holloway"))
    );

    /**
     * These block entries use dotted paths such as "block.shelf.activate". Dots are legal in a
     * resource path, so each registers as a single flat id like "dots:block.shelf.activate", and
     * its sound definition key must keep the dots exactly.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SHELF_ACTIVATE = SOUNDS.register("block.shelf.activate",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "block.shelf.activate")));

    public static final DeferredHolder<SoundEvent, SoundEvent> SHELF_DEACTIVATE = SOUNDS.register("block.shelf.deactivate",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "block.shelf.deactivate")));

    /**
     * Placing and taking an item are separate events, so each needs its own sound definition even
     * if both should sound alike.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SHELF_PLACE_ITEM = SOUNDS.register("block.shelf.place_item",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "block.shelf.place_item")));

    public static final DeferredHolder<SoundEvent, SoundEvent> SHELF_TAKE_ITEM = SOUNDS.register("block.shelf.take_item",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "block.shelf.take_item")));

    public static final DeferredHolder<SoundEvent, SoundEvent> SHELF_SINGLE_SWAP = SOUNDS.register("block.shelf.single_swap",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "block.shelf.single_swap")));

    public static final DeferredHolder<SoundEvent, SoundEvent> SHELF_MULTI_SWAP = SOUNDS.register("block.shelf.multi_swap",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dots", "block.shelf.multi_swap")));

    /**
     * Must be called with the mod's event bus during mod construction, before the registry events
     * fire. Otherwise none of the entries above are registered and every holder stays unbound.
     * Only the one deferred register exists, so a new field added to SOUNDS needs no change here.
     */
    public static void register(IEventBus modEventBus) {
        SOUNDS.register(modEventBus);
    }
}
