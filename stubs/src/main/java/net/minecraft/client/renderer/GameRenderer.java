/*
 * No view bobbing or hurt tilt is applied to the camera pose, unlike the game's renderer.
 */
package net.minecraft.client.renderer;

import javax.annotation.Nullable;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** Stand-in for Minecraft's GameRenderer: owns the main camera and light texture and builds projection matrices; shaders are not loaded. */
public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final LightTexture lightTexture = new LightTexture();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * These getters return null here, where the game returns its loaded shaders.
     */
    @Nullable
    public static ShaderInstance getPositionColorShader() {
        return null;
    }

    @Nullable
    public static ShaderInstance getPositionTexColorShader() {
        return null;
    }

    // one frame: the level as the camera entity sees it, then the HUD and the open screen
    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        if (renderLevel && minecraft.level != null && cameraEntity() != null) {
            renderLevel(deltaTracker);
        }
        Window window = minecraft.getWindow();
        int mouseX = (int) (minecraft.mouseHandler.xpos() * window.getGuiScaledWidth() / window.getScreenWidth());
        int mouseY = (int) (minecraft.mouseHandler.ypos() * window.getGuiScaledHeight() / window.getScreenHeight());
        GuiGraphics guiGraphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
        if (renderLevel && minecraft.level != null) {
            minecraft.gui.render(guiGraphics, deltaTracker);
        }
        Screen screen = minecraft.screen;
        if (screen != null) {
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, guiGraphics, mouseX, mouseY, partialTick)).isCanceled()) {
                screen.renderWithTooltip(guiGraphics, mouseX, mouseY, partialTick);
            }
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, guiGraphics, mouseX, mouseY, partialTick));
        }
        guiGraphics.flush();
    }

    public void renderLevel(DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        CameraType cameraType = minecraft.options.getCameraType();
        mainCamera.setup(minecraft.level, cameraEntity(), !cameraType.isFirstPerson(), cameraType.isMirrored(), partialTick);
        Matrix4f projection = getProjectionMatrix(getFov(mainCamera, partialTick, true));
        Matrix4f frustumMatrix = new Matrix4f().rotation(mainCamera.rotation().conjugate(new Quaternionf()));
        minecraft.levelRenderer.prepareCullFrustum(mainCamera.getPosition(), frustumMatrix, projection);
        minecraft.levelRenderer.renderLevel(deltaTracker, false, mainCamera, this, lightTexture, frustumMatrix, projection);
    }

    @Nullable
    private Entity cameraEntity() {
        return minecraft.getCameraEntity() != null ? minecraft.getCameraEntity() : minecraft.player;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public LightTexture lightTexture() {
        return lightTexture;
    }

    public float getDepthFar() {
        return minecraft.options.getEffectiveRenderDistance() * 16 * 4.0F;
    }

    /**
     * This returns only the FOV option or 70, while the game also applies FOV modifiers such as
     * sprinting, narrows the view underwater and changes it on death.
     */
    private double getFov(Camera camera, float partialTick, boolean useFovSetting) {
        return useFovSetting ? minecraft.options.fov().get() : 70.0;
    }

    public Matrix4f getProjectionMatrix(double fov) {
        return new Matrix4f().perspective((float) (fov * (Math.PI / 180.0)),
                (float) minecraft.getWindow().getWidth() / (float) minecraft.getWindow().getHeight(), 0.05F, getDepthFar());
    }
}
