package vazkii.patchouli.common.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for Patchouli's PatchouliDataComponents: the component naming the book a guide book stack opens. */
public final class PatchouliDataComponents {
    /**
     * Built without a codec, so this component is not saved or synced, unlike Patchouli's own.
     */
    public static final DataComponentType<ResourceLocation> BOOK = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            ResourceLocation.fromNamespaceAndPath("patchouli", "book"), DataComponentType.<ResourceLocation>builder().build());
}
