package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

/** Stand-in for Minecraft's BedPart: the head or foot half of a bed. */
public enum BedPart implements StringRepresentable {
    HEAD("head"),
    FOOT("foot");

    private final String name;

    BedPart(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
