package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** Stand-in for Minecraft's Packet: a message of the game protocol, handled by a listener of its side. */
public interface Packet<T extends PacketListener> {
    void handle(T handler);
}
