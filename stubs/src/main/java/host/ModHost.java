/*
 * Loads one mod and runs it with an integrated server and one client player in a single process.
 * load scans the class directories with ASM and registers the @EventBusSubscriber classes whose
 * dist list is empty or names CLIENT, on the mod bus or the game bus. It then constructs the @Mod
 * class, loads configs and posts the registration, setup and client events in order. startServer
 * builds damage types, biomes, dimension types, structures and structure sets from the data JSON
 * files, adds the overworld and one level per dimension file, binds tags and logs in the player.
 * After that, tick and command drive both sides, with the client's level, position and inventory
 * following the server player.
 */
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.DeferredWorkQueue;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.BlockEntityTypeAddBlocksEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Host example, not a stand-in: does for the mod what NeoForge does in the game. It finds the @Mod class and the
 * @EventBusSubscriber classes in the compiled classes (an ASM scan, nothing loaded early), builds the mod bus,
 * constructs the mod, posts the registration, config, payload, setup and client events, starts an integrated
 * server (the overworld and a level for each data/&#42;/dimension JSON) with one player, and runs typed commands.
 */
public final class ModHost {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    public final List<String> subscribers = new ArrayList<>();
    public final Minecraft client = Minecraft.getInstance();
    public final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    public MinecraftServer server;
    public Commands commands;
    public Object mod;
    private ServerPlayer followed;
    private final List<ItemStack> sentSlots = new ArrayList<>();

    /** Loads the mod found on the class path, starts the game with one player named {@code playerName}. */
    public static ModHost start(Path configDir, String playerName) {
        ModHost host = new ModHost();
        host.load(configDir);
        host.startServer(playerName);
        return host;
    }

    private void load(Path configDir) {
        FMLEnvironment.dist = Dist.CLIENT;
        new NeoForgeMod(modBus);
        String modClass = null;
        for (Path root : classRoots()) {
            for (Scan scan : scan(root)) {
                // Each @Mod class found replaces the one before, so only the last one scanned is
                // constructed, unlike NeoForge, which constructs every mod's class.
                if (scan.modId != null) modClass = scan.name;
                if (scan.subscriber && (scan.dists.isEmpty() || scan.dists.contains(Dist.CLIENT.name()))) {
                    Class<?> type = load(scan.name);
                    (scan.modBus ? modBus : NeoForge.EVENT_BUS).register(type);
                    subscribers.add(scan.name);
                }
            }
        }
        if (modClass == null) throw new IllegalStateException("No @Mod class on the class path");
        mod = construct(load(modClass));

        for (ResourceKey<? extends Registry<?>> key : registrationOrder()) {
            modBus.post(new RegisterEvent(key, BuiltInRegistries.REGISTRY.get(key.location())));
        }
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, configDir);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, configDir);
        DefaultAttributes.collectModdedAttributes(modBus);
        SpawnPlacements.fireSpawnPlacementEvent(modBus);
        modBus.post(new BlockEntityTypeAddBlocksEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        DeferredWorkQueue work = new DeferredWorkQueue();
        modBus.post(new FMLCommonSetupEvent(work));
        work.runTasks();

        modBus.post(new RegisterKeyMappingsEvent(client.options));
        modBus.post(new RegisterParticleProvidersEvent(client.particleEngine));
        modBus.post(new RegisterDimensionSpecialEffectsEvent(new HashMap<ResourceLocation, DimensionSpecialEffects>()));
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new ModelEvent.RegisterAdditional(new HashSet<>()));
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterClientExtensionsEvent());
        modBus.post(new RegisterColorHandlersEvent.Block(client.getBlockColors()));
        modBus.post(new RegisterColorHandlersEvent.Item(client.getItemColors()));
        modBus.post(new RegisterShadersEvent(null, new ArrayList<>()));
        modBus.post(new FMLClientSetupEvent(work));
        work.runTasks();
        client.reloadResourcePacks();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
    }

    // Data components, attributes and NeoForge's own registries first, then the game's order (fluids before blocks).
    private static List<ResourceKey<? extends Registry<?>>> registrationOrder() {
        NeoForgeRegistries.ATTACHMENT_TYPES.key(); // NeoForge adds its registries to the game's as it loads
        List<ResourceKey<? extends Registry<?>>> order = new ArrayList<>(List.of(Registries.DATA_COMPONENT_TYPE,
                Registries.ATTRIBUTE, NeoForgeRegistries.Keys.ATTACHMENT_TYPES, NeoForgeRegistries.Keys.FLUID_TYPES));
        for (ResourceLocation id : BuiltInRegistries.REGISTRY.keySet()) {
            ResourceKey<? extends Registry<?>> key = ResourceKey.createRegistryKey(id);
            if (!order.contains(key)) order.add(key);
        }
        return order;
    }

    private void startServer(String playerName) {
        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE);
        DamageTypes.bootstrap(damageTypes::register);
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
        MappedRegistry<DimensionType> dimensionTypes = new MappedRegistry<>(Registries.DIMENSION_TYPE);
        Biome plains = new Biome.BiomeBuilder().hasPrecipitation(true).temperature(0.8F).waterColor(0x3F76E4).build();
        biomes.register(ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("plains")), plains);
        biomes.register(ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("the_void")),
                new Biome.BiomeBuilder().hasPrecipitation(false).temperature(0.5F).waterColor(0x3F76E4).build());
        dimensionTypes.register(ResourceKey.create(Registries.DIMENSION_TYPE, ResourceLocation.withDefaultNamespace("overworld")),
                new DimensionType(OptionalLong.empty(), true, false, -64, 384));
        Map<ResourceLocation, JsonObject> dimensions = new LinkedHashMap<>();
        Map<ResourceLocation, JsonObject> structureFiles = new LinkedHashMap<>();
        Map<ResourceLocation, JsonObject> structureSetFiles = new LinkedHashMap<>();
        Map<ResourceLocation, JsonObject> data = dataFiles();
        for (Map.Entry<ResourceLocation, JsonObject> file : data.entrySet()) {
            String kind = file.getKey().getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getKey().getNamespace(), kind.substring(kind.indexOf('/') + 1));
            JsonObject json = file.getValue();
            if (kind.startsWith("damage_type/")) {
                damageTypes.register(ResourceKey.create(Registries.DAMAGE_TYPE, id), damageType(json));
            } else if (kind.startsWith("worldgen/biome/")) {
                id = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), kind.substring("worldgen/biome/".length()));
                // Only has_precipitation, temperature and effects.water_color are read here, and a
                // missing has_precipitation gives true and a missing temperature 0.8, whereas the
                // game's biome codec requires both and also reads downfall, colours, spawners and
                // features.
                biomes.register(ResourceKey.create(Registries.BIOME, id), new Biome.BiomeBuilder()
                        .hasPrecipitation(!json.has("has_precipitation") || json.get("has_precipitation").getAsBoolean())
                        .temperature(json.has("temperature") ? json.get("temperature").getAsFloat() : 0.8F)
                        .waterColor(json.getAsJsonObject("effects").get("water_color").getAsInt()).build());
            } else if (kind.startsWith("dimension_type/")) {
                // Only fixed_time, has_skylight, has_ceiling, min_y and height are read, whereas
                // the game's dimension type codec also reads fields such as logical_height,
                // ambient_light and the monster spawn settings.
                dimensionTypes.register(ResourceKey.create(Registries.DIMENSION_TYPE, id), new DimensionType(
                        json.has("fixed_time") ? OptionalLong.of(json.get("fixed_time").getAsLong()) : OptionalLong.empty(),
                        json.get("has_skylight").getAsBoolean(), json.get("has_ceiling").getAsBoolean(),
                        json.get("min_y").getAsInt(), json.get("height").getAsInt()));
            } else if (kind.startsWith("dimension/")) {
                dimensions.put(id, json);
            } else if (kind.startsWith("worldgen/structure/")) {
                structureFiles.put(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), kind.substring("worldgen/structure/".length())), json);
            } else if (kind.startsWith("worldgen/structure_set/")) {
                structureSetFiles.put(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), kind.substring("worldgen/structure_set/".length())), json);
            }
        }
        // vanilla's data pack tags the fire damage types #minecraft:is_fire
        damageTypes.bindTags(Map.of(DamageTypeTags.IS_FIRE, Stream.of(DamageTypes.IN_FIRE, DamageTypes.ON_FIRE, DamageTypes.LAVA,
                DamageTypes.HOT_FLOOR, DamageTypes.UNATTRIBUTED_FIREBALL, DamageTypes.FIREBALL).<Holder<DamageType>>map(damageTypes::getHolderOrThrow).toList()));
        MappedRegistry<Structure> structures = new MappedRegistry<>(Registries.STRUCTURE);
        MappedRegistry<StructureSet> structureSets = new MappedRegistry<>(Registries.STRUCTURE_SET);
        List<Registry<?>> registries = new ArrayList<>(List.of(damageTypes, biomes, dimensionTypes, structures, structureSets));
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        RegistryAccess access = new RegistryAccess.ImmutableRegistryAccess(registries);
        // The datapack's structures, each read by the codec of its structure type, as the game loads them.
        for (Map.Entry<ResourceLocation, JsonObject> file : structureFiles.entrySet()) {
            var type = BuiltInRegistries.STRUCTURE_TYPE.get(ResourceLocation.parse(file.getValue().get("type").getAsString()));
            if (type == null) throw new IllegalStateException("Unknown structure type in " + file.getKey());
            structures.register(ResourceKey.create(Registries.STRUCTURE, file.getKey()),
                    type.codec().codec().parse(RegistryOps.create(JsonOps.INSTANCE, access), file.getValue()).getOrThrow());
        }
        // Then the structure sets: their structures by id, the placement by the codec of its placement type.
        for (Map.Entry<ResourceLocation, JsonObject> file : structureSetFiles.entrySet()) {
            JsonObject placement = file.getValue().getAsJsonObject("placement");
            var type = BuiltInRegistries.STRUCTURE_PLACEMENT.get(ResourceLocation.parse(placement.get("type").getAsString()));
            if (type == null) throw new IllegalStateException("Unknown structure placement type in " + file.getKey());
            List<StructureSet.StructureSelectionEntry> entries = new ArrayList<>();
            for (var entry : file.getValue().getAsJsonArray("structures")) {
                entries.add(new StructureSet.StructureSelectionEntry(structures.getHolderOrThrow(ResourceKey.create(Registries.STRUCTURE,
                        ResourceLocation.parse(entry.getAsJsonObject().get("structure").getAsString()))), entry.getAsJsonObject().get("weight").getAsInt()));
            }
            structureSets.register(ResourceKey.create(Registries.STRUCTURE_SET, file.getKey()),
                    new StructureSet(entries, type.codec().codec().parse(RegistryOps.create(JsonOps.INSTANCE, access), placement).getOrThrow()));
        }
        server = new IntegratedServer(access);
        ServerLifecycleHooks.handleServerAboutToStart(server);

        IntegratedServer integrated = (IntegratedServer) server;
        integrated.add(new ServerLevel(server, Level.OVERWORLD, dimensionTypes.get(ResourceLocation.withDefaultNamespace("overworld")),
                new FlatGenerator(new FixedBiomeSource(biomes.getHolderOrThrow(ResourceKey.create(Registries.BIOME,
                        ResourceLocation.withDefaultNamespace("plains"))))), 0L));
        for (Map.Entry<ResourceLocation, JsonObject> dimension : dimensions.entrySet()) {
            JsonObject json = dimension.getValue();
            ResourceLocation typeId = ResourceLocation.parse(json.get("type").getAsString());
            JsonObject generator = json.getAsJsonObject("generator");
            // A flat generator names its one biome in its settings; the others carry a biome source.
            JsonObject source = generator.has("biome_source") ? generator.getAsJsonObject("biome_source")
                    : fixed(generator.getAsJsonObject("settings").get("biome").getAsString());
            // Every level gets a FlatGenerator with its ground at y 64, whatever the generator's
            // type or settings; only the JSON's biome source is used, where the game would build
            // the named generator.
            integrated.add(new ServerLevel(server, ResourceKey.create(Registries.DIMENSION, dimension.getKey()),
                    dimensionTypes.get(typeId), new FlatGenerator(biomeSource(source, access, biomes)), 0L));
        }
        bindTags(data);
        server.overworld().setDefaultSpawnPos(new BlockPos(0, 64, 0), 0.0F);
        commands = new Commands();
        login(playerName);
    }

    // The server's data load binds the tags of data/<namespace>/tags/<registry>/<name>.json to the built-in registries,
    // each tag the union of its files, after vanilla's data pack: the water fluids, corals and leaves the stand-in has.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bindTags(Map<ResourceLocation, JsonObject> data) {
        Map<ResourceLocation, Map<TagKey, List<Holder>>> byRegistry = new LinkedHashMap<>();
        vanillaTag(byRegistry, BuiltInRegistries.FLUID, FluidTags.WATER, Fluids.WATER, Fluids.FLOWING_WATER);
        // The game's corals and leaves tags hold many more blocks than these two each.
        vanillaTag(byRegistry, BuiltInRegistries.BLOCK, BlockTags.CORALS, Blocks.FIRE_CORAL, Blocks.FIRE_CORAL_FAN);
        vanillaTag(byRegistry, BuiltInRegistries.BLOCK, BlockTags.LEAVES, Blocks.OAK_LEAVES, Blocks.BIRCH_LEAVES);
        for (Map.Entry<ResourceLocation, JsonObject> file : data.entrySet()) {
            String path = file.getKey().getPath();
            // Only the first folder after tags/ names the registry, so a tag of a nested registry
            // such as tags/worldgen/biome/ finds no registry and is skipped, unlike in the game.
            if (!path.startsWith("tags/") || path.indexOf('/', 5) < 0) continue;
            ResourceLocation registryId = ResourceLocation.withDefaultNamespace(path.substring(5, path.indexOf('/', 5)));
            Registry registry = BuiltInRegistries.REGISTRY.get(registryId);
            if (!(registry instanceof MappedRegistry)) continue;
            List<Holder> holders = new ArrayList<>();
            for (var value : file.getValue().getAsJsonArray("values")) {
                String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                // A #tag reference is skipped and an unknown id silently dropped, and a file's
                // replace flag is ignored, so files always add up. The game's tag loader adds the
                // referenced tag's members, reports a required entry it cannot find and lets
                // replace discard earlier files.
                if (!id.startsWith("#")) registry.getHolder(ResourceLocation.parse(id)).ifPresent(h -> holders.add((Holder) h));
            }
            byRegistry.computeIfAbsent(registryId, k -> new LinkedHashMap<>()).computeIfAbsent(TagKey.create(registry.key(),
                    ResourceLocation.fromNamespaceAndPath(file.getKey().getNamespace(), path.substring(path.indexOf('/', 5) + 1))),
                    k -> new ArrayList<>()).addAll(holders);
        }
        byRegistry.forEach((id, tags) -> ((MappedRegistry) BuiltInRegistries.REGISTRY.get(id)).bindTags(tags));
    }

    @SafeVarargs
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> void vanillaTag(Map<ResourceLocation, Map<TagKey, List<Holder>>> byRegistry, Registry<T> registry, TagKey<T> tag, T... values) {
        byRegistry.computeIfAbsent(registry.key().location(), k -> new LinkedHashMap<>())
                .put(tag, new ArrayList<>(Stream.of(values).map(registry::wrapAsHolder).toList()));
    }

    private static JsonObject fixed(String biome) {
        JsonObject source = new JsonObject();
        source.addProperty("type", "minecraft:fixed");
        source.addProperty("biome", biome);
        return source;
    }

    /**
     * Only message_id and exhaustion are read, whereas the game's damage type codec also requires
     * scaling and reads effects and death_message_type.
     */
    private static DamageType damageType(JsonObject json) {
        return new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat());
    }

    @SuppressWarnings("unchecked")
    private static BiomeSource biomeSource(JsonObject json, RegistryAccess access, MappedRegistry<Biome> biomes) {
        ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
        if (type.equals(ResourceLocation.withDefaultNamespace("fixed"))) {
            return new FixedBiomeSource(biomes.getHolderOrThrow(ResourceKey.create(Registries.BIOME,
                    ResourceLocation.parse(json.get("biome").getAsString()))));
        }
        MapCodec<? extends BiomeSource> codec = BuiltInRegistries.BIOME_SOURCE.get(type);
        if (codec == null) throw new IllegalStateException("Unknown biome source " + type);
        return codec.codec().parse(RegistryOps.create(JsonOps.INSTANCE, access), json).getOrThrow();
    }

    /** Logs a player in at the overworld's spawn; the first one is the client's player. */
    public ServerPlayer login(String name) {
        ServerLevel level = server.overworld();
        // The UUID hashes the bare name, so it differs from the game's offline UUID, which hashes
        // "OfflinePlayer:" followed by the name.
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        BlockPos spawn = level.getSharedSpawnPos();
        player.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
        boolean clients = client.player == null;
        // the client handles the respawn packet in turn with the payloads sent before and after it
        player.connection = new ServerGamePacketListenerImpl(server, player, packet -> {
            if (clients && packet instanceof ClientboundRespawnPacket) client.execute(() -> respawnOnClient(player()));
        });
        if (clients) respawnOnClient(player);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    // Each tick the client's player takes the server player's position, and its copy of the inventory follows the
    // server's, until a dimension change or respawn awaits its packet.
    private void followOnClient(ServerPlayer player) {
        if (client.level.dimension() == player.level().dimension() && player == followed) {
            client.player.setPos(player.getX(), player.getY(), player.getZ());
            syncInventory(player.getInventory(), client.player.getInventory());
        }
    }

    // The client's level and player follow the server player into its dimension and through its respawn, as the
    // game's join and respawn packets do.
    private void respawnOnClient(ServerPlayer player) {
        followed = player;
        ServerLevel serverLevel = player.serverLevel();
        ClientLevel level = new ClientLevel(serverLevel.dimension(), serverLevel.dimensionType(), server.registryAccess(),
                serverLevel.getBiome(player.blockPosition()));
        LocalPlayer local = new LocalPlayer(client, level, player.getGameProfile());
        local.setPos(player.getX(), player.getY(), player.getZ());
        client.setLevel(level);
        client.player = local;
        level.addFreshEntity(local);
        client.setCameraEntity(local);
        sentSlots.clear();
        sentSlots.addAll(Collections.nCopies(local.getInventory().getContainerSize(), ItemStack.EMPTY));
        syncInventory(player.getInventory(), local.getInventory());
    }

    // Each slot that changed since it was last sent reaches the client through the item's network codec, as the
    // game's container sync does. The held slot is the client's own choice, and is not sent.
    private void syncInventory(Inventory server, Inventory local) {
        for (int slot = 0; slot < server.getContainerSize(); slot++) {
            ItemStack stack = server.getItem(slot);
            if (ItemStack.matches(stack, sentSlots.get(slot))) continue;
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
            local.setItem(slot, ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
            sentSlots.set(slot, stack.copy());
        }
    }

    /** The client's player on the server (a new object after each respawn). */
    public ServerPlayer player() {
        return server.getPlayerList().getPlayer(client.player.getUUID());
    }

    /** One game tick: the server, then the client following the player. */
    public void tick() {
        server.tickServer(() -> true);
        followOnClient(player());
        client.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /**
     * Runs a line typed in chat as the player's command, client commands first as NeoForge does, then ticks until the
     * packets it sent are handled. Answers what the player was told meanwhile.
     */
    public List<String> command(String line) {
        ServerPlayer player = player();
        int serverSeen = player.getReceivedMessages().size();
        int clientSeen = client.player.getReceivedMessages().size();
        String input = line.startsWith("/") ? line.substring(1) : line;
        CommandSourceStack clientSource = new CommandSourceStack(client.player, client.player.position(), null, 4, null);
        try {
            clientCommands.execute(input, clientSource);
        } catch (CommandSyntaxException e) {
            if (e.getType() == CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand()
                    || e.getType() == CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument()) {
                commands.performPrefixedCommand(player.createCommandSourceStack(), input);
            } else {
                clientSource.sendFailure(Component.literal(e.getMessage()));
            }
        }
        tick(2);
        List<String> told = new ArrayList<>();
        player.getReceivedMessages().stream().skip(serverSeen).map(Component::getString).forEach(told::add);
        client.player.getReceivedMessages().stream().skip(clientSeen).map(Component::getString).forEach(told::add);
        return told;
    }

    /** A data run, as NeoForge's runData does: mods add their providers on GatherDataEvent, then each writes into {@code output}. */
    public void runData(Path output) {
        DataGenerator generator = new DataGenerator(new PackOutput(output));
        modBus.post(new GatherDataEvent(generator, CompletableFuture.completedFuture(server.registryAccess()), true, true));
        generator.run();
    }

    /** Starts the mod and reads chat commands from standard input, printing what the player is told. */
    public static void main(String[] args) throws IOException {
        ModHost host = start(Path.of(args.length > 0 ? args[0] : "run/config"), "Dev");
        System.out.println("dots started: " + BuiltInRegistries.BLOCK.keySet().stream().filter(id -> id.getNamespace().equals("dots")).count()
                + " blocks, " + BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals("dots")).count()
                + " items, " + BuiltInRegistries.ENTITY_TYPE.keySet().stream().filter(id -> id.getNamespace().equals("dots")).count()
                + " entities, " + (NetworkRegistry.payloadIds(PacketFlow.CLIENTBOUND).size() + NetworkRegistry.payloadIds(PacketFlow.SERVERBOUND).size())
                + " payloads, " + host.commands.getDispatcher().getRoot().getChildren().size() + " server commands, "
                + host.subscribers.size() + " subscribers, " + host.client.options.keyMappings.length + " key mappings");
        System.out.println("Type commands as " + host.player().getName().getString() + " (for example /weave set dev true); end of input stops.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            host.command(line.trim()).forEach(message -> System.out.println("  " + message));
        }
        host.server.halt(false);
    }

    // ---- loading: an ASM scan of the class directories, as FML scans mod files ----

    private record Scan(String name, String modId, boolean subscriber, boolean modBus, List<String> dists) {
    }

    // The class directories of the class path, however the host was started (java -cp, Maven, a test runner).
    private static List<Path> classRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            // Only file: roots are kept, so classes inside jars are never scanned, unlike FML,
            // which scans mod jars.
            for (URL url : Collections.list(ModHost.class.getClassLoader().getResources(""))) {
                if (url.getProtocol().equals("file")) roots.add(Path.of(url.toURI()));
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return roots;
    }

    private static List<Scan> scan(Path root) {
        List<Scan> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                Scan scan = scan(Files.readAllBytes(file));
                if (scan != null) found.add(scan);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    private static Scan scan(byte[] bytes) {
        String[] name = new String[1];
        String[] modId = new String[1];
        boolean[] subscriber = new boolean[1];
        boolean[] modBus = new boolean[1];
        List<String> dists = new ArrayList<>();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public void visit(int version, int access, String className, String signature, String superName, String[] interfaces) {
                name[0] = className.replace('/', '.');
            }

            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (MOD.equals(descriptor)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String key, Object value) {
                            if (key.equals("value")) modId[0] = (String) value;
                        }
                    };
                }
                if (!SUBSCRIBER.equals(descriptor)) return null;
                subscriber[0] = true;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visitEnum(String key, String enumDescriptor, String value) {
                        if (key.equals("bus")) modBus[0] = value.equals("MOD");
                    }

                    @Override
                    public AnnotationVisitor visitArray(String key) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String arrayKey, String enumDescriptor, String value) {
                                if (key.equals("value")) dists.add(value);
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return modId[0] != null || subscriber[0] ? new Scan(name[0], modId[0], subscriber[0], modBus[0], dists) : null;
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, true, ModHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // The mod's constructor may take the mod bus, its container and the dist, in any order, as FML allows.
    private Object construct(Class<?> type) {
        ModContainer container = new ModContainer(type.getAnnotation(net.neoforged.fml.common.Mod.class).value(), modBus);
        for (Constructor<?> constructor : type.getConstructors()) {
            Object[] args = new Object[constructor.getParameterCount()];
            boolean fits = true;
            for (int i = 0; i < args.length; i++) {
                Class<?> param = constructor.getParameterTypes()[i];
                // Only IEventBus, ModContainer and Dist parameters get a value, and any other type
                // rules the constructor out. FML also accepts its FMLModContainer type here.
                args[i] = param == IEventBus.class ? modBus : param == ModContainer.class ? container : param == Dist.class ? FMLEnvironment.dist : null;
                fits &= args[i] != null;
            }
            if (!fits) continue;
            try {
                return constructor.newInstance(args);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not construct " + type.getName(), e.getCause() != null ? e.getCause() : e);
            }
        }
        throw new IllegalStateException(type.getName() + " has no constructor FML can call");
    }

    // Every data/<namespace>/<kind>/<name>.json of the class directories, keyed by namespace and kind/name.
    private static Map<ResourceLocation, JsonObject> dataFiles() {
        Map<ResourceLocation, JsonObject> files = new LinkedHashMap<>();
        for (Path root : classRoots()) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> walk = Files.walk(data)) {
                for (Path file : (Iterable<Path>) walk.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
                    Path relative = data.relativize(file);
                    String path = relative.subpath(1, relative.getNameCount()).toString().replace('\\', '/');
                    try (Reader reader = Files.newBufferedReader(file)) {
                        files.put(ResourceLocation.fromNamespaceAndPath(relative.getName(0).toString(),
                                path.substring(0, path.length() - ".json".length())), JsonParser.parseReader(reader).getAsJsonObject());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return files;
    }

    // ---- the game's parts that this host supplies ----

    /** The integrated server of a single-player game. */
    private static final class IntegratedServer extends MinecraftServer {
        IntegratedServer(RegistryAccess access) {
            super(access);
        }

        void add(ServerLevel level) {
            addLevel(level);
        }
    }

    /** Terrain is not generated: a level's ground stands at y 64. */
    private static final class FlatGenerator extends ChunkGenerator {
        FlatGenerator(BiomeSource source) {
            super(source);
        }

        @Override
        public int getSeaLevel() {
            return 63;
        }

        @Override
        public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
            return 64;
        }
    }

    /** One biome everywhere, as the game's fixed biome source. */
    private static final class FixedBiomeSource extends BiomeSource {
        private final Holder<Biome> biome;

        FixedBiomeSource(Holder<Biome> biome) {
            this.biome = biome;
        }

        @Override
        protected MapCodec<? extends BiomeSource> codec() {
            throw new UnsupportedOperationException("The host's fixed biome source is not saved");
        }

        @Override
        protected Stream<Holder<Biome>> collectPossibleBiomes() {
            return Stream.of(biome);
        }

        @Override
        public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
            return biome;
        }
    }
}
