package net.minecraft.client;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nullable;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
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

/** Stand-in for Minecraft's Minecraft: the client singleton with its player, level, options, screen, font, window and renderers. */
public class Minecraft {
    public static final boolean ON_OSX = System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("mac");
    private static Minecraft instance;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer;
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final ParticleEngine particleEngine = new ParticleEngine();
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    public boolean smartCull = true;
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
    @Nullable
    private Entity cameraEntity;
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer(20.0F, System.currentTimeMillis());

    private Minecraft() {
        this.gameRenderer = new GameRenderer(this);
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

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public void setScreen(@Nullable Screen guiScreen) {
        if (screen != null && guiScreen != screen) {
            screen.removed();
        }
        screen = guiScreen;
        if (guiScreen != null) {
            guiScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    // builds the entity and block entity renderers from the registered providers, as a resource reload does
    public CompletableFuture<Void> reloadResourcePacks() {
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
