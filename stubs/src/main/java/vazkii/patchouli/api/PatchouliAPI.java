package vazkii.patchouli.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import vazkii.patchouli.common.item.PatchouliDataComponents;
import vazkii.patchouli.common.item.PatchouliItems;

/** Stand-in for Patchouli's PatchouliAPI: hands out guide book stacks that name their book. */
public class PatchouliAPI {
    private static final IPatchouliAPI INSTANCE = book -> {
        ItemStack stack = new ItemStack(PatchouliItems.BOOK);
        stack.set(PatchouliDataComponents.BOOK, book);
        return stack;
    };

    public static IPatchouliAPI get() {
        return INSTANCE;
    }

    public interface IPatchouliAPI {
        ItemStack getBookStack(ResourceLocation book);
    }
}
