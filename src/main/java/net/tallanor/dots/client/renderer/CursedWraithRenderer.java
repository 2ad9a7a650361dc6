/*
 * Draws the cursed wraith as a translucent player model wearing a player skin, visible only to the
 * client whose player UUID the entity carries. The texture lookup feeds both render and
 * getRenderType. render builds its own pose and colour and draws the model directly rather than
 * calling the parent's render. Opacity grows with that player's madness from the SOUL_CORE
 * attachment and pulses slightly over time.
 */
package net.tallanor.dots.client.renderer;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Optional;
import java.util.UUID;

import net.tallanor.dots.entities.CursedWraithEntity;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

public class CursedWraithRenderer extends LivingEntityRenderer<CursedWraithEntity, PlayerModel<CursedWraithEntity>> {

    public CursedWraithRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER), false), 0.5f);
    }

    @Override
    public @NotNull ResourceLocation getTextureLocation(CursedWraithEntity entity) {
        Optional<UUID> uuidOpt = entity.getSoSUUID();

        // A wraith with no linked UUID falls back to the default player skin.
        if (uuidOpt.isEmpty()) {
            return DefaultPlayerSkin.getDefaultTexture();
        }
        UUID uuid = uuidOpt.get();
        Minecraft mc = Minecraft.getInstance();
        Player localPlayer = mc.player;

        // When the link is the local player, the default skin chosen from that UUID is used
        // instead of a skin-manager lookup.
        if (localPlayer != null && uuid.equals(localPlayer.getUUID())) {
            return DefaultPlayerSkin.get(localPlayer.getUUID()).texture();
        }
        // Any other linked UUID gets a profile built from the UUID and the fixed name "wraith",
        // and the skin manager resolves its skin from that.
        GameProfile profile = new GameProfile(uuid, "wraith");
        return mc.getSkinManager().getInsecureSkin(profile).texture();
    }

    @Override
    public boolean shouldRender(@NotNull CursedWraithEntity entity, @NotNull Frustum frustum, double x, double y, double z) {
        Player localPlayer = Minecraft.getInstance().player;
        if (localPlayer == null) return false;

        // An empty UUID, or one that is not the local player's, yields false before frustum
        // culling is even checked.
        return entity.getSoSUUID().map(localPlayer.getUUID()::equals).orElse(false) &&
                super.shouldRender(entity, frustum, x, y, z);
    }

    @Override
    public void render(CursedWraithEntity pEntity, float pEntityYaw, float pPartialTicks, PoseStack pMatrixStack, MultiBufferSource pBuffer, int pPackedLight) {
        // Opacity used when the linked player cannot be found in the client level.
        float alpha = 0.4f;

        Player owner = null;

        if (Minecraft.getInstance().level != null) {
            owner = pEntity.getSoSUUID().map(Minecraft.getInstance().level::getPlayerByUUID).orElse(null);
        }

        if (owner != null) {
            SoulCoreComponent soul = owner.getData(PlayerDataAttachments.SOUL_CORE);
            float madness = (float) soul.getMadness();
            // Madness divided by 100 is the lerp factor, so 0 gives 0.4 and 100 gives 1.0; for
            // example 50 gives 0.7.
            float maxAlpha = madness / 100.0f;
            float dynamicAlpha = Mth.lerp(maxAlpha, 0.4f, 1.0f);
            // The sine adds a pulse of plus or minus 0.05 that repeats about every 12.6 ticks; the
            // clamp then holds the result in 0.1 to 1.0, which also caps madness above 100.
            alpha = dynamicAlpha + (float) Math.sin((pEntity.tickCount + pPartialTicks) * 0.5f) * 0.05f;
            alpha = Mth.clamp(alpha, 0.1f, 1.0f);
        }

        // White RGB leaves the skin colours unchanged, so only alpha varies; an alpha of 0.7
        // becomes 178.
        int color = FastColor.ARGB32.color(
                (int) (alpha * 255),
                0xFF,
                0xFF,
                0xFF
        );

        pMatrixStack.pushPose();
        float bodyRot = Mth.rotLerp(pPartialTicks, pEntity.yBodyRotO, pEntity.yBodyRot);
        pMatrixStack.mulPose(Axis.YP.rotationDegrees(180.0F - bodyRot));
        float scaler = 15.0f / 16.0f;
        // Negative X and Y scale flips the model into player-model orientation, and 15/16 shrinks
        // it slightly.
        pMatrixStack.scale(-scaler, -scaler, scaler);
        // Shift the player model down so it lines up with the entity's position
        pMatrixStack.translate(0, -1.5010F, 0);
        RenderType transparentRenderType = RenderType.entityTranslucent(getTextureLocation(pEntity));
        VertexConsumer vertexBuilder = pBuffer.getBuffer(transparentRenderType);
        // Limb swing values of 0 keep the limbs still; the head turns by its yaw relative to the
        // body and by the entity's pitch.
        model.setupAnim(pEntity, 0, 0, pEntity.tickCount + pPartialTicks,
                pEntity.getYHeadRot() - pEntity.yBodyRot, pEntity.getXRot());
        model.renderToBuffer(pMatrixStack, vertexBuilder, pPackedLight, OverlayTexture.NO_OVERLAY, color);
        pMatrixStack.popPose();
    }

    @Override
    protected boolean isShaking(CursedWraithEntity entity) {
        // Returns true only when the level is a ServerLevel and the linked player there has
        // madness above 80; every other case returns false.
        if (entity.level() instanceof ServerLevel serverLevel) {

            Optional<UUID> uuidOpt = entity.getSoSUUID();

            if (uuidOpt.isEmpty()) {
                return false;
            }

            UUID uuid = uuidOpt.get();
            Player player = serverLevel.getPlayerByUUID(uuid);

            if (player == null) {
                return false;
            }
            var soulCore = player.getData(PlayerDataAttachments.SOUL_CORE);
            return soulCore.getMadness() > 80;
        }

        return false;
    }

    @Override
    protected @NotNull RenderType getRenderType(CursedWraithEntity entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        // Every flag is ignored, so this always returns the translucent type for the wraith's
        // skin.
        ResourceLocation texture = getTextureLocation(entity);
        return RenderType.entityTranslucent(texture);
    }
}
