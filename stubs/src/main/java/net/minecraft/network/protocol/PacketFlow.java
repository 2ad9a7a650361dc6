package net.minecraft.network.protocol;

/** Stand-in for Minecraft's PacketFlow: the direction a packet travels. */
public enum PacketFlow {
    SERVERBOUND,
    CLIENTBOUND
}
