package net.tallanor.dots.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.tallanor.dots.client.model.EssencePearlModel;
import net.tallanor.dots.memories.consumables.EssencePearlMemory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * The Essence Pearl: the geo model in hand, on the ground and in frames, and a flat icon model
 * in inventories and other GUI slots, where the small 3D pearl reads poorly.
 */
public class EssencePearlRenderer extends GeoItemRenderer<EssencePearlMemory> {

    /** The flat GUI icon, loaded as an additional model (see {@code ClientModBusEvents}). */
    public static final ModelResourceLocation ICON_MODEL = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("dots", "item/essence_pearl_icon"));

    public EssencePearlRenderer() {
        super(new EssencePearlModel());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext transformType, PoseStack poseStack,
                             MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        if (transformType == ItemDisplayContext.GUI) {
            // The item renderer has already placed the unit cube, so the icon's quads go in as they are.
            Minecraft mc = Minecraft.getInstance();
            BakedModel icon = mc.getModelManager().getModel(ICON_MODEL);
            mc.getItemRenderer().renderModelLists(icon, stack, packedLight, packedOverlay, poseStack,
                    bufferSource.getBuffer(Sheets.translucentCullBlockSheet()));
            return;
        }
        super.renderByItem(stack, transformType, poseStack, bufferSource, packedLight, packedOverlay);
    }
}
