/*
 * Sends the owning player's full soul core state to the client: five doubles for essence, its
 * maximum, saturation, its maximum and essence regeneration, an int for madness, and two
 * count-prefixed item stack lists for memories and summoned memories. It needs a
 * RegistryFriendlyByteBuf because ItemStack.STREAM_CODEC encodes stacks with registry access.
 * Handle forwards the packet to a static consumer set through setClientHandler.
 */
package net.tallanor.dots.network.packets.S2C;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

/**
 * Server -> Client: sync full soul core state to the owning player.
 */
public class S2CSyncSoulCorePacket {
    public final double soulEssence;
    public final double maxSoulEssence;
    public final double soulSaturation;
    public final double maxSoulSaturation;
    public final double soulEssenceRegen;
    public final int madness;
    public final List<ItemStack> memories;
    public final List<ItemStack> summonedMemories;

    public S2CSyncSoulCorePacket(double soulEssence, double maxSoulEssence,
                                 double soulSaturation, double maxSoulSaturation,
                                 double soulEssenceRegen, int madness,
                                 List<ItemStack> memories, List<ItemStack> summonedMemories) {
        this.soulEssence = soulEssence;
        this.maxSoulEssence = maxSoulEssence;
        this.soulSaturation = soulSaturation;
        this.maxSoulSaturation = maxSoulSaturation;
        this.soulEssenceRegen = soulEssenceRegen;
        this.madness = madness;
        // The lists are rebuilt from copies, so later changes to the caller's stacks don't alter
        // what this packet sends; a null list becomes an empty one.
        this.memories = new ArrayList<>();
        if (memories != null) for (ItemStack s : memories) this.memories.add(s.copy());
        this.summonedMemories = new ArrayList<>();
        if (summonedMemories != null) for (ItemStack s : summonedMemories) this.summonedMemories.add(s.copy());
    }

    public static void encode(S2CSyncSoulCorePacket msg, RegistryFriendlyByteBuf buf) {
        buf.writeDouble(msg.soulEssence);
        buf.writeDouble(msg.maxSoulEssence);
        buf.writeDouble(msg.soulSaturation);
        buf.writeDouble(msg.maxSoulSaturation);
        buf.writeDouble(msg.soulEssenceRegen);
        buf.writeInt(msg.madness);
        // Each list is an int count followed by that many stacks; with two memories and none
        // summoned, the tail is 2, stack, stack, 0.
        buf.writeInt(msg.memories.size());
        for (ItemStack s : msg.memories) ItemStack.STREAM_CODEC.encode(buf, s);
        buf.writeInt(msg.summonedMemories.size());
        for (ItemStack s : msg.summonedMemories) ItemStack.STREAM_CODEC.encode(buf, s);
    }

    /**
     * Reads must follow encode's order exactly: five doubles, madness, then each list's count
     * before its stacks.
     */
    public static S2CSyncSoulCorePacket decode(RegistryFriendlyByteBuf buf) {
        double essence = buf.readDouble();
        double maxEssence = buf.readDouble();
        double sat = buf.readDouble();
        double maxSat = buf.readDouble();
        double regen = buf.readDouble();
        int madness = buf.readInt();
        int memCount = buf.readInt();
        List<ItemStack> memories = new ArrayList<>();
        for (int i = 0; i < memCount; i++) memories.add(ItemStack.STREAM_CODEC.decode(buf));
        int summCount = buf.readInt();
        List<ItemStack> summoned = new ArrayList<>();
        for (int i = 0; i < summCount; i++) summoned.add(ItemStack.STREAM_CODEC.decode(buf));
        // Going through the constructor copies the freshly decoded stacks a second time.
        return new S2CSyncSoulCorePacket(essence, maxEssence, sat, maxSat, regen, madness, memories, summoned);
    }

    // Handle — client-only side effect
    private static java.util.function.Consumer<S2CSyncSoulCorePacket> clientHandler = msg -> {};
    public static void setClientHandler(java.util.function.Consumer<S2CSyncSoulCorePacket> handler) {
        clientHandler = handler;
    }
    public static void handle(S2CSyncSoulCorePacket msg) {
        clientHandler.accept(msg);
    }
}
