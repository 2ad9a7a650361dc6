/*
 * Spawn group data that hands one leader UUID to every mob spawned in the same group.
 */
package net.tallanor.dots.group;

import java.util.UUID;

import net.minecraft.world.entity.SpawnGroupData;

public record FixedLeaderSpawnData(UUID leaderId) implements SpawnGroupData {
}
