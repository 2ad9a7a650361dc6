/*
 * Wraps an item stack so it can be stored as a data component and sent over the network, with both
 * codecs built from the item stack codecs.
 */
package net.tallanor.dots.items;

import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public record MemoryPayload(ItemStack stack) {
    public static final Codec<MemoryPayload> CODEC = ItemStack.CODEC.xmap(MemoryPayload::new, MemoryPayload::stack);
    public static final StreamCodec<RegistryFriendlyByteBuf, MemoryPayload> STREAM_CODEC =
            ItemStack.STREAM_CODEC.map(MemoryPayload::new, MemoryPayload::stack);

    /**
     * Equality is by content through ItemStack.matches: same count, item and components.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MemoryPayload other)) return false;
        return ItemStack.matches(this.stack, other.stack);
    }

    /**
     * The hash ignores count, which still agrees with equals, since matching stacks share item and
     * components.
     */
    @Override
    public int hashCode() {
        return ItemStack.hashItemAndComponents(this.stack);
    }
}
