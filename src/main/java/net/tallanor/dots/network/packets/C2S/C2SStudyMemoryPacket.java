/*
 * Starts a timed study of one enchantment on a memory held in the player's soul core. The sent
 * stack is used only to find the archived memory. The handler requires Rune Sense, confirms the
 * enchantment is on the archived stack and is not yet discovered, and only then starts the study
 * timer with that archived stack. Each failing check returns silently, except the Rune Sense
 * check, which shows a gray action-bar message.
 */
package net.tallanor.dots.network.packets.C2S;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.helpers.MemoryHelper;
import net.tallanor.dots.helpers.RuneSenseHelper;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SorceryComponent;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class C2SStudyMemoryPacket {
    private static final int STUDY_TIME_TICKS = 100; // ~5 seconds
    private final ItemStack memoryStack;
    private final ResourceLocation enchantmentId;

    public C2SStudyMemoryPacket(ItemStack memoryStack, ResourceLocation enchantmentId) {
        this.memoryStack = memoryStack;
        this.enchantmentId = enchantmentId;
    }

    /**
     * The stack goes first, through the registry-aware codec, then the id; decode must read them
     * in the same order.
     */
    public static void encode(C2SStudyMemoryPacket pkt, RegistryFriendlyByteBuf buf) {
        ItemStack.STREAM_CODEC.encode(buf, pkt.memoryStack);
        buf.writeResourceLocation(pkt.enchantmentId);
    }

    public static C2SStudyMemoryPacket decode(RegistryFriendlyByteBuf buf) {
        ItemStack stack = ItemStack.STREAM_CODEC.decode(buf);
        ResourceLocation enchantmentId = buf.readResourceLocation();
        return new C2SStudyMemoryPacket(stack, enchantmentId);
    }

    public static void handle(C2SStudyMemoryPacket pkt, ServerPlayer sender) {
        // Rune Sense check: player must be able to analyze memories
        if (!RuneSenseHelper.hasRuneSense(sender)) {
            sender.displayClientMessage(Component.literal("You lack the Rune Sense to study this enchantment.")
                .withStyle(ChatFormatting.GRAY), true);
            return;
        }

        // Verify the memory exists in the player's soul core
        SoulCoreComponent soulCore = sender.getData(PlayerDataAttachments.SOUL_CORE.get());
        // The archived stack itself, not a copy, is what the enchantment check and the study timer
        // receive.
        ItemStack stored = soulCore.getMemories().stream()
            .filter(stack -> MemoryHelper.isSameMemory(stack, pkt.memoryStack))
            .findFirst()
            .orElse(null);
        if (stored == null) return;

        // Verify the memory stack contains the specified enchantment
        if (!EnchantmentHelper.getMemoryEnchantments(stored).contains(pkt.enchantmentId)) return;

        // Check if already discovered
        SorceryComponent sorcery = sender.getData(PlayerDataAttachments.SORCERY.get());
        // When the registry has no entry for the id, the name line below falls back to the id's
        // path.
        AbstractEnchantment enchantment = EnchantmentRegistry.get(pkt.enchantmentId);
        if (sorcery.hasDiscoveredEnchantment(enchantment)) return;

        // Start the study timer
        sorcery.startStudyingEnchantment(sender, stored, pkt.enchantmentId, STUDY_TIME_TICKS);

        String name = (enchantment != null) ? enchantment.getName() : pkt.enchantmentId.getPath();
        // The true flag shows the text above the hotbar instead of in chat.
        sender.displayClientMessage(Component.literal("You study " + name + ", tracing the lattice of its runes...")
            .withStyle(ChatFormatting.LIGHT_PURPLE), true);
    }
}
