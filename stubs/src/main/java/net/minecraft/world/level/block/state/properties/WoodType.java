package net.minecraft.world.level.block.state.properties;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Minecraft's WoodType: a named wood with its block set type. */
public record WoodType(String name, BlockSetType setType) {
    private static final Map<String, WoodType> TYPES = new ConcurrentHashMap<>();
    public static final WoodType DARK_OAK = register(new WoodType("dark_oak", BlockSetType.DARK_OAK));

    public static WoodType register(WoodType type) {
        TYPES.put(type.name(), type);
        return type;
    }
}
