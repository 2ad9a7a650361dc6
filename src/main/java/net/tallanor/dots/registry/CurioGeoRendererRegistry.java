/*
 * Maps items to a GeckoLib model plus x, y and z offsets for rendering. The map is a plain static
 * HashMap: registering an item again replaces its data, and getModelData returns null for an item
 * that was never registered.
 */
package net.tallanor.dots.registry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;

import software.bernie.geckolib.model.GeoModel;

public class CurioGeoRendererRegistry {
    private static final Map<Item, CurioModelData> registry = new HashMap<>();

    public static void registerCurio(Item item, CurioModelData modelData) {
        registry.put(item, modelData);
    }

    public static CurioModelData getModelData(Item item) {
        return registry.get(item);
    }

    /**
     * Immutable holder whose offsets are stored exactly as passed, with no defaults or scaling.
     */
    public static class CurioModelData {
        private final GeoModel model;
        private final float xOffset;
        private final float yOffset;
        private final float zOffset;

        public CurioModelData(GeoModel model, float xOffset, float yOffset, float zOffset) {
            this.model = model;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            this.zOffset = zOffset;
        }

        public GeoModel getModel() { return model; }
        public float getXOffset() { return xOffset; }
        public float getYOffset() { return yOffset; }
        public float getZOffset() { return zOffset; }
    }
}
