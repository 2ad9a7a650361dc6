/*
 * Both methods draw nothing here, whereas Minecraft renders the stack's baked model into the
 * buffer.
 */
package net.minecraft.client.renderer.entity;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's ItemRenderer: rendering an item stack is a no-op. */
public class ItemRenderer {
    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int combinedLight, int combinedOverlay,
                             PoseStack poseStack, MultiBufferSource bufferSource, @Nullable Level level, int seed) {
    }

    public void renderModelLists(BakedModel model, ItemStack stack, int combinedLight, int combinedOverlay,
                                 PoseStack poseStack, VertexConsumer buffer) {
    }
}
