package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's ServerLevelAccessor: a server-side level view that knows its ServerLevel. */
public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();

    // The stand-in's entities carry no passengers, so only the entity itself is added.
    default void addFreshEntityWithPassengers(Entity entity) {
        getLevel().addFreshEntity(entity);
    }
}
