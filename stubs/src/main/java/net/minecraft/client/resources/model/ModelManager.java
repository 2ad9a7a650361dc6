package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's ModelManager: the baked models by location; models that were never baked answer as the missing model. */
public class ModelManager {
    private final BakedModel missingModel = new BakedModel() {
        @Override
        public String toString() {
            return "missing_model";
        }
    };
    private final Map<ModelResourceLocation, BakedModel> bakedRegistry = new HashMap<>();

    public BakedModel getModel(ModelResourceLocation location) {
        return bakedRegistry.getOrDefault(location, missingModel);
    }

    public BakedModel getMissingModel() {
        return missingModel;
    }
}
