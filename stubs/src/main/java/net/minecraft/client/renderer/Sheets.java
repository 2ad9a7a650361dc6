package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.WoodType;

/** Stand-in for Minecraft's Sheets: atlas render types (adding a wood type's sign materials is a no-op; atlases are not built). */
public class Sheets {
    private static final RenderType TRANSLUCENT_CULL_BLOCK_SHEET =
            RenderType.entityTranslucentCull(ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png"));

    public static RenderType translucentCullBlockSheet() {
        return TRANSLUCENT_CULL_BLOCK_SHEET;
    }

    public static void addWoodType(WoodType woodType) {
    }
}
