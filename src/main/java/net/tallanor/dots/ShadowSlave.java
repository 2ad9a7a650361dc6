/*
 * Serves as the mod entrypoint, which NeoForge builds with the mod event bus and container. The
 * constructor attaches deferred registries and lifecycle listeners, registers client-only
 * listeners only on a client, and registers the common config plus, on a client, a client config.
 * Work that needs registered objects runs later, in onCommonSetup and onRegisterSpawnPlacements,
 * after registration has finished. Network payloads are wired in registerPayloads, and data
 * generation adds an advancement provider.
 */
package net.tallanor.dots;

import net.tallanor.dots.api.AddonRegistrationEvent;
import net.tallanor.dots.aspects.evolution.AspectEvolutionRegistry;
import net.tallanor.dots.client.ClientModBusEvents;
import net.tallanor.dots.client.ClientPacketHandlerRegistration;
import net.tallanor.dots.client.DarkSeaTideClientHandler;
import net.tallanor.dots.client.DreamRealmFogListener;
import net.tallanor.dots.client.NightmareOverScreenListener;
import net.tallanor.dots.client.RuneGuiClientConfig;
import net.tallanor.dots.client.TransformationPlayerRenderListener;
import net.tallanor.dots.client.overlay.OverlayListeners;
import net.tallanor.dots.common.CorruptionRank;
import net.tallanor.dots.common.CreatureClass;
import net.tallanor.dots.data.DawnAdvancementProvider;
import net.tallanor.dots.entities.DrownedOutcastEntity;
import net.tallanor.dots.entities.DrownedWarriorEntity;
import net.tallanor.dots.helpers.SoulSeaDomeCollider;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.Network;
import net.tallanor.dots.network.NetworkChannel;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.registry.AspectRankRegistry;
import net.tallanor.dots.registry.AttributeRegistry;
import net.tallanor.dots.registry.BonusRegistry;
import net.tallanor.dots.registry.DawnBiomeModifierRegistry;
import net.tallanor.dots.registry.DawnBiomeSourceRegistry;
import net.tallanor.dots.registry.DawnBlockEntityRegistry;
import net.tallanor.dots.registry.DawnBlockRegistry;
import net.tallanor.dots.registry.DawnCreativeTabRegistry;
import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.registry.DawnEffectRegistry;
import net.tallanor.dots.registry.DawnEntityRegistry;
import net.tallanor.dots.registry.DawnFeatureRegistry;
import net.tallanor.dots.registry.DawnFluidRegistry;
import net.tallanor.dots.registry.DawnGameRulesRegistry;
import net.tallanor.dots.registry.DawnItemRegistry;
import net.tallanor.dots.registry.DawnMenuRegistry;
import net.tallanor.dots.registry.DawnParticleRegistry;
import net.tallanor.dots.registry.DawnPredicatesRegistry;
import net.tallanor.dots.registry.DawnSoundRegistry;
import net.tallanor.dots.registry.DawnStructureRegistry;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.tallanor.dots.registry.EntityAttributeListener;
import net.tallanor.dots.registry.EntityRankClassRegistry;
import net.tallanor.dots.registry.GatewayComponentRegistry;
import net.tallanor.dots.registry.MemoryRegistry;
import net.tallanor.dots.registry.ScavengeLootRegistry;
import net.tallanor.dots.registry.SkillNodeRegistry;
import net.tallanor.dots.registry.TransformationRegistry;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * NeoForge entrypoint for the mod. Wires content registries, custom payloads, and common-setup/spawn-
 * placement work onto the relevant event buses.
 */
@Mod(ShadowSlave.MOD_ID)
public final class ShadowSlave {

    public static final String MOD_ID = "dots";

    /**
     * Nothing is registered here directly. Each call either attaches a listener or queues entries
     * on the mod bus, and they take effect when the bus later fires the matching events.
     */
    public ShadowSlave(IEventBus modEventBus, ModContainer modContainer) {
        PlayerDataAttachments.register(modEventBus);
        EntityAttributeListener.register(modEventBus);
        DawnBiomeModifierRegistry.register(modEventBus);

        // Method references bind to this instance. They are only invoked later, when the mod bus
        // posts each event type.
        modEventBus.addListener(this::registerPayloads);
        modEventBus.addListener(this::onCommonSetup);
        modEventBus.addListener(this::onRegisterSpawnPlacements);
        modEventBus.addListener(this::onGatherData);

        // The dist check keeps client-only listener classes from being called on a dedicated
        // server, where client code is absent.
        if (FMLEnvironment.dist.isClient()) {
            ClientModBusEvents.registerMod(modEventBus);
            ClientModBusEvents.registerGame();
            OverlayListeners.register();
            TransformationPlayerRenderListener.register();
            DreamRealmFogListener.register();
            DarkSeaTideClientHandler.register();
            NightmareOverScreenListener.register();
            ClientPacketHandlerRegistration.register();
        }

        // Registering SPEC here is what makes Config.onLoad fire for the common config.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        if (FMLEnvironment.dist.isClient()) {
            // This config exists only on a client. Its load events also reach Config.onLoad, which
            // ignores them through the SPEC identity check.
            modContainer.registerConfig(ModConfig.Type.CLIENT, RuneGuiClientConfig.SPEC);
        }

        // Runs after config registration, still inside the constructor, before any registry event
        // fires.
        initRegistries(modEventBus);
        DawnPredicatesRegistry.registerCuriosPredicates();
    }

    /**
     * Calls that take the mod bus attach their entries to it. The remaining calls take no bus and
     * set up in-code tables.
     */
    private static void initRegistries(IEventBus modEventBus) {
        // The order of these calls is the order each register call reaches the bus.
        DawnDataComponents.register(modEventBus);
        DawnBlockRegistry.register(modEventBus);
        DawnFluidRegistry.register(modEventBus);
        DawnBlockEntityRegistry.register(modEventBus);
        DawnMenuRegistry.register(modEventBus);
        DawnItemRegistry.register(modEventBus);
        DawnSoundRegistry.register(modEventBus);
        DawnParticleRegistry.register(modEventBus);
        DawnEffectRegistry.register(modEventBus);
        DawnFeatureRegistry.register(modEventBus);
        DawnStructureRegistry.register(modEventBus);
        DawnBiomeSourceRegistry.register(modEventBus);
        DawnEntityRegistry.register(modEventBus);
        DawnCreativeTabRegistry.register(modEventBus);
        // Takes no bus argument, unlike the calls above it.
        DawnGameRulesRegistry.register();

        // The initialize and init calls run right here in the constructor, before any registry
        // object exists, so they cannot call get on registered holders.
        EnchantmentRegistry.initialize();
        SkillNodeRegistry.initialize();
        GatewayComponentRegistry.initialize();
        AspectEvolutionRegistry.initialize();
        AttributeRegistry.initialize();
        AspectRankRegistry.initialize();
        BonusRegistry.init();
        TransformationRegistry.init();
    }

    /**
     * Common setup runs after registration is done, so the get calls on the entity type holders
     * below return real entity types.
     */
    private void onCommonSetup(FMLCommonSetupEvent event) {
        MemoryRegistry.init();
        ScavengeLootRegistry.initialize();
        // Each of the six built-in entity types is paired with one CorruptionRank and one
        // CreatureClass.
        EntityRankClassRegistry.register(DawnEntityRegistry.CARAPACE_SCAVENGER.get(), CorruptionRank.DORMANT, CreatureClass.BEAST);
        EntityRankClassRegistry.register(DawnEntityRegistry.DREAD_WOLF.get(), CorruptionRank.FALLEN, CreatureClass.BEAST);
        EntityRankClassRegistry.register(DawnEntityRegistry.CURSED_HERALD.get(), CorruptionRank.CURSED, CreatureClass.TERROR);
        EntityRankClassRegistry.register(DawnEntityRegistry.CHAIN_WORM.get(), CorruptionRank.FALLEN, CreatureClass.DEMON);
        EntityRankClassRegistry.register(DawnEntityRegistry.DROWNED_WARRIOR.get(), CorruptionRank.CORRUPTED, CreatureClass.DEMON);
        EntityRankClassRegistry.register(DawnEntityRegistry.DROWNED_OUTCAST.get(), CorruptionRank.CORRUPTED, CreatureClass.BEAST);
        SoulSeaDomeCollider.register();
        // The event goes to the game bus, not the mod bus, and is posted last. Its listeners run
        // after the memory and scavenge-loot setup and the six rank/class entries above.
        NeoForge.EVENT_BUS.post(new AddonRegistrationEvent());
    }

    /**
     * Runs only during data generation, not in normal play.
     */
    private void onGatherData(GatherDataEvent event) {
        // Passing includeServer means the advancement provider only runs when server data is being
        // generated.
        event.getGenerator().addProvider(event.includeServer(),
                new DawnAdvancementProvider(event.getGenerator().getPackOutput(), event.getLookupProvider()));
    }

    /**
     * Both drowned entity types use in-water placement, the same heightmap, and their own
     * checkSpawnRules method.
     */
    private void onRegisterSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        // REPLACE overrides any placement already registered for this type instead of combining
        // with it.
        event.register(
                DawnEntityRegistry.DROWNED_WARRIOR.get(),
                SpawnPlacementTypes.IN_WATER,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                DrownedWarriorEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE
        );
        // Uses the same settings as the warrior registration, swapped to the outcast type and its
        // own rule.
        event.register(
                DawnEntityRegistry.DROWNED_OUTCAST.get(),
                SpawnPlacementTypes.IN_WATER,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                DrownedOutcastEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE
        );
    }

    /**
     * The registrar from event.registrar is only valid while this event runs, so both calls happen
     * inside the handler.
     */
    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The version string "1" is compared between client and server during network negotiation.
        // A mismatch makes NeoForge reject the connection, so this string must change whenever
        // payload formats change.
        Network.init(new NetworkChannel(event.registrar(MOD_ID).versioned("1")));
        // Called after Network.init, so the channel is set up before DawnNetwork.register runs.
        DawnNetwork.register();
    }
}
