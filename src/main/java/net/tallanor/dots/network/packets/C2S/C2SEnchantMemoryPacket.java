/*
 * A client-to-server message carrying a flag and an enchantment id. encode and decode write and
 * read the same two fields in the same order. handle then applies the request to whatever item the
 * sender holds in the main hand, through the mod's EnchantmentHelper.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.helpers.EnchantmentHelper;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** The Enchant screen implanted ({@code add}) or removed an enchantment on the held memory. */
public class C2SEnchantMemoryPacket {
    private final boolean add;
    private final ResourceLocation enchantmentId;

    public C2SEnchantMemoryPacket(boolean add, ResourceLocation enchantmentId) {
        this.add = add;
        this.enchantmentId = enchantmentId;
    }

    public static void encode(C2SEnchantMemoryPacket pkt, RegistryFriendlyByteBuf buf) {
        // The boolean is written before the id, and decode must read them back in that same order
        // or the fields will be misaligned.
        buf.writeBoolean(pkt.add);
        buf.writeResourceLocation(pkt.enchantmentId);
    }

    public static C2SEnchantMemoryPacket decode(RegistryFriendlyByteBuf buf) {
        return new C2SEnchantMemoryPacket(buf.readBoolean(), buf.readResourceLocation());
    }

    public static void handle(C2SEnchantMemoryPacket pkt, ServerPlayer sender) {
        ItemStack mainHand = sender.getMainHandItem();
        // An empty main hand makes the request do nothing.
        if (mainHand.isEmpty()) return;
        // true adds the enchantment and false removes it; the change is made directly on the held
        // stack.
        if (pkt.add) {
            EnchantmentHelper.addMemoryEnchantment(mainHand, pkt.enchantmentId);
        } else {
            EnchantmentHelper.removeMemoryEnchantment(mainHand, pkt.enchantmentId);
        }
    }
}
