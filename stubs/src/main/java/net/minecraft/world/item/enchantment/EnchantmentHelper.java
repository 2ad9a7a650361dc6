package net.minecraft.world.item.enchantment;

import java.util.function.Consumer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's EnchantmentHelper: reads and edits the enchantments of item stacks. */
public class EnchantmentHelper {
    public static ItemEnchantments updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> updater) {
        // Always edits ENCHANTMENTS, unlike the game, which edits STORED_ENCHANTMENTS on enchanted
        // books.
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        updater.accept(mutable);
        ItemEnchantments updated = mutable.toImmutable();
        stack.set(DataComponents.ENCHANTMENTS, updated);
        return updated;
    }
}
