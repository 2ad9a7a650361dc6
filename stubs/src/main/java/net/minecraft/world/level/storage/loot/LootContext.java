package net.minecraft.world.level.storage.loot;

import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

/** Stand-in for Minecraft's LootContext: the level and the parameters a loot roll or condition is evaluated with. */
public class LootContext {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;

    public LootContext(ServerLevel level, Map<LootContextParam<?>, Object> params) {
        this.level = level;
        this.params = Map.copyOf(params);
    }

    public ServerLevel getLevel() {
        return level;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getParamOrNull(LootContextParam<T> param) {
        return (T) params.get(param);
    }
}
