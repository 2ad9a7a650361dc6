package net.minecraft.world.level.block.state.properties;

/** Stand-in for Minecraft's BooleanProperty: a true/false block state property. */
public class BooleanProperty extends Property<Boolean> {
    protected BooleanProperty(String name) {
        super(name, Boolean.class);
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }
}
