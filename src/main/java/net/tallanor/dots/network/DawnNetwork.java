/*
 * Registers the mod's custom packets on one shared channel and gives the rest of the code typed
 * methods for sending them. register() gets the channel from Network.get(). It registers each
 * server-to-client packet with registerClientbound and each client-to-server packet with
 * registerServerbound, and stores each returned handle in a static field. The send methods are
 * thin overloads that choose a handle by the static type of the packet argument and forward to
 * that handle's sendToPlayer, sendToTracking, sendToAll or sendToServer. The handle fields are the
 * only shared state and start out null, so register() must run before any send method is called.
 */
package net.tallanor.dots.network;

import net.tallanor.dots.network.NetworkChannel.ClientboundHandle;
import net.tallanor.dots.network.NetworkChannel.ServerboundHandle;
import net.tallanor.dots.network.packets.C2S.C2SActivateMemoryAbilityPacket;
import net.tallanor.dots.network.packets.C2S.C2SAssignAbilityPacket;
import net.tallanor.dots.network.packets.C2S.C2SAssignSummoningSlotPacket;
import net.tallanor.dots.network.packets.C2S.C2SCancelTradePacket;
import net.tallanor.dots.network.packets.C2S.C2SClaimGatewayPacket;
import net.tallanor.dots.network.packets.C2S.C2SCycleTransformationAbilityPacket;
import net.tallanor.dots.network.packets.C2S.C2SDismissArmorMemoryPacket;
import net.tallanor.dots.network.packets.C2S.C2SDismissCurioMemoryPacket;
import net.tallanor.dots.network.packets.C2S.C2SDismissEchoPacket;
import net.tallanor.dots.network.packets.C2S.C2SDismissItemMemoryPacket;
import net.tallanor.dots.network.packets.C2S.C2SDraconicGlideStartPacket;
import net.tallanor.dots.network.packets.C2S.C2SEnchantMemoryPacket;
import net.tallanor.dots.network.packets.C2S.C2SLeaveNightmarePartyPacket;
import net.tallanor.dots.network.packets.C2S.C2SRequestSoulCoreLookPacket;
import net.tallanor.dots.network.packets.C2S.C2SSetAspectAndRankPacket;
import net.tallanor.dots.network.packets.C2S.C2SSetGatewayComponentRangePacket;
import net.tallanor.dots.network.packets.C2S.C2SSetTradeReadyPacket;
import net.tallanor.dots.network.packets.C2S.C2SSkillInputEndPacket;
import net.tallanor.dots.network.packets.C2S.C2SSkillInputStartPacket;
import net.tallanor.dots.network.packets.C2S.C2SStartNightmarePartyPacket;
import net.tallanor.dots.network.packets.C2S.C2SStudyMemoryPacket;
import net.tallanor.dots.network.packets.C2S.C2SSummonArmorMemoryPacket;
import net.tallanor.dots.network.packets.C2S.C2SSummonCurioMemoryPacket;
import net.tallanor.dots.network.packets.C2S.C2SSummonEchoPacket;
import net.tallanor.dots.network.packets.C2S.C2SSummonItemMemoryPacket;
import net.tallanor.dots.network.packets.C2S.C2SSwitchLoadoutPacket;
import net.tallanor.dots.network.packets.C2S.C2SToggleSoulSeaPacket;
import net.tallanor.dots.network.packets.C2S.C2STransformationAbilityPacket;
import net.tallanor.dots.network.packets.C2S.C2SUpdateTradeOfferPacket;
import net.tallanor.dots.network.packets.S2C.S2CCitadelGatewaysPacket;
import net.tallanor.dots.network.packets.S2C.S2CCloseNightmarePartyScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2CCloseTradeScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2CNightmareSpeakPacket;
import net.tallanor.dots.network.packets.S2C.S2COpenAspectScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2COpenEnchantScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2COpenGatewayScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2COpenNightmarePartyScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2COpenStudyScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2COpenTradeScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2CPlayEntityAnimationPacket;
import net.tallanor.dots.network.packets.S2C.S2CPlayItemAnimationPacket;
import net.tallanor.dots.network.packets.S2C.S2CPlayTransformationAnimationPacket;
import net.tallanor.dots.network.packets.S2C.S2CPlayTransformationCustomAnimationPacket;
import net.tallanor.dots.network.packets.S2C.S2CShowLoadingScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncAbilityLoadoutPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncAspectPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncAttributePacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncBiomeTimePacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncBiomeWeatherPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncConcealingPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncCreditsPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncDevBlockMarkersPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncEchoRosterPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncGatewayScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncGlowingEntitiesPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncMantleOfLiesPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncNightmareObjectivePacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncNightmarePartyPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncPlayerTransformationPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSleepPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSorceryPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSoulCoreLookPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSoulCorePacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSoulSeaSunPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSummoningLoadoutPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncTradeSessionPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncTransformationDataPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncTrueNamePacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * The class is final and its only constructor is private, so it cannot be subclassed and other
 * classes cannot create instances; all use goes through its static members.
 */
public final class DawnNetwork {
    /**
     * There are 39 clientbound handles, one per server-to-client packet class, and every one is
     * assigned in register(). They are static but not final because they are assigned by a method
     * call after class initialisation. Until register() runs each holds null, and any wrapper that
     * dereferences one then throws NullPointerException. The type argument of each field names the
     * packet class whose decode, encode and handle references were passed when it was registered.
     */
    private static ClientboundHandle<S2CSyncSoulCorePacket> SYNC_SOUL_CORE;
    private static ClientboundHandle<S2CSyncSoulSeaSunPacket> SYNC_SOUL_SEA_SUN;
    private static ClientboundHandle<S2CSyncSoulCoreLookPacket> SYNC_SOUL_CORE_LOOK;
    private static ClientboundHandle<S2CSyncAspectPacket> SYNC_ASPECT;
    private static ClientboundHandle<S2CSyncAttributePacket> SYNC_ATTRIBUTE;
    private static ClientboundHandle<S2CShowLoadingScreenPacket> SHOW_LOADING_SCREEN;
    private static ClientboundHandle<S2CSyncNightmareObjectivePacket> SYNC_NIGHTMARE_OBJECTIVE;
    private static ClientboundHandle<S2CNightmareSpeakPacket> NIGHTMARE_SPEAK;
    private static ClientboundHandle<S2COpenAspectScreenPacket> OPEN_ASPECT_SCREEN;
    private static ClientboundHandle<S2CSyncSummoningLoadoutPacket> SYNC_SUMMONING_LOADOUT;
    private static ClientboundHandle<S2CSyncSorceryPacket> SYNC_SORCERY;
    private static ClientboundHandle<S2CPlayEntityAnimationPacket> PLAY_ENTITY_ANIMATION;
    private static ClientboundHandle<S2CPlayItemAnimationPacket> PLAY_ITEM_ANIMATION;
    private static ClientboundHandle<S2CCloseTradeScreenPacket> CLOSE_TRADE_SCREEN;
    private static ClientboundHandle<S2COpenTradeScreenPacket> OPEN_TRADE_SCREEN;
    private static ClientboundHandle<S2CSyncEchoRosterPacket> SYNC_ECHO_ROSTER;
    private static ClientboundHandle<S2CSyncTradeSessionPacket> SYNC_TRADE_SESSION;
    /**
     * This handle is used by two wrappers, sendToPlayer and sendToTracking. Both take
     * S2CPlayTransformationAnimationPacket, so the route is picked by the method name rather than
     * by overload resolution on the packet type.
     */
    private static ClientboundHandle<S2CPlayTransformationAnimationPacket> PLAY_TRANSFORMATION_ANIMATION;
    /**
     * This handle is reached only through sendToTracking. No sendToPlayer wrapper exists for this
     * packet class.
     */
    private static ClientboundHandle<S2CPlayTransformationCustomAnimationPacket> PLAY_TRANSFORMATION_CUSTOM_ANIMATION;
    private static ClientboundHandle<S2COpenGatewayScreenPacket> OPEN_GATEWAY_SCREEN;
    private static ClientboundHandle<S2CSyncAbilityLoadoutPacket> SYNC_ABILITY_LOADOUT;
    private static ClientboundHandle<S2CSyncSleepPacket> SYNC_SLEEP;
    private static ClientboundHandle<S2CSyncTransformationDataPacket> SYNC_TRANSFORMATION_DATA;
    /**
     * As with the transformation animation handle, both a single-player wrapper and a tracking
     * wrapper forward to this one handle.
     */
    private static ClientboundHandle<S2CSyncPlayerTransformationPacket> SYNC_PLAYER_TRANSFORMATION;
    /**
     * The biome time and biome weather handles are the only two with a sendToAll wrapper, and each
     * also has a per-player wrapper.
     */
    private static ClientboundHandle<S2CSyncBiomeTimePacket> SYNC_BIOME_TIME;
    private static ClientboundHandle<S2CSyncBiomeWeatherPacket> SYNC_BIOME_WEATHER;
    private static ClientboundHandle<S2CCloseNightmarePartyScreenPacket> CLOSE_NIGHTMARE_PARTY_SCREEN;
    private static ClientboundHandle<S2COpenNightmarePartyScreenPacket> OPEN_NIGHTMARE_PARTY_SCREEN;
    private static ClientboundHandle<S2CSyncNightmarePartyPacket> SYNC_NIGHTMARE_PARTY;
    private static ClientboundHandle<S2CSyncGatewayScreenPacket> SYNC_GATEWAY_SCREEN;
    /**
     * SYNC_CONCEALING and SYNC_MANTLE_OF_LIES have tracking wrappers only. Their target is any
     * Entity, not a ServerPlayer.
     */
    private static ClientboundHandle<S2CSyncConcealingPacket> SYNC_CONCEALING;
    private static ClientboundHandle<S2CSyncMantleOfLiesPacket> SYNC_MANTLE_OF_LIES;
    private static ClientboundHandle<S2COpenEnchantScreenPacket> OPEN_ENCHANT_SCREEN;
    private static ClientboundHandle<S2COpenStudyScreenPacket> OPEN_STUDY_SCREEN;
    private static ClientboundHandle<S2CSyncGlowingEntitiesPacket> SYNC_GLOWING_ENTITIES;
    /**
     * A per-player wrapper and a tracking wrapper both forward to this handle.
     */
    private static ClientboundHandle<S2CSyncTrueNamePacket> SYNC_TRUE_NAME;
    private static ClientboundHandle<S2CCitadelGatewaysPacket> CITADEL_GATEWAYS;
    private static ClientboundHandle<S2CSyncDevBlockMarkersPacket> SYNC_DEV_BLOCK_MARKERS;
    /**
     * SYNC_CREDITS is declared last among the clientbound fields but registered between the biome
     * weather and party screen handles. Nothing in this class iterates the fields, so their
     * declaration order has no effect here.
     */
    private static ClientboundHandle<S2CSyncCreditsPacket> SYNC_CREDITS;
    /**
     * There are 29 serverbound handles, all assigned in register(). Each one is used by exactly
     * one sendToServer wrapper and by no other method in this class. As with the clientbound
     * fields, each is null until register() runs.
     */
    private static ServerboundHandle<C2SDismissItemMemoryPacket> DISMISS_ITEM_MEMORY;
    private static ServerboundHandle<C2SSummonItemMemoryPacket> SUMMON_ITEM_MEMORY;
    private static ServerboundHandle<C2SDismissArmorMemoryPacket> DISMISS_ARMOR_MEMORY;
    private static ServerboundHandle<C2SSummonArmorMemoryPacket> SUMMON_ARMOR_MEMORY;
    private static ServerboundHandle<C2SDismissCurioMemoryPacket> DISMISS_CURIO_MEMORY;
    private static ServerboundHandle<C2SSummonCurioMemoryPacket> SUMMON_CURIO_MEMORY;
    private static ServerboundHandle<C2SDismissEchoPacket> DISMISS_ECHO;
    private static ServerboundHandle<C2SSummonEchoPacket> SUMMON_ECHO;
    private static ServerboundHandle<C2SStudyMemoryPacket> STUDY_MEMORY;
    private static ServerboundHandle<C2SEnchantMemoryPacket> ENCHANT_MEMORY;
    private static ServerboundHandle<C2SAssignSummoningSlotPacket> ASSIGN_SUMMONING_SLOT;
    private static ServerboundHandle<C2SAssignAbilityPacket> ASSIGN_ABILITY;
    private static ServerboundHandle<C2SSwitchLoadoutPacket> SWITCH_LOADOUT;
    private static ServerboundHandle<C2SSkillInputStartPacket> SKILL_INPUT_START;
    private static ServerboundHandle<C2SSkillInputEndPacket> SKILL_INPUT_END;
    private static ServerboundHandle<C2STransformationAbilityPacket> TRANSFORMATION_ABILITY;
    private static ServerboundHandle<C2SToggleSoulSeaPacket> TOGGLE_SOUL_SEA;
    private static ServerboundHandle<C2SRequestSoulCoreLookPacket> REQUEST_SOUL_CORE_LOOK;
    private static ServerboundHandle<C2SCycleTransformationAbilityPacket> CYCLE_TRANSFORMATION_ABILITY;
    private static ServerboundHandle<C2SCancelTradePacket> CANCEL_TRADE;
    private static ServerboundHandle<C2SSetTradeReadyPacket> SET_TRADE_READY;
    private static ServerboundHandle<C2SUpdateTradeOfferPacket> UPDATE_TRADE_OFFER;
    private static ServerboundHandle<C2SLeaveNightmarePartyPacket> LEAVE_NIGHTMARE_PARTY;
    private static ServerboundHandle<C2SStartNightmarePartyPacket> START_NIGHTMARE_PARTY;
    private static ServerboundHandle<C2SActivateMemoryAbilityPacket> ACTIVATE_MEMORY_ABILITY;
    private static ServerboundHandle<C2SClaimGatewayPacket> CLAIM_GATEWAY;
    private static ServerboundHandle<C2SSetGatewayComponentRangePacket> SET_GATEWAY_COMPONENT_RANGE;
    private static ServerboundHandle<C2SSetAspectAndRankPacket> SET_ASPECT_AND_RANK;
    private static ServerboundHandle<C2SDraconicGlideStartPacket> DRACONIC_GLIDE_START;

    /**
     * The constructor is empty and private, which keeps other classes from instantiating this
     * holder of static members.
     */
    private DawnNetwork() {
    }

    /**
     * Assigns every handle field, 68 in total, in one pass. It must complete before the first
     * send, because every wrapper dereferences a field without checking it for null. Each call
     * overwrites all the fields with whatever the channel returns. Each registration call has the
     * same shape: an id from id(), then the packet class's static decode, encode and handle
     * methods as method references, in that order.
     */
    public static void register() {
        // One channel object is fetched and reused for all 68 registrations, so every clientbound
        // and serverbound packet here goes through the same channel instance.
        NetworkChannel channel = Network.get();

        // The id path is the field name in lower case. For example, SYNC_SOUL_CORE gets
        // "sync_soul_core", which id() turns into dots:sync_soul_core. Every registration in this
        // method follows that pattern, and each path string appears only once.
        SYNC_SOUL_CORE = channel.registerClientbound(id("sync_soul_core"),
                S2CSyncSoulCorePacket::decode, S2CSyncSoulCorePacket::encode,
                S2CSyncSoulCorePacket::handle);

        // SYNC_ASPECT and SYNC_ATTRIBUTE are registered before SYNC_SOUL_SEA_SUN and
        // SYNC_SOUL_CORE_LOOK, although they are declared after them. The registration order here
        // is independent of the field order.
        SYNC_ASPECT = channel.registerClientbound(id("sync_aspect"),
                S2CSyncAspectPacket::decode, S2CSyncAspectPacket::encode,
                S2CSyncAspectPacket::handle);

        SYNC_ATTRIBUTE = channel.registerClientbound(id("sync_attribute"),
                S2CSyncAttributePacket::decode, S2CSyncAttributePacket::encode,
                S2CSyncAttributePacket::handle);

        SYNC_SOUL_SEA_SUN = channel.registerClientbound(id("sync_soul_sea_sun"),
                S2CSyncSoulSeaSunPacket::decode, S2CSyncSoulSeaSunPacket::encode,
                S2CSyncSoulSeaSunPacket::handle);

        SYNC_SOUL_CORE_LOOK = channel.registerClientbound(id("sync_soul_core_look"),
                S2CSyncSoulCoreLookPacket::decode, S2CSyncSoulCoreLookPacket::encode,
                S2CSyncSoulCoreLookPacket::handle);

        // This packet has only a per-player wrapper, with no tracking or broadcast route.
        SHOW_LOADING_SCREEN = channel.registerClientbound(id("show_loading_screen"),
                S2CShowLoadingScreenPacket::decode, S2CShowLoadingScreenPacket::encode,
                S2CShowLoadingScreenPacket::handle);

        SYNC_NIGHTMARE_OBJECTIVE = channel.registerClientbound(id("sync_nightmare_objective"),
                S2CSyncNightmareObjectivePacket::decode, S2CSyncNightmareObjectivePacket::encode,
                S2CSyncNightmareObjectivePacket::handle);

        NIGHTMARE_SPEAK = channel.registerClientbound(id("nightmare_speak"),
                S2CNightmareSpeakPacket::decode, S2CNightmareSpeakPacket::encode,
                S2CNightmareSpeakPacket::handle);

        // Screen-opening packets such as this one are sent only through sendToPlayer, to one
        // ServerPlayer at a time.
        OPEN_ASPECT_SCREEN = channel.registerClientbound(id("open_aspect_screen"),
                S2COpenAspectScreenPacket::decode, S2COpenAspectScreenPacket::encode,
                S2COpenAspectScreenPacket::handle);

        SYNC_SUMMONING_LOADOUT = channel.registerClientbound(id("sync_summoning_loadout"),
                S2CSyncSummoningLoadoutPacket::decode, S2CSyncSummoningLoadoutPacket::encode,
                S2CSyncSummoningLoadoutPacket::handle);

        SYNC_SORCERY = channel.registerClientbound(id("sync_sorcery"),
                S2CSyncSorceryPacket::decode, S2CSyncSorceryPacket::encode,
                S2CSyncSorceryPacket::handle);

        // Despite the name, entity animations have only a per-player wrapper in this class. Only
        // the transformation animations have tracking routes.
        PLAY_ENTITY_ANIMATION = channel.registerClientbound(id("play_entity_animation"),
                S2CPlayEntityAnimationPacket::decode, S2CPlayEntityAnimationPacket::encode,
                S2CPlayEntityAnimationPacket::handle);

        PLAY_ITEM_ANIMATION = channel.registerClientbound(id("play_item_animation"),
                S2CPlayItemAnimationPacket::decode, S2CPlayItemAnimationPacket::encode,
                S2CPlayItemAnimationPacket::handle);

        // The close and open trade screen packets are separate classes with separate ids, and each
        // is registered and sent independently.
        CLOSE_TRADE_SCREEN = channel.registerClientbound(id("close_trade_screen"),
                S2CCloseTradeScreenPacket::decode, S2CCloseTradeScreenPacket::encode,
                S2CCloseTradeScreenPacket::handle);

        OPEN_TRADE_SCREEN = channel.registerClientbound(id("open_trade_screen"),
                S2COpenTradeScreenPacket::decode, S2COpenTradeScreenPacket::encode,
                S2COpenTradeScreenPacket::handle);

        SYNC_ECHO_ROSTER = channel.registerClientbound(id("sync_echo_roster"),
                S2CSyncEchoRosterPacket::decode, S2CSyncEchoRosterPacket::encode,
                S2CSyncEchoRosterPacket::handle);

        SYNC_TRADE_SESSION = channel.registerClientbound(id("sync_trade_session"),
                S2CSyncTradeSessionPacket::decode, S2CSyncTradeSessionPacket::encode,
                S2CSyncTradeSessionPacket::handle);

        // A single registration here serves two routes: the sendToPlayer wrapper and the
        // sendToTracking wrapper further down.
        PLAY_TRANSFORMATION_ANIMATION = channel.registerClientbound(id("play_transformation_animation"),
                S2CPlayTransformationAnimationPacket::decode, S2CPlayTransformationAnimationPacket::encode,
                S2CPlayTransformationAnimationPacket::handle);

        // This is the longest id path in the class. It still follows the lower-cased field name
        // rule.
        PLAY_TRANSFORMATION_CUSTOM_ANIMATION = channel.registerClientbound(id("play_transformation_custom_animation"),
                S2CPlayTransformationCustomAnimationPacket::decode, S2CPlayTransformationCustomAnimationPacket::encode,
                S2CPlayTransformationCustomAnimationPacket::handle);

        OPEN_GATEWAY_SCREEN = channel.registerClientbound(id("open_gateway_screen"),
                S2COpenGatewayScreenPacket::decode, S2COpenGatewayScreenPacket::encode,
                S2COpenGatewayScreenPacket::handle);

        SYNC_ABILITY_LOADOUT = channel.registerClientbound(id("sync_ability_loadout"),
                S2CSyncAbilityLoadoutPacket::decode, S2CSyncAbilityLoadoutPacket::encode,
                S2CSyncAbilityLoadoutPacket::handle);

        SYNC_SLEEP = channel.registerClientbound(id("sync_sleep"),
                S2CSyncSleepPacket::decode, S2CSyncSleepPacket::encode,
                S2CSyncSleepPacket::handle);

        SYNC_TRANSFORMATION_DATA = channel.registerClientbound(id("sync_transformation_data"),
                S2CSyncTransformationDataPacket::decode, S2CSyncTransformationDataPacket::encode,
                S2CSyncTransformationDataPacket::handle);

        // This handle gets two wrappers, per-player and tracking, both taking
        // S2CSyncPlayerTransformationPacket.
        SYNC_PLAYER_TRANSFORMATION = channel.registerClientbound(id("sync_player_transformation"),
                S2CSyncPlayerTransformationPacket::decode, S2CSyncPlayerTransformationPacket::encode,
                S2CSyncPlayerTransformationPacket::handle);

        // The biome time and weather handles are reachable both per player and through sendToAll.
        // The broadcast wrapper takes only the packet, with no recipient.
        SYNC_BIOME_TIME = channel.registerClientbound(id("sync_biome_time"),
                S2CSyncBiomeTimePacket::decode, S2CSyncBiomeTimePacket::encode,
                S2CSyncBiomeTimePacket::handle);

        SYNC_BIOME_WEATHER = channel.registerClientbound(id("sync_biome_weather"),
                S2CSyncBiomeWeatherPacket::decode, S2CSyncBiomeWeatherPacket::encode,
                S2CSyncBiomeWeatherPacket::handle);

        // SYNC_CREDITS is registered at this point in the sequence even though its field is
        // declared after SYNC_DEV_BLOCK_MARKERS.
        SYNC_CREDITS = channel.registerClientbound(id("sync_credits"),
                S2CSyncCreditsPacket::decode, S2CSyncCreditsPacket::encode,
                S2CSyncCreditsPacket::handle);

        CLOSE_NIGHTMARE_PARTY_SCREEN = channel.registerClientbound(id("close_nightmare_party_screen"),
                S2CCloseNightmarePartyScreenPacket::decode, S2CCloseNightmarePartyScreenPacket::encode,
                S2CCloseNightmarePartyScreenPacket::handle);

        OPEN_NIGHTMARE_PARTY_SCREEN = channel.registerClientbound(id("open_nightmare_party_screen"),
                S2COpenNightmarePartyScreenPacket::decode, S2COpenNightmarePartyScreenPacket::encode,
                S2COpenNightmarePartyScreenPacket::handle);

        SYNC_NIGHTMARE_PARTY = channel.registerClientbound(id("sync_nightmare_party"),
                S2CSyncNightmarePartyPacket::decode, S2CSyncNightmarePartyPacket::encode,
                S2CSyncNightmarePartyPacket::handle);

        SYNC_GATEWAY_SCREEN = channel.registerClientbound(id("sync_gateway_screen"),
                S2CSyncGatewayScreenPacket::decode, S2CSyncGatewayScreenPacket::encode,
                S2CSyncGatewayScreenPacket::handle);

        // The concealing and mantle of lies packets are registered like the others but sent only
        // through sendToTracking with an Entity target.
        SYNC_CONCEALING = channel.registerClientbound(id("sync_concealing"),
                S2CSyncConcealingPacket::decode, S2CSyncConcealingPacket::encode,
                S2CSyncConcealingPacket::handle);

        SYNC_MANTLE_OF_LIES = channel.registerClientbound(id("sync_mantle_of_lies"),
                S2CSyncMantleOfLiesPacket::decode, S2CSyncMantleOfLiesPacket::encode,
                S2CSyncMantleOfLiesPacket::handle);

        OPEN_ENCHANT_SCREEN = channel.registerClientbound(id("open_enchant_screen"),
                S2COpenEnchantScreenPacket::decode, S2COpenEnchantScreenPacket::encode,
                S2COpenEnchantScreenPacket::handle);

        OPEN_STUDY_SCREEN = channel.registerClientbound(id("open_study_screen"),
                S2COpenStudyScreenPacket::decode, S2COpenStudyScreenPacket::encode,
                S2COpenStudyScreenPacket::handle);

        SYNC_GLOWING_ENTITIES = channel.registerClientbound(id("sync_glowing_entities"),
                S2CSyncGlowingEntitiesPacket::decode, S2CSyncGlowingEntitiesPacket::encode,
                S2CSyncGlowingEntitiesPacket::handle);

        // This handle supports both a single-player send and a tracking send, like the
        // transformation sync.
        SYNC_TRUE_NAME = channel.registerClientbound(id("sync_true_name"),
                S2CSyncTrueNamePacket::decode, S2CSyncTrueNamePacket::encode,
                S2CSyncTrueNamePacket::handle);

        // The path has no "sync_" or "open_" prefix. It still equals the field name
        // CITADEL_GATEWAYS in lower case.
        CITADEL_GATEWAYS = channel.registerClientbound(id("citadel_gateways"),
                S2CCitadelGatewaysPacket::decode, S2CCitadelGatewaysPacket::encode,
                S2CCitadelGatewaysPacket::handle);

        // This is the last clientbound registration. Clientbound and serverbound registrations are
        // grouped, clientbound first.
        SYNC_DEV_BLOCK_MARKERS = channel.registerClientbound(id("sync_dev_block_markers"),
                S2CSyncDevBlockMarkersPacket::decode, S2CSyncDevBlockMarkersPacket::encode,
                S2CSyncDevBlockMarkersPacket::handle);

        // Serverbound registrations begin here. They call registerServerbound, and the returned
        // ServerboundHandle is used in this class only by sendToServer.
        DISMISS_ITEM_MEMORY = channel.registerServerbound(id("dismiss_item_memory"),
                C2SDismissItemMemoryPacket::decode, C2SDismissItemMemoryPacket::encode,
                C2SDismissItemMemoryPacket::handle);

        SUMMON_ITEM_MEMORY = channel.registerServerbound(id("summon_item_memory"),
                C2SSummonItemMemoryPacket::decode, C2SSummonItemMemoryPacket::encode,
                C2SSummonItemMemoryPacket::handle);

        // Item, armor and curio memories each have their own summon and dismiss pair, registered
        // as six distinct ids and packet classes.
        DISMISS_ARMOR_MEMORY = channel.registerServerbound(id("dismiss_armor_memory"),
                C2SDismissArmorMemoryPacket::decode, C2SDismissArmorMemoryPacket::encode,
                C2SDismissArmorMemoryPacket::handle);

        SUMMON_ARMOR_MEMORY = channel.registerServerbound(id("summon_armor_memory"),
                C2SSummonArmorMemoryPacket::decode, C2SSummonArmorMemoryPacket::encode,
                C2SSummonArmorMemoryPacket::handle);

        DISMISS_CURIO_MEMORY = channel.registerServerbound(id("dismiss_curio_memory"),
                C2SDismissCurioMemoryPacket::decode, C2SDismissCurioMemoryPacket::encode,
                C2SDismissCurioMemoryPacket::handle);

        SUMMON_CURIO_MEMORY = channel.registerServerbound(id("summon_curio_memory"),
                C2SSummonCurioMemoryPacket::decode, C2SSummonCurioMemoryPacket::encode,
                C2SSummonCurioMemoryPacket::handle);

        // DISMISS_ECHO and SUMMON_ECHO are separate ids, so the two actions reach the server as
        // different packet types rather than as one packet with a flag.
        DISMISS_ECHO = channel.registerServerbound(id("dismiss_echo"),
                C2SDismissEchoPacket::decode, C2SDismissEchoPacket::encode,
                C2SDismissEchoPacket::handle);

        SUMMON_ECHO = channel.registerServerbound(id("summon_echo"),
                C2SSummonEchoPacket::decode, C2SSummonEchoPacket::encode,
                C2SSummonEchoPacket::handle);

        STUDY_MEMORY = channel.registerServerbound(id("study_memory"),
                C2SStudyMemoryPacket::decode, C2SStudyMemoryPacket::encode,
                C2SStudyMemoryPacket::handle);

        ENCHANT_MEMORY = channel.registerServerbound(id("enchant_memory"),
                C2SEnchantMemoryPacket::decode, C2SEnchantMemoryPacket::encode,
                C2SEnchantMemoryPacket::handle);

        ASSIGN_SUMMONING_SLOT = channel.registerServerbound(id("assign_summoning_slot"),
                C2SAssignSummoningSlotPacket::decode, C2SAssignSummoningSlotPacket::encode,
                C2SAssignSummoningSlotPacket::handle);

        ASSIGN_ABILITY = channel.registerServerbound(id("assign_ability"),
                C2SAssignAbilityPacket::decode, C2SAssignAbilityPacket::encode,
                C2SAssignAbilityPacket::handle);

        SWITCH_LOADOUT = channel.registerServerbound(id("switch_loadout"),
                C2SSwitchLoadoutPacket::decode, C2SSwitchLoadoutPacket::encode,
                C2SSwitchLoadoutPacket::handle);

        // Skill input start and skill input end are two packet classes with two ids, so each has
        // its own decode, encode and handle.
        SKILL_INPUT_START = channel.registerServerbound(id("skill_input_start"),
                C2SSkillInputStartPacket::decode, C2SSkillInputStartPacket::encode,
                C2SSkillInputStartPacket::handle);

        SKILL_INPUT_END = channel.registerServerbound(id("skill_input_end"),
                C2SSkillInputEndPacket::decode, C2SSkillInputEndPacket::encode,
                C2SSkillInputEndPacket::handle);

        TRANSFORMATION_ABILITY = channel.registerServerbound(id("transformation_ability"),
                C2STransformationAbilityPacket::decode, C2STransformationAbilityPacket::encode,
                C2STransformationAbilityPacket::handle);

        TOGGLE_SOUL_SEA = channel.registerServerbound(id("toggle_soul_sea"),
                C2SToggleSoulSeaPacket::decode, C2SToggleSoulSeaPacket::encode,
                C2SToggleSoulSeaPacket::handle);

        // Its path "request_soul_core_look" differs from the clientbound "sync_soul_core_look", so
        // the two packet types get different ids.
        REQUEST_SOUL_CORE_LOOK = channel.registerServerbound(id("request_soul_core_look"),
                C2SRequestSoulCoreLookPacket::decode, C2SRequestSoulCoreLookPacket::encode,
                C2SRequestSoulCoreLookPacket::handle);

        CYCLE_TRANSFORMATION_ABILITY = channel.registerServerbound(id("cycle_transformation_ability"),
                C2SCycleTransformationAbilityPacket::decode, C2SCycleTransformationAbilityPacket::encode,
                C2SCycleTransformationAbilityPacket::handle);

        // The three trade actions (cancel, ready, offer update) are each their own serverbound
        // packet type.
        CANCEL_TRADE = channel.registerServerbound(id("cancel_trade"),
                C2SCancelTradePacket::decode, C2SCancelTradePacket::encode,
                C2SCancelTradePacket::handle);

        SET_TRADE_READY = channel.registerServerbound(id("set_trade_ready"),
                C2SSetTradeReadyPacket::decode, C2SSetTradeReadyPacket::encode,
                C2SSetTradeReadyPacket::handle);

        UPDATE_TRADE_OFFER = channel.registerServerbound(id("update_trade_offer"),
                C2SUpdateTradeOfferPacket::decode, C2SUpdateTradeOfferPacket::encode,
                C2SUpdateTradeOfferPacket::handle);

        // The leave and start party actions are registered under separate ids, like the trade
        // actions above.
        LEAVE_NIGHTMARE_PARTY = channel.registerServerbound(id("leave_nightmare_party"),
                C2SLeaveNightmarePartyPacket::decode, C2SLeaveNightmarePartyPacket::encode,
                C2SLeaveNightmarePartyPacket::handle);

        START_NIGHTMARE_PARTY = channel.registerServerbound(id("start_nightmare_party"),
                C2SStartNightmarePartyPacket::decode, C2SStartNightmarePartyPacket::encode,
                C2SStartNightmarePartyPacket::handle);

        ACTIVATE_MEMORY_ABILITY = channel.registerServerbound(id("activate_memory_ability"),
                C2SActivateMemoryAbilityPacket::decode, C2SActivateMemoryAbilityPacket::encode,
                C2SActivateMemoryAbilityPacket::handle);

        CLAIM_GATEWAY = channel.registerServerbound(id("claim_gateway"),
                C2SClaimGatewayPacket::decode, C2SClaimGatewayPacket::encode,
                C2SClaimGatewayPacket::handle);

        // The path is the longest among the serverbound ids. It keeps only lower-case letters and
        // underscores, which id() accepts.
        SET_GATEWAY_COMPONENT_RANGE = channel.registerServerbound(id("set_gateway_component_range"),
                C2SSetGatewayComponentRangePacket::decode, C2SSetGatewayComponentRangePacket::encode,
                C2SSetGatewayComponentRangePacket::handle);

        SET_ASPECT_AND_RANK = channel.registerServerbound(id("set_aspect_and_rank"),
                C2SSetAspectAndRankPacket::decode, C2SSetAspectAndRankPacket::encode,
                C2SSetAspectAndRankPacket::handle);

        // This is the last registration. After this line every handle field in the class is
        // non-null.
        DRACONIC_GLIDE_START = channel.registerServerbound(id("draconic_glide_start"),
                C2SDraconicGlideStartPacket::decode, C2SDraconicGlideStartPacket::encode,
                C2SDraconicGlideStartPacket::handle);
    }

    /**
     * The sendToPlayer overloads differ only in the packet parameter type, so the compiler picks
     * the handle from the argument's declared type. A bare null literal is ambiguous and does not
     * compile, and a value typed as a supertype matches none of them. The wrapper takes (packet,
     * player) but passes them to the handle as (player, packet).
     */
    public static void sendToPlayer(S2CSyncSoulCorePacket packet, ServerPlayer player) {
        SYNC_SOUL_CORE.sendToPlayer(player, packet);
    }

    /**
     * If register() has not run, SYNC_ASPECT is still null and this call throws
     * NullPointerException before anything is sent.
     */
    public static void sendToPlayer(S2CSyncAspectPacket packet, ServerPlayer player) {
        SYNC_ASPECT.sendToPlayer(player, packet);
    }

    public static void sendToPlayer(S2CSyncAttributePacket packet, ServerPlayer player) {
        SYNC_ATTRIBUTE.sendToPlayer(player, packet);
    }

    public static void sendToPlayer(S2CSyncSoulCoreLookPacket packet, ServerPlayer player) {
        SYNC_SOUL_CORE_LOOK.sendToPlayer(player, packet);
    }

    public static void sendToPlayer(S2CSyncSoulSeaSunPacket packet, ServerPlayer player) {
        SYNC_SOUL_SEA_SUN.sendToPlayer(player, packet);
    }

    /**
     * The loading screen packet has only this per-player route, so showing it to several players
     * takes one call per player.
     */
    public static void sendToPlayer(S2CShowLoadingScreenPacket packet, ServerPlayer player) {
        SHOW_LOADING_SCREEN.sendToPlayer(player, packet);
    }

    public static void sendToPlayer(S2CSyncNightmareObjectivePacket packet, ServerPlayer player) {
        SYNC_NIGHTMARE_OBJECTIVE.sendToPlayer(player, packet);
    }

    public static void sendToPlayer(S2CNightmareSpeakPacket packet, ServerPlayer player) {
        NIGHTMARE_SPEAK.sendToPlayer(player, packet);
    }

    /**
     * Each screen-opening wrapper targets one ServerPlayer, which ties the screen to that player's
     * connection only.
     */
    public static void sendToPlayer(S2COpenAspectScreenPacket packet, ServerPlayer player) {
        OPEN_ASPECT_SCREEN.sendToPlayer(player, packet);
    }

    public static void sendToPlayer(S2CSyncSummoningLoadoutPacket packet, ServerPlayer player) {
        SYNC_SUMMONING_LOADOUT.sendToPlayer(player, packet);
    }

    public static void sendToPlayer(S2CSyncSorceryPacket packet, ServerPlayer player) {
        SYNC_SORCERY.sendToPlayer(player, packet);
    }

    /**
     * This forwards to PLAY_ENTITY_ANIMATION, whose only wrapper is this per-player one.
     */
    public static void sendToPlayer(S2CPlayEntityAnimationPacket packet, ServerPlayer player) {
        PLAY_ENTITY_ANIMATION.sendToPlayer(player, packet);
    }

    public static void sendToPlayer(S2CPlayItemAnimationPacket packet, ServerPlayer player) {
        PLAY_ITEM_ANIMATION.sendToPlayer(player, packet);
    }

    /**
     * The close and open trade screen wrappers forward to different handles, one per packet class.
     */
    public static void sendToPlayer(S2CCloseTradeScreenPacket packet, ServerPlayer player) {
        CLOSE_TRADE_SCREEN.sendToPlayer(player, packet);
    }

    public static void sendToPlayer(S2COpenTradeScreenPacket packet, ServerPlayer player) {
        OPEN_TRADE_SCREEN.sendToPlayer(player, packet);
    }

    public static void sendToPlayer(S2CSyncEchoRosterPacket packet, ServerPlayer player) {
        SYNC_ECHO_ROSTER.sendToPlayer(player, packet);
    }

    public static void sendToPlayer(S2CSyncTradeSessionPacket packet, ServerPlayer player) {
        SYNC_TRADE_SESSION.sendToPlayer(player, packet);
    }

    /**
     * This is the first of two wrappers on PLAY_TRANSFORMATION_ANIMATION and handles the
     * single-player route.
     */
    public static void sendToPlayer(S2CPlayTransformationAnimationPacket packet, ServerPlayer player) {
        PLAY_TRANSFORMATION_ANIMATION.sendToPlayer(player, packet);
    }

    /**
     * Same handle and same packet class as the overload above. Because the parameter types match,
     * only the method name selects between player and tracking delivery. The target is an Entity,
     * so any entity, not only a player, can be passed.
     */
    public static void sendToTracking(S2CPlayTransformationAnimationPacket packet, Entity target) {
        PLAY_TRANSFORMATION_ANIMATION.sendToTracking(target, packet);
    }

    /**
     * This is the only send route for the custom transformation animation. It forwards to the
     * tracking send on that handle.
     */
    public static void sendToTracking(S2CPlayTransformationCustomAnimationPacket packet, Entity target) {
        PLAY_TRANSFORMATION_CUSTOM_ANIMATION.sendToTracking(target, packet);
    }

    /**
     * This forwards to OPEN_GATEWAY_SCREEN. The gateway screen also has a separate sync packet
     * with its own wrapper below.
     */
    public static void sendToPlayer(S2COpenGatewayScreenPacket packet, ServerPlayer player) {
        OPEN_GATEWAY_SCREEN.sendToPlayer(player, packet);
    }

    public static void sendToPlayer(S2CSyncAbilityLoadoutPacket packet, ServerPlayer player) {
        SYNC_ABILITY_LOADOUT.sendToPlayer(player, packet);
    }

    public static void sendToPlayer(S2CSyncSleepPacket packet, ServerPlayer player) {
        SYNC_SLEEP.sendToPlayer(player, packet);
    }

    /**
     * Transformation data and player transformation are two distinct handles. This one has no
     * tracking wrapper.
     */
    public static void sendToPlayer(S2CSyncTransformationDataPacket packet, ServerPlayer player) {
        SYNC_TRANSFORMATION_DATA.sendToPlayer(player, packet);
    }

    public static void sendToPlayer(S2CSyncPlayerTransformationPacket packet, ServerPlayer player) {
        SYNC_PLAYER_TRANSFORMATION.sendToPlayer(player, packet);
    }

    /**
     * This is the tracking counterpart of the sendToPlayer above. Both forward to
     * SYNC_PLAYER_TRANSFORMATION with the same packet class.
     */
    public static void sendToTracking(S2CSyncPlayerTransformationPacket packet, Entity target) {
        SYNC_PLAYER_TRANSFORMATION.sendToTracking(target, packet);
    }

    /**
     * Per-player biome time send. The broadcast version further down uses the same handle.
     */
    public static void sendToPlayer(S2CSyncBiomeTimePacket packet, ServerPlayer player) {
        SYNC_BIOME_TIME.sendToPlayer(player, packet);
    }

    public static void sendToPlayer(S2CSyncBiomeWeatherPacket packet, ServerPlayer player) {
        SYNC_BIOME_WEATHER.sendToPlayer(player, packet);
    }

    /**
     * sendToAll has exactly two overloads, this one and the biome weather one. Neither takes a
     * player or entity, so the recipients are chosen by the handle's sendToAll.
     */
    public static void sendToAll(S2CSyncBiomeTimePacket packet) {
        SYNC_BIOME_TIME.sendToAll(packet);
    }

    /**
     * This forwards to SYNC_CREDITS, which has only this per-player wrapper.
     */
    public static void sendToPlayer(S2CSyncCreditsPacket packet, ServerPlayer player) {
        SYNC_CREDITS.sendToPlayer(player, packet);
    }

    /**
     * Broadcast route for biome weather. It shares SYNC_BIOME_WEATHER with the per-player wrapper
     * above.
     */
    public static void sendToAll(S2CSyncBiomeWeatherPacket packet) {
        SYNC_BIOME_WEATHER.sendToAll(packet);
    }

    /**
     * The close, open and sync party wrappers each forward to their own handle, one per packet
     * class.
     */
    public static void sendToPlayer(S2CCloseNightmarePartyScreenPacket packet, ServerPlayer player) {
        CLOSE_NIGHTMARE_PARTY_SCREEN.sendToPlayer(player, packet);
    }

    public static void sendToPlayer(S2COpenNightmarePartyScreenPacket packet, ServerPlayer player) {
        OPEN_NIGHTMARE_PARTY_SCREEN.sendToPlayer(player, packet);
    }

    public static void sendToPlayer(S2CSyncNightmarePartyPacket packet, ServerPlayer player) {
        SYNC_NIGHTMARE_PARTY.sendToPlayer(player, packet);
    }

    /**
     * This forwards to SYNC_GATEWAY_SCREEN, not OPEN_GATEWAY_SCREEN. The two are chosen purely by
     * the packet's class.
     */
    public static void sendToPlayer(S2CSyncGatewayScreenPacket packet, ServerPlayer player) {
        SYNC_GATEWAY_SCREEN.sendToPlayer(player, packet);
    }

    /**
     * This is the only route for S2CSyncConcealingPacket. Because it takes an Entity, it compiles
     * with a non-player entity as the target.
     */
    public static void sendToTracking(S2CSyncConcealingPacket packet, Entity target) {
        SYNC_CONCEALING.sendToTracking(target, packet);
    }

    /**
     * This is the only route for the mantle of lies packet. It forwards to
     * SYNC_MANTLE_OF_LIES.sendToTracking with the argument order swapped.
     */
    public static void sendToTracking(S2CSyncMantleOfLiesPacket packet, Entity target) {
        SYNC_MANTLE_OF_LIES.sendToTracking(target, packet);
    }

    public static void sendToPlayer(S2COpenEnchantScreenPacket packet, ServerPlayer player) {
        OPEN_ENCHANT_SCREEN.sendToPlayer(player, packet);
    }

    public static void sendToPlayer(S2COpenStudyScreenPacket packet, ServerPlayer player) {
        OPEN_STUDY_SCREEN.sendToPlayer(player, packet);
    }

    /**
     * This forwards to SYNC_GLOWING_ENTITIES, which has only this per-player wrapper.
     */
    public static void sendToPlayer(S2CSyncGlowingEntitiesPacket packet, ServerPlayer player) {
        SYNC_GLOWING_ENTITIES.sendToPlayer(player, packet);
    }

    public static void sendToPlayer(S2CCitadelGatewaysPacket packet, ServerPlayer player) {
        CITADEL_GATEWAYS.sendToPlayer(player, packet);
    }

    /**
     * This forwards to SYNC_DEV_BLOCK_MARKERS and is sent to one player at a time.
     */
    public static void sendToPlayer(S2CSyncDevBlockMarkersPacket packet, ServerPlayer player) {
        SYNC_DEV_BLOCK_MARKERS.sendToPlayer(player, packet);
    }

    /**
     * This is the per-player route for the true name packet. The next method sends the same class
     * to trackers.
     */
    public static void sendToPlayer(S2CSyncTrueNamePacket packet, ServerPlayer player) {
        SYNC_TRUE_NAME.sendToPlayer(player, packet);
    }

    /**
     * This is the sixth and last sendToTracking overload. Like the others, it passes the Entity
     * first and the packet second to the handle.
     */
    public static void sendToTracking(S2CSyncTrueNamePacket packet, Entity target) {
        SYNC_TRUE_NAME.sendToTracking(target, packet);
    }

    /**
     * Client-to-server wrappers take only the packet and no recipient. Each one forwards to the
     * sendToServer of the one handle registered for that packet class.
     */
    public static void sendToServer(C2SDismissItemMemoryPacket packet) {
        DISMISS_ITEM_MEMORY.sendToServer(packet);
    }

    /**
     * Summon and dismiss of item memories use different packet classes, so overload resolution
     * routes them to different handles.
     */
    public static void sendToServer(C2SSummonItemMemoryPacket packet) {
        SUMMON_ITEM_MEMORY.sendToServer(packet);
    }

    public static void sendToServer(C2SDismissArmorMemoryPacket packet) {
        DISMISS_ARMOR_MEMORY.sendToServer(packet);
    }

    public static void sendToServer(C2SSummonArmorMemoryPacket packet) {
        SUMMON_ARMOR_MEMORY.sendToServer(packet);
    }

    public static void sendToServer(C2SDismissCurioMemoryPacket packet) {
        DISMISS_CURIO_MEMORY.sendToServer(packet);
    }

    /**
     * This forwards to SUMMON_CURIO_MEMORY. It is null until register() has run, like every handle
     * used here.
     */
    public static void sendToServer(C2SSummonCurioMemoryPacket packet) {
        SUMMON_CURIO_MEMORY.sendToServer(packet);
    }

    public static void sendToServer(C2SDismissEchoPacket packet) {
        DISMISS_ECHO.sendToServer(packet);
    }

    public static void sendToServer(C2SSummonEchoPacket packet) {
        SUMMON_ECHO.sendToServer(packet);
    }

    public static void sendToServer(C2SStudyMemoryPacket packet) {
        STUDY_MEMORY.sendToServer(packet);
    }

    public static void sendToServer(C2SEnchantMemoryPacket packet) {
        ENCHANT_MEMORY.sendToServer(packet);
    }

    public static void sendToServer(C2SAssignSummoningSlotPacket packet) {
        ASSIGN_SUMMONING_SLOT.sendToServer(packet);
    }

    public static void sendToServer(C2SAssignAbilityPacket packet) {
        ASSIGN_ABILITY.sendToServer(packet);
    }

    public static void sendToServer(C2SSwitchLoadoutPacket packet) {
        SWITCH_LOADOUT.sendToServer(packet);
    }

    /**
     * The skill input start and end wrappers are separate overloads. Each picks its handle by
     * packet class.
     */
    public static void sendToServer(C2SSkillInputStartPacket packet) {
        SKILL_INPUT_START.sendToServer(packet);
    }

    public static void sendToServer(C2SSkillInputEndPacket packet) {
        SKILL_INPUT_END.sendToServer(packet);
    }

    public static void sendToServer(C2STransformationAbilityPacket packet) {
        TRANSFORMATION_ABILITY.sendToServer(packet);
    }

    public static void sendToServer(C2SToggleSoulSeaPacket packet) {
        TOGGLE_SOUL_SEA.sendToServer(packet);
    }

    /**
     * This forwards to REQUEST_SOUL_CORE_LOOK, a serverbound handle separate from the clientbound
     * SYNC_SOUL_CORE_LOOK.
     */
    public static void sendToServer(C2SRequestSoulCoreLookPacket packet) {
        REQUEST_SOUL_CORE_LOOK.sendToServer(packet);
    }

    public static void sendToServer(C2SCycleTransformationAbilityPacket packet) {
        CYCLE_TRANSFORMATION_ABILITY.sendToServer(packet);
    }

    public static void sendToServer(C2SCancelTradePacket packet) {
        CANCEL_TRADE.sendToServer(packet);
    }

    /**
     * Each trade action has its own wrapper and handle. This one forwards to SET_TRADE_READY.
     */
    public static void sendToServer(C2SSetTradeReadyPacket packet) {
        SET_TRADE_READY.sendToServer(packet);
    }

    public static void sendToServer(C2SUpdateTradeOfferPacket packet) {
        UPDATE_TRADE_OFFER.sendToServer(packet);
    }

    public static void sendToServer(C2SLeaveNightmarePartyPacket packet) {
        LEAVE_NIGHTMARE_PARTY.sendToServer(packet);
    }

    public static void sendToServer(C2SStartNightmarePartyPacket packet) {
        START_NIGHTMARE_PARTY.sendToServer(packet);
    }

    /**
     * This forwards to ACTIVATE_MEMORY_ABILITY, registered under the id "activate_memory_ability".
     */
    public static void sendToServer(C2SActivateMemoryAbilityPacket packet) {
        ACTIVATE_MEMORY_ABILITY.sendToServer(packet);
    }

    public static void sendToServer(C2SClaimGatewayPacket packet) {
        CLAIM_GATEWAY.sendToServer(packet);
    }

    public static void sendToServer(C2SSetGatewayComponentRangePacket packet) {
        SET_GATEWAY_COMPONENT_RANGE.sendToServer(packet);
    }

    /**
     * This forwards to SET_ASPECT_AND_RANK. Both values travel in one packet, so one packet class
     * carries them together.
     */
    public static void sendToServer(C2SSetAspectAndRankPacket packet) {
        SET_ASPECT_AND_RANK.sendToServer(packet);
    }

    /**
     * This is the last wrapper. Together with the others it gives each of the 29 serverbound
     * handles exactly one sendToServer overload.
     */
    public static void sendToServer(C2SDraconicGlideStartPacket packet) {
        DRACONIC_GLIDE_START.sendToServer(packet);
    }

    /**
     * Builds every packet id in the "dots" namespace. ResourceLocation.fromNamespaceAndPath throws
     * ResourceLocationException for a path with characters a resource location disallows, such as
     * upper-case letters. A bad name therefore fails while register() runs, not later during a
     * send. For example, id("sync_sleep") yields dots:sync_sleep.
     */
    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("dots", name);
    }
}
