/*
 * Hooks four NeoForge events, all added by register(). On each player render Pre event, the
 * transformation handler may draw a proxy in place of the player, and the event is then cancelled.
 * A second Pre listener, which does nothing once the event is cancelled, narrows the arms and
 * sleeves of a player whose chest slot holds an AbstractArmorMemory. The Post listener puts their
 * scale back to 1. Logging out is passed straight to the handler.
 */
package net.tallanor.dots.client;

import net.tallanor.dots.client.renderer.TransformationPlayerRenderHandler;
import net.tallanor.dots.memories.types.AbstractArmorMemory;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Bridges NeoForge's player render events to {@link TransformationPlayerRenderHandler},
 * and thins the arms of players wearing an armor memory chestplate.
 */
public final class TransformationPlayerRenderListener {

    private TransformationPlayerRenderListener() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(TransformationPlayerRenderListener::onLoggingOut);
        // Added before the arm listener, so at equal priority the proxy decision and cancel happen
        // before onRenderPlayerArmsPre checks isCanceled().
        NeoForge.EVENT_BUS.addListener(TransformationPlayerRenderListener::onRenderPlayerPre);
        NeoForge.EVENT_BUS.addListener(TransformationPlayerRenderListener::onRenderPlayerArmsPre);
        NeoForge.EVENT_BUS.addListener(TransformationPlayerRenderListener::onRenderPlayerArmsPost);
    }

    private static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        TransformationPlayerRenderHandler.onLoggingOut();
    }

    private static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) {
            return;
        }
        boolean rendered = TransformationPlayerRenderHandler.renderProxy(
                player, event.getPartialTick(), event.getPoseStack(),
                event.getMultiBufferSource(), event.getPackedLight());
        if (rendered) {
            // The proxy was drawn instead, so skip the normal player render.
            event.setCanceled(true);
        }
    }

    // Arm-chestplate arms render ~30% thinner than vanilla.
    private static final float ARM_SCALE = 0.7f;

    /**
     * Looks only at the chest slot's item type; an empty slot holds an empty stack whose item is
     * air, so the result is false.
     */
    private static boolean wearsArmChestplate(AbstractClientPlayer entity) {
        return entity.getItemBySlot(EquipmentSlot.CHEST).getItem() instanceof AbstractArmorMemory;
    }

    private static void setArmScale(PlayerModel<?> model, float scale) {
        // The renderer's model is reused for later draws, so this scale stays until it is reset.
        // Only x and z are scaled, which makes the arm thinner while its length stays the same.
        for (ModelPart part : new ModelPart[]{model.leftArm, model.rightArm, model.leftSleeve, model.rightSleeve}) {
            part.xScale = scale;
            part.zScale = scale;
        }
    }

    private static void onRenderPlayerArmsPre(RenderPlayerEvent.Pre event) {
        // Skipped when the proxy cancelled the render, because Post is then not fired and could
        // not undo the scale.
        if (event.isCanceled() || !(event.getEntity() instanceof AbstractClientPlayer player) || !wearsArmChestplate(player)) {
            return;
        }
        setArmScale((PlayerModel<?>) event.getRenderer().getModel(), ARM_SCALE);
    }

    private static void onRenderPlayerArmsPost(RenderPlayerEvent.Post event) {
        if (!(event.getEntity() instanceof AbstractClientPlayer player) || !wearsArmChestplate(player)) {
            return;
        }
        // Restores the normal 1.0 scale after the draw, under the same chestplate check as Pre, so
        // the next player drawn with this model starts at full width.
        setArmScale((PlayerModel<?>) event.getRenderer().getModel(), 1.0f);
    }
}
