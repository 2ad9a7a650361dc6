package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** Stand-in for Minecraft's RegistryFriendlyByteBuf: the FriendlyByteBuf that play payloads (and item stacks) are coded in. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
