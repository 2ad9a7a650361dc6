/*
 * Wires the client side of the mod into NeoForge's two event buses. registerMod attaches startup
 * and registration listeners to the mod bus: key mappings, particles, entity and block entity
 * renderers, dimension effects, item client extensions, extra models, menu screens, shaders,
 * colors and render layers. registerGame attaches per-tick, input, per-frame render and level-load
 * listeners to the game bus. Most listeners only hand the event to a system class. The item
 * extensions create their renderers lazily, and the Soul Sea bubble click picks a bubble along the
 * view ray, pauses the ring animation and opens its info screen. No listener fires until the
 * register methods are called.
 */
package net.tallanor.dots.client;

import net.tallanor.dots.client.curio.CurioGeoModelProvider;
import net.tallanor.dots.client.particle.MemorySparkParticle;
import net.tallanor.dots.client.reflection.ReflectionShaders;
import net.tallanor.dots.client.renderer.AwakenedHumanRenderer;
import net.tallanor.dots.client.renderer.AwakenedVillagerRenderer;
import net.tallanor.dots.client.renderer.CarapaceScavengerRenderer;
import net.tallanor.dots.client.renderer.ChainWormRenderer;
import net.tallanor.dots.client.renderer.CursedHeraldRenderer;
import net.tallanor.dots.client.renderer.CursedWraithRenderer;
import net.tallanor.dots.client.renderer.DreadWolfRenderer;
import net.tallanor.dots.client.renderer.DrownedOutcastRenderer;
import net.tallanor.dots.client.renderer.DrownedWarriorRenderer;
import net.tallanor.dots.client.renderer.DrownedWarriorTridentRenderer;
import net.tallanor.dots.client.renderer.EssencePearlRenderer;
import net.tallanor.dots.client.renderer.GatewayBlockEntityRenderer;
import net.tallanor.dots.client.renderer.MidnightShardRenderer;
import net.tallanor.dots.client.renderer.MirrorOfTruthRenderer;
import net.tallanor.dots.client.renderer.PuppeteersShroudRenderer;
import net.tallanor.dots.client.renderer.UndyingChainRenderer;
import net.tallanor.dots.debug.CurioRenderDebugControls;
import net.tallanor.dots.handlers.KeybindHandler;
import net.tallanor.dots.handlers.MemoryWheelInputHandler;
import net.tallanor.dots.registry.DawnBlockEntityRegistry;
import net.tallanor.dots.registry.DawnBlockRegistry;
import net.tallanor.dots.registry.DawnEntityRegistry;
import net.tallanor.dots.registry.DawnFluidRegistry;
import net.tallanor.dots.registry.DawnItemRegistry;
import net.tallanor.dots.registry.DawnMenuRegistry;
import net.tallanor.dots.registry.DawnParticleRegistry;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.NotNull;

/**
 * Registration of client-side mod-bus and game-bus event listeners, delegating to the
 * appropriate system classes.
 */
public final class ClientModBusEvents {



    /**
     * Static-only holder; it is never instantiated.
     */
    private ClientModBusEvents() {}

    /** Registers all client-only mod-bus listeners. */
    public static void registerMod(IEventBus modEventBus) {
        modEventBus.addListener(ClientModBusEvents::onRegisterKeyMappings);
        modEventBus.addListener(ClientModBusEvents::onRegisterParticleFactories);
        modEventBus.addListener(ClientModBusEvents::onRegisterRenderers);
        modEventBus.addListener(ClientModBusEvents::onRegisterDimensionEffects);
        modEventBus.addListener(ClientModBusEvents::onRegisterClientExtensions);
        modEventBus.addListener(ClientModBusEvents::onRegisterAdditionalModels);
        modEventBus.addListener(ClientModBusEvents::onRegisterMenuScreens);
        modEventBus.addListener(ClientModBusEvents::onClientSetup);

        // Shader and color handler registration also go on the mod bus, but their handlers live in
        // their own classes.
        modEventBus.addListener(ReflectionShaders::onRegisterShaders);
        modEventBus.addListener(StillWaterColors::registerBlockColors);
        modEventBus.addListener(StillWaterColors::registerItemColors);

    }

    /**
     * Runs once on the mod bus during client setup. It registers the curio geo models first, then
     * assigns block and fluid render layers.
     */
    private static void onClientSetup(FMLClientSetupEvent event) {
        CurioGeoModelProvider.registerCurioGeoModels();
        CurioGeoModelProvider.register();

        // Cutout draws texels as either fully opaque or fully clear, which suits the vine and
        // coral shapes. Translucent blends partial alpha, which the glass, the still water block
        // and the dark sea fluid need.
        ItemBlockRenderTypes.setRenderLayer(DawnBlockRegistry.CRIMSON_VINE.get(), RenderType.cutout());
        ItemBlockRenderTypes.setRenderLayer(DawnBlockRegistry.BLOOD_CORAL.get(), RenderType.cutout());
        ItemBlockRenderTypes.setRenderLayer(DawnBlockRegistry.BLOOD_CORAL_FAN.get(), RenderType.cutout());
        ItemBlockRenderTypes.setRenderLayer(DawnBlockRegistry.DEAD_BLOOD_CORAL.get(),
            RenderType.cutout());
        ItemBlockRenderTypes.setRenderLayer(DawnBlockRegistry.DEAD_BLOOD_CORAL_FAN.get(),
            RenderType.cutout());
        ItemBlockRenderTypes.setRenderLayer(DawnBlockRegistry.BLOOD_GLASS.get(),
            RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(DawnBlockRegistry.BLOOD_GLASS_PANE.get(),
            RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(DawnBlockRegistry.OCHRE_GLASS.get(),
            RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(DawnBlockRegistry.OCHRE_GLASS_PANE.get(),
            RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(DawnBlockRegistry.RUST_GLASS.get(),
            RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(DawnBlockRegistry.RUST_GLASS_PANE.get(),
            RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(DawnBlockRegistry.STILL_WATER_BLOCK.get(), RenderType.translucent());
        // The source and flowing forms are separate fluids, so each gets its own layer.
        ItemBlockRenderTypes.setRenderLayer(DawnFluidRegistry.DARK_SEA.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(DawnFluidRegistry.FLOWING_DARK_SEA.get(), RenderType.translucent());

    }

    /** Registers the client-side game-bus listeners. */
    public static void registerGame() {
        // These go on NeoForge.EVENT_BUS, the game bus, because they react to ticks, input, frames
        // and level loads rather than to startup registration.
        NeoForge.EVENT_BUS.addListener(ClientModBusEvents::onKeyInput);
        NeoForge.EVENT_BUS.addListener(ClientModBusEvents::onMouseScroll);
        NeoForge.EVENT_BUS.addListener(ClientModBusEvents::onClientTick);
        NeoForge.EVENT_BUS.addListener(ClientModBusEvents::onSoulSeaBubbleClicked);
        NeoForge.EVENT_BUS.addListener(net.tallanor.dots.client.renderer.CitadelGatewayFlashRenderer::onRenderLevel);
        NeoForge.EVENT_BUS.addListener(net.tallanor.dots.client.renderer.bubble.BubbleItemLevelRenderer::onRenderLevel);
        NeoForge.EVENT_BUS.addListener(net.tallanor.dots.client.renderer.bubble.BubbleDebugCommand::onRegisterClientCommands);
        NeoForge.EVENT_BUS.addListener(net.tallanor.dots.client.renderer.StillWaterSheenRenderer::onRenderLevel);
        NeoForge.EVENT_BUS.addListener(net.tallanor.dots.client.renderer.MirrorSurfaceRenderer::onRenderLevel);
        NeoForge.EVENT_BUS.addListener(net.tallanor.dots.client.renderer.stormsea.StormSeaMistRenderer::onRenderLevel);
        // Before each frame the planar reflection pass runs, using the game renderer and that
        // frame's partial tick.
        NeoForge.EVENT_BUS.addListener((net.neoforged.neoforge.client.event.RenderFrameEvent.Pre e) ->
                net.tallanor.dots.client.reflection.PlanarReflection.renderPass(net.minecraft.client.Minecraft.getInstance().gameRenderer, e.getPartialTick()));
        NeoForge.EVENT_BUS.addListener(net.tallanor.dots.client.spatial.SpatialRunePanel::onScreenRenderPre);

        NeoForge.EVENT_BUS.addListener((net.neoforged.neoforge.event.level.LevelEvent.Load e) -> {
            // LevelEvent.Load also fires for server levels, including those of an integrated
            // server in the same process. Those are skipped so that only a client level load
            // clears the render caches.
            if (!e.getLevel().isClientSide()) return;
            // Drop cached per-level render state whenever a client level loads.
            net.tallanor.dots.client.renderer.StillWaterSheenRenderer.invalidate();
            net.tallanor.dots.client.renderer.MirrorSurfaceRenderer.invalidate();
            // A null plane removes any reflection plane left from the previous level.
            net.tallanor.dots.client.reflection.PlanarReflection.setPlane(null);
            net.tallanor.dots.client.reflection.ReflectionCulling.invalidate();
            net.tallanor.dots.client.renderer.soulsea.SoulSeaEnvironment.clear();
            net.tallanor.dots.client.renderer.soulsea.SoulSeaSunLevelRenderer.clear();
            net.tallanor.dots.client.renderer.soulsea.SoulSeaBubbleRingRenderer.clear();
        });
        NeoForge.EVENT_BUS.addListener((net.neoforged.neoforge.client.event.RenderFrameEvent.Post e) -> {
            // After each frame the rune panel's post-frame hook runs, then the reflection debug
            // blit, in that order.
            net.tallanor.dots.client.spatial.SpatialRunePanel.onFramePost();
            net.tallanor.dots.client.reflection.PlanarReflection.debugBlit();
        });
        NeoForge.EVENT_BUS.addListener(net.tallanor.dots.client.renderer.soulsea.SoulSeaSunLevelRenderer::onRenderLevel);
        NeoForge.EVENT_BUS.addListener(net.tallanor.dots.client.renderer.soulsea.SoulSeaBubbleRingRenderer::onRenderLevel);
        NeoForge.EVENT_BUS.addListener(net.tallanor.dots.client.renderer.soulsea.SoulSeaAmbienceRenderer::onRenderLevel);
        NeoForge.EVENT_BUS.addListener(net.tallanor.dots.client.renderer.soulsea.SoulSeaFogHandler::onComputeFogColor);
        NeoForge.EVENT_BUS.addListener(net.tallanor.dots.client.renderer.soulsea.SoulSeaFogHandler::onRenderFog);
        NeoForge.EVENT_BUS.addListener(net.tallanor.dots.client.renderer.soulsea.SoulSeaSunDebugCommand::onRegisterClientCommands);
    }

    private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // The skill keys are registered through KeybindHandler first, and only then placed into
        // the skill input handler's array.
        KeybindHandler.registerKeybinds(event::register);
        // Array position matches the skill number: index 0 holds SKILL_KEY_1 and index 3 holds
        // SKILL_KEY_4.
        SkillInputClientHandler.keybinds = new net.minecraft.client.KeyMapping[] {
                KeybindHandler.SKILL_KEY_1,
                KeybindHandler.SKILL_KEY_2,
                KeybindHandler.SKILL_KEY_3,
                KeybindHandler.SKILL_KEY_4
        };
        // Six curio render debug key mappings are registered, one to raise and one to lower each
        // of X, Y and Z. CurioRenderDebugControls.tick polls them.
        event.register(CurioRenderDebugControls.increaseX);
        event.register(CurioRenderDebugControls.decreaseX);
        event.register(CurioRenderDebugControls.increaseY);
        event.register(CurioRenderDebugControls.decreaseY);
        event.register(CurioRenderDebugControls.increaseZ);
        event.register(CurioRenderDebugControls.decreaseZ);
    }

    /** Drives client-side skill, memory-wheel and curio debug input polling each tick. */
    private static void onClientTick(ClientTickEvent.Post event) {
        SkillInputClientHandler.tick();
        MemoryWheelInputHandler.tick();
        CurioRenderDebugControls.tick();
    }

    /**
     * Each anonymous extension holds its own renderer field, filled on the first call and reused
     * after that. This gives one renderer instance per registration, built only when the game
     * first asks for it.
     */
    private static void onRegisterClientExtensions(RegisterClientExtensionsEvent event) {
        // Midnight Shard — rendered via BEWLR.
        event.registerItem(new IClientItemExtensions() {
            private MidnightShardRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    renderer = new MidnightShardRenderer();
                }
                return renderer;
            }
        }, DawnItemRegistry.MIDNIGHT_SHARD.get());

        // Mirror of Truth — rendered via BEWLR.
        event.registerItem(new IClientItemExtensions() {
            private MirrorOfTruthRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    renderer = new MirrorOfTruthRenderer();
                }
                return renderer;
            }
        }, DawnItemRegistry.MIRROR_OF_TRUTH.get());

        // Essence Pearl — rendered via BEWLR.
        event.registerItem(new IClientItemExtensions() {
            private EssencePearlRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    renderer = new EssencePearlRenderer();
                }
                return renderer;
            }
        }, DawnItemRegistry.ESSENCE_PEARL.get());

        // Drowned Warrior's Trident — rendered via BEWLR.
        event.registerItem(new IClientItemExtensions() {
            private DrownedWarriorTridentRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    renderer = new DrownedWarriorTridentRenderer();
                }
                return renderer;
            }
        }, DawnItemRegistry.DROWNED_WARRIOR_TRIDENT.get());

        // Puppeteer's Shroud — armor rendered via a custom HumanoidModel.
        event.registerItem(new IClientItemExtensions() {
            private PuppeteersShroudRenderer renderer;

            @NotNull
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack,
                                                           EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                if (renderer == null) {
                    renderer = new PuppeteersShroudRenderer();
                }
                // The shared model is re-prepared with the current entity, stack, slot and
                // original model on every call before it is returned. Whatever the previous call
                // left in it is replaced before it is used again.
                renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                return renderer;
            }
        }, DawnItemRegistry.PUPPETEERS_SHROUD_CHESTPLATE.get(),
           DawnItemRegistry.PUPPETEERS_SHROUD_LEGGINGS.get(),
           DawnItemRegistry.PUPPETEERS_SHROUD_BOOTS.get(),
           DawnItemRegistry.PUPPETEERS_SHROUD_MEMORY.get());

        // Undying Chain — armor rendered via a custom HumanoidModel.
        event.registerItem(new IClientItemExtensions() {
            private UndyingChainRenderer renderer;

            @NotNull
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack,
                                                           EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                if (renderer == null) {
                    renderer = new UndyingChainRenderer();
                }
                renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                return renderer;
            }
        }, DawnItemRegistry.UNDYING_CHAIN_HELMET.get(),
           DawnItemRegistry.UNDYING_CHAIN_CHESTPLATE.get(),
           DawnItemRegistry.UNDYING_CHAIN_LEGGINGS.get(),
           DawnItemRegistry.UNDYING_CHAIN_BOOTS.get(),
           DawnItemRegistry.UNDYING_CHAIN_MEMORY.get());
    }

    private static void onRegisterAdditionalModels(ModelEvent.RegisterAdditional event) {
        // Models listed in ModelEvent.RegisterAdditional are loaded and baked even when no block
        // state or item definition refers to them. This is how the pearl's icon model becomes
        // available to its renderer.
        event.register(net.tallanor.dots.client.renderer.EssencePearlRenderer.ICON_MODEL);
    }

    private static void onRegisterMenuScreens(net.neoforged.neoforge.client.event.RegisterMenuScreensEvent event) {
        // This pairs the shelf menu type with a screen factory, so a ShelfScreen opens on the
        // client whenever a shelf menu is opened for the player.
        event.register(DawnMenuRegistry.SHELF.get(),
                net.tallanor.dots.client.screen.ShelfScreen::new);
    }

    private static void onRegisterParticleFactories(RegisterParticleProvidersEvent event) {
        // With registerSpriteSet, the provider is built from the sprite set loaded for this
        // particle type, which gives it the particle's textures.
        event.registerSpriteSet(DawnParticleRegistry.MEMORY_SPARK.get(),
                MemorySparkParticle.Provider::new);
    }

    private static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Block entity renderers are keyed by block entity type and entity renderers by entity
        // type. Each constructor reference receives the renderer context the event supplies.
        event.registerBlockEntityRenderer(DawnBlockEntityRegistry.GATEWAY.get(),
                GatewayBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(DawnBlockEntityRegistry.SHELF.get(),
                net.tallanor.dots.client.renderer.ShelfBlockEntityRenderer::new);
        event.registerEntityRenderer(DawnEntityRegistry.CURSED_WRAITH.get(),
                CursedWraithRenderer::new);
        event.registerEntityRenderer(DawnEntityRegistry.AWAKENED_HUMAN.get(),
                AwakenedHumanRenderer::new);
        event.registerEntityRenderer(DawnEntityRegistry.AWAKENED_VILLAGER.get(),
                AwakenedVillagerRenderer::new);
        event.registerEntityRenderer(DawnEntityRegistry.CARAPACE_SCAVENGER.get(),
                CarapaceScavengerRenderer::new);
        event.registerEntityRenderer(DawnEntityRegistry.DREAD_WOLF.get(),
                DreadWolfRenderer::new);
        event.registerEntityRenderer(DawnEntityRegistry.CURSED_HERALD.get(),
                CursedHeraldRenderer::new);
        event.registerEntityRenderer(DawnEntityRegistry.CHAIN_WORM.get(),
                ChainWormRenderer::new);
        event.registerEntityRenderer(DawnEntityRegistry.DROWNED_WARRIOR.get(),
                DrownedWarriorRenderer::new);
        event.registerEntityRenderer(DawnEntityRegistry.DROWNED_OUTCAST.get(),
                DrownedOutcastRenderer::new);
    }

    private static void onRegisterDimensionEffects(RegisterDimensionSpecialEffectsEvent event) {
        // Each effects object is keyed by a namespaced id. A dimension type whose effects field
        // names that id gets these sky and fog effects.
        event.register(
                ResourceLocation.fromNamespaceAndPath("dots", "dream_realm"),
                new DreamRealmSpecialEffects());
        event.register(
                ResourceLocation.fromNamespaceAndPath("dots", "soul_sea"),
                new SoulSeaSpecialEffects());

    }

    private static void onKeyInput(InputEvent.Key event) {
        // The event itself is not passed on; KeybindHandler reads the key mappings' state on its
        // own.
        KeybindHandler.onKeyInput();
    }

    private static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        // When KeybindHandler reports it used the scroll, cancelling stops the game from also
        // applying it, for example to the hotbar slot.
        if (KeybindHandler.onMouseScroll(event.getScrollDeltaY())) {
            event.setCanceled(true);
        }
    }

    /**
     * A main-hand attack or use key press in the Soul Sea, with no screen open, opens the
     * info screen for the bubble picked along the player's view and consumes the click.
     * If no bubble is hit, the click passes through.
     */
    private static void onSoulSeaBubbleClicked(InputEvent.InteractionKeyMappingTriggered event) {
        // The event also fires for the pick-block key, and that case is ignored here.
        if (!event.isAttack() && !event.isUseItem()) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        net.minecraft.client.player.LocalPlayer player = mc.player;
        if (player == null || mc.level == null) return;
        // Bubbles are only picked in the Soul Sea dimension; anywhere else, the click goes through
        // to normal handling.
        if (!mc.level.dimension().equals(net.tallanor.dots.registry.DawnDimensionRegistry.SOUL_SEA_KEY)) return;
        // Don't stack the info screen on top of an already open screen.
        if (mc.screen != null) return;

        // The same partial tick feeds the animation time and the eye position and view vector.
        // This keeps the pick in step with what was drawn in the current frame.
        float partialTick = mc.getTimer().getGameTimeDeltaPartialTick(false);
        float ticks = net.tallanor.dots.client.renderer.soulsea.SoulSeaBubbleRingRenderer.currentTicks(partialTick);
        // The search distance comes from the player's entity interaction range attribute, so
        // anything that changes that reach also changes bubble picking.
        double reach = player.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ENTITY_INTERACTION_RANGE);
        net.tallanor.dots.client.renderer.bubble.BubbleContent found =
                net.tallanor.dots.client.renderer.soulsea.SoulSeaBubbleRingRenderer.pick(
                        mc.level.dimension(), player.getEyePosition(partialTick), player.getViewVector(partialTick),
                        ticks, reach);
        if (found == null) return;

        // Hold the bubble ring animation where the player picked it while the screen is open.
        net.tallanor.dots.client.renderer.soulsea.SoulSeaBubbleRingRenderer.pause(partialTick);
        // Pausing happens before the screen opens, so the animation is held at the moment of the
        // click.
        mc.setScreen(new net.tallanor.dots.client.screen.BubbleInfoScreen(found));
        // Cancelling keeps the click from also becoming a normal attack or item use.
        event.setCanceled(true);
    }
}
