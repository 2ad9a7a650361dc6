package net.tallanor.dots.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.tallanor.dots.entities.AwakenedHumanEntity;
import net.tallanor.dots.entities.AwakenedVillagerEntity;
import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.CrossedArmsItemLayer;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Draws an Awakened Villager with the villager model, in the villager version of the Awakened
 * skin its synced skin id picks (the same ids as {@link AwakenedHumanEntity#SKIN_IDS}). The held
 * item shows in its crossed arms, as a wandering trader's does, so a hostile villager's weapon
 * is visible.
 */
public class AwakenedVillagerRenderer extends MobRenderer<AwakenedVillagerEntity, VillagerModel<AwakenedVillagerEntity>> {

    /** Villagers are drawn a sixteenth smaller than their model, as vanilla's are. */
    private static final float VILLAGER_SCALE = 0.9375f;

    /** One texture per entry of {@link AwakenedHumanEntity#SKIN_IDS}, in the same order. */
    private static final List<ResourceLocation> SKINS = AwakenedHumanEntity.SKIN_IDS.stream()
            .map(id -> ResourceLocation.fromNamespaceAndPath("dots", "textures/entity/awakened_villager/" + id + ".png"))
            .toList();

    public AwakenedVillagerRenderer(EntityRendererProvider.Context context) {
        super(context, new VillagerModel<>(context.bakeLayer(ModelLayers.VILLAGER)), 0.5f);
        this.addLayer(new CustomHeadLayer<>(this, context.getModelSet(), context.getItemInHandRenderer()));
        this.addLayer(new CrossedArmsItemLayer<>(this, context.getItemInHandRenderer()));
    }

    @Override
    public @NotNull ResourceLocation getTextureLocation(AwakenedVillagerEntity entity) {
        return SKINS.get(Math.floorMod(entity.getSkinId(), SKINS.size()));
    }

    @Override
    protected void scale(AwakenedVillagerEntity entity, PoseStack poseStack, float partialTick) {
        poseStack.scale(VILLAGER_SCALE, VILLAGER_SCALE, VILLAGER_SCALE);
    }
}
