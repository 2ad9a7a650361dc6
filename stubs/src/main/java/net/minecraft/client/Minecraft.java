/*
 * Creates one client on first use, with a fixed window and renderers. tick runs the queued tasks,
 * then the screen or the attack and use keys, then particles, all between the tick events.
 * renderFrame advances a 20 ticks per second timer and renders between the frame events.
 */
package net.minecraft.client;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nullable;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Stand-in for Minecraft's Minecraft: the client singleton with its player, level, options, screen, font, window and renderers. */
public class Minecraft {
    public static final boolean ON_OSX = System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("mac");
    private static Minecraft instance;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer;
    public final LevelRenderer levelRenderer;
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final Gui gui = new Gui(this);
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    public boolean smartCull = true;
    /**
     * The window is fixed at 854 by 480 pixels with GUI scale 2, unlike the game, which sizes it
     * from the real window.
     */
    private final Window window = new Window(854, 480, 2.0);
    private RenderTarget mainRenderTarget;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ModelManager modelManager = new ModelManager();
    private final SoundManager soundManager = new SoundManager();
    private final SkinManager skinManager = new SkinManager();
    private final BlockColors blockColors = new BlockColors();
    private final ItemColors itemColors = new ItemColors();
    @Nullable
    private Entity cameraEntity;
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer(20.0F, System.currentTimeMillis());

    private Minecraft() {
        this.gameRenderer = new GameRenderer(this);
        this.levelRenderer = new LevelRenderer(this, entityRenderDispatcher, blockEntityRenderDispatcher, renderBuffers);
        this.mainRenderTarget = new TextureTarget(window.getWidth(), window.getHeight(), true, ON_OSX);
    }

    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();

    public void execute(Runnable task) {
        pendingTasks.add(task);
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = pendingTasks.poll()) != null) {
            task.run();
        }
    }

    // one client tick as runTick drives it: the queued tasks first, then the tick between ClientTickEvent.Pre and Post
    public void tick() {
        runAllTasks();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) {
            screen.tick();
        } else if (player != null) {
            handleKeybinds();
        }
        particleEngine.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    // the attack and use keys: each click is offered to InputEvent.InteractionKeyMappingTriggered before the game acts
    private void handleKeybinds() {
        // Only the event is posted for each click; no attack or item use follows, unlike the game.
        while (options.keyAttack.consumeClick()) {
            NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(options.keyAttack, InteractionHand.MAIN_HAND));
        }
        while (options.keyUse.consumeClick()) {
            for (InteractionHand hand : InteractionHand.values()) {
                if (NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(options.keyUse, hand)).isCanceled()) {
                    break;
                }
            }
        }
    }

    // one frame as runTick draws it: RenderFrameEvent.Pre, the level and GUI, then RenderFrameEvent.Post
    public void renderFrame(boolean renderLevel) {
        // The whole ticks this returns are dropped, so game ticks run only when tick is called,
        // unlike the game's loop, which ticks once for each one.
        timer.advanceTime(System.currentTimeMillis());
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(timer));
        gameRenderer.render(timer, renderLevel);
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post(timer));
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public void setScreen(@Nullable Screen guiScreen) {
        if (guiScreen == null && level == null) {
            guiScreen = new TitleScreen();
        }
        Screen old = screen;
        if (guiScreen != null) {
            ScreenEvent.Opening event = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(guiScreen));
            if (event.isCanceled()) {
                return;
            }
            guiScreen = event.getNewScreen();
        }
        if (old != null && guiScreen != old) {
            old.removed();
        }
        screen = guiScreen;
        if (guiScreen != null) {
            KeyMapping.releaseAll();
            guiScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    // builds the entity and block entity renderers from the registered providers, as a resource reload does
    public CompletableFuture<Void> reloadResourcePacks() {
        // The renderers are built at once and an already completed future is returned, unlike the
        // game, which reloads resource packs in the background.
        entityRenderDispatcher.onResourceManagerReload(new EntityRendererProvider.Context(entityRenderDispatcher, itemRenderer,
                blockRenderer, itemInHandRenderer, modelManager, entityModels, font));
        blockEntityRenderDispatcher.onResourceManagerReload(new BlockEntityRendererProvider.Context(blockEntityRenderDispatcher,
                blockRenderer, itemRenderer, entityRenderDispatcher, entityModels, font));
        return CompletableFuture.completedFuture(null);
    }

    public DeltaTracker.Timer getTimer() {
        return timer;
    }

    public void setLevel(@Nullable ClientLevel level) {
        this.level = level;
        particleEngine.setLevel(level);
    }

    public void disconnect(Screen nextScreen) {
        if (player != null) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        }
        level = null;
        player = null;
        cameraEntity = null;
        particleEngine.setLevel(null);
        setScreen(nextScreen);
    }

    public Window getWindow() {
        return window;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public ItemColors getItemColors() {
        return itemColors;
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    public void setCameraEntity(@Nullable Entity viewingEntity) {
        this.cameraEntity = viewingEntity;
    }

    @Nullable
    public Entity getCameraEntity() {
        return cameraEntity;
    }
}
