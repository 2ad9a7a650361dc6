package net.minecraft.network;

/** Stand-in for Minecraft's PacketListener: the side of a connection that handles the packets it receives. */
public interface PacketListener {
}
