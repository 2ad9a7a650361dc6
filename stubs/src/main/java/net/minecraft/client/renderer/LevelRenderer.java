/*
 * Only the AFTER_SKY and AFTER_TRANSLUCENT_BLOCKS stages are posted, while the game posts further
 * RenderLevelStageEvent stages, such as after entities and after particles.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;

/** Stand-in for Minecraft's LevelRenderer: a frame sets up fog, runs the entity renderers and posts the RenderLevelStageEvent stages; terrain and sky are not drawn. */
public class LevelRenderer {
    private final Minecraft minecraft;
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final RenderBuffers renderBuffers;
    private Frustum cullingFrustum;

    public LevelRenderer(Minecraft minecraft, EntityRenderDispatcher entityRenderDispatcher,
                         BlockEntityRenderDispatcher blockEntityRenderDispatcher, RenderBuffers renderBuffers) {
        this.minecraft = minecraft;
        this.entityRenderDispatcher = entityRenderDispatcher;
        this.renderBuffers = renderBuffers;
    }

    /**
     * The block light is used as stored, while the game raises it to the block's own light
     * emission and gives emissive blocks full light.
     */
    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        int sky = level.getBrightness(LightLayer.SKY, pos);
        int block = level.getBrightness(LightLayer.BLOCK, pos);
        return sky << 20 | block << 4;
    }

    /**
     * allChanged and setSectionDirty do nothing here, while the game marks chunk sections for
     * rebuilding.
     */
    public void allChanged() {
    }

    public void setSectionDirty(int sectionX, int sectionY, int sectionZ) {
    }

    public void prepareCullFrustum(Vec3 cameraPosition, Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
        cullingFrustum = new Frustum(frustumMatrix, projectionMatrix);
        cullingFrustum.prepare(cameraPosition.x, cameraPosition.y, cameraPosition.z);
    }

    public void renderLevel(DeltaTracker deltaTracker, boolean renderBlockOutline, Camera camera, GameRenderer gameRenderer,
                            LightTexture lightTexture, Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
        ClientLevel level = minecraft.level;
        if (level == null) {
            return;
        }
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        int renderDistanceChunks = minecraft.options.getEffectiveRenderDistance();
        float renderDistance = renderDistanceChunks * 16.0F;
        FogRenderer.setupColor(camera, partialTick, level, renderDistanceChunks, 0.0F);
        FogRenderer.setupFog(camera, FogRenderer.FogMode.FOG_SKY, renderDistance, false, partialTick);
        PoseStack poseStack = new PoseStack();
        poseStack.mulPose(frustumMatrix);
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, poseStack, frustumMatrix, deltaTracker, camera));
        FogRenderer.setupFog(camera, FogRenderer.FogMode.FOG_TERRAIN, Math.max(renderDistance, 32.0F), false, partialTick);

        Vec3 cam = camera.getPosition();
        if (cullingFrustum == null) {
            prepareCullFrustum(cam, frustumMatrix, projectionMatrix);
        }
        MultiBufferSource.BufferSource buffers = renderBuffers.bufferSource();
        for (Entity entity : level.entitiesForRendering()) {
            if (entity == camera.getEntity() && !camera.isDetached()
                    || !entityRenderDispatcher.shouldRender(entity, cullingFrustum, cam.x, cam.y, cam.z)) {
                continue;
            }
            double x = Mth.lerp(partialTick, entity.xOld, entity.getX());
            double y = Mth.lerp(partialTick, entity.yOld, entity.getY());
            double z = Mth.lerp(partialTick, entity.zOld, entity.getZ());
            entityRenderDispatcher.render(entity, x - cam.x, y - cam.y, z - cam.z, Mth.lerp(partialTick, entity.yRotO, entity.getYRot()),
                    partialTick, poseStack, buffers, getLightColor(level, entity.blockPosition()));
        }
        buffers.endBatch();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, poseStack, frustumMatrix,
                deltaTracker, camera));
    }
}
