package net.minecraft.client.renderer.blockentity;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Stand-in for Minecraft's BlockEntityRenderDispatcher: finds the renderer of a block entity. */
public class BlockEntityRenderDispatcher {
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = Map.of();

    public void onResourceManagerReload(BlockEntityRendererProvider.Context context) {
        this.renderers = BlockEntityRenderers.createEntityRenderers(context);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.getType());
    }
}
