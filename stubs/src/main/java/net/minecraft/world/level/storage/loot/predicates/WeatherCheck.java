package net.minecraft.world.level.storage.loot.predicates;

import java.util.Optional;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.LootContext;

/** Stand-in for Minecraft's WeatherCheck: a loot condition on the level's rain and thunder. */
public record WeatherCheck(Optional<Boolean> isRaining, Optional<Boolean> isThundering) {
    public boolean test(LootContext context) {
        ServerLevel level = context.getLevel();
        if (isRaining.isPresent() && isRaining.get() != level.isRaining()) {
            return false;
        }
        return isThundering.isEmpty() || isThundering.get() == level.isThundering();
    }
}
