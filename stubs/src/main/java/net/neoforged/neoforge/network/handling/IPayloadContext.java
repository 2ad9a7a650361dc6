package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

/** Stand-in for NeoForge's IPayloadContext: who received a payload (the player on the receiving side) and in which direction. */
public interface IPayloadContext {
    Player player();

    PacketFlow flow();
}
