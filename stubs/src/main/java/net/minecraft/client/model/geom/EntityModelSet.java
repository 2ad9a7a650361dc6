package net.minecraft.client.model.geom;

/** Stand-in for Minecraft's EntityModelSet: bakes model layers (into empty part trees, as no layer definitions are loaded). */
public class EntityModelSet {
    public ModelPart bakeLayer(ModelLayerLocation location) {
        // Any layer gives a fresh part here, while Minecraft throws for a layer it has no
        // definition for.
        return new ModelPart();
    }
}
