package net.minecraft.world.level.block.state.properties;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Minecraft's BlockSetType: a named set of door/button/plate behaviours. */
public record BlockSetType(String name) {
    private static final Map<String, BlockSetType> TYPES = new ConcurrentHashMap<>();
    public static final BlockSetType IRON = register(new BlockSetType("iron"));
    public static final BlockSetType DARK_OAK = register(new BlockSetType("dark_oak"));

    public static BlockSetType register(BlockSetType type) {
        TYPES.put(type.name(), type);
        return type;
    }
}
