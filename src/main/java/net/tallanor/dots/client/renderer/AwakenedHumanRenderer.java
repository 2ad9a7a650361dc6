package net.tallanor.dots.client.renderer;

import java.util.List;

import net.tallanor.dots.entities.AwakenedHumanEntity;
import net.minecraft.client.model.HumanoidArmorModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Draws an Awakened Human as a player: the player model wearing one of the Awakened skins
 * (picked by the entity's synced skin id), with its held weapon, head item and armour.
 */
public class AwakenedHumanRenderer extends HumanoidMobRenderer<AwakenedHumanEntity, PlayerModel<AwakenedHumanEntity>> {

    /** One texture per entry of {@link AwakenedHumanEntity#SKIN_IDS}, in the same order. */
    private static final List<ResourceLocation> SKINS = AwakenedHumanEntity.SKIN_IDS.stream()
            .map(id -> ResourceLocation.fromNamespaceAndPath("dots", "textures/entity/awakened_human/" + id + ".png"))
            .toList();

    public AwakenedHumanRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER), false), 0.5f);
        this.addLayer(new HumanoidArmorLayer<>(this,
                new HumanoidArmorModel<>(context.bakeLayer(ModelLayers.PLAYER_INNER_ARMOR)),
                new HumanoidArmorModel<>(context.bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR)),
                context.getModelManager()));
    }

    @Override
    public @NotNull ResourceLocation getTextureLocation(AwakenedHumanEntity entity) {
        return SKINS.get(Math.floorMod(entity.getSkinId(), SKINS.size()));
    }
}
