package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

/** Stand-in for Minecraft's BlockState: a block with a map of property values, one shared instance per combination. */
public class BlockState {
    private static final Map<Block, Map<Map<Property<?>, Comparable<?>>, BlockState>> CANONICAL = new ConcurrentHashMap<>();
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean isAir() {
        return owner.properties().isAir;
    }

    // no collision shapes in the stand-in: a block blocks motion when its properties give it collision
    public boolean blocksMotion() {
        return owner.properties().hasCollision;
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.getValueClass().cast(value);
    }

    // the stand-in has no StateDefinition: setting a property the state lacks adds it
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (value.equals(values.get(property))) {
            return this;
        }
        Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
        next.put(property, value);
        Map<Map<Property<?>, Comparable<?>>, BlockState> known = CANONICAL.computeIfAbsent(owner, b -> new ConcurrentHashMap<>());
        known.putIfAbsent(values, this);
        BlockState fresh = new BlockState(owner, next);
        BlockState prior = known.putIfAbsent(fresh.values, fresh);
        return prior != null ? prior : fresh;
    }

    public FluidState getFluidState() {
        return owner.getFluidState(this);
    }

    public boolean shouldHideAdjacentFluidFace(Direction face, FluidState adjacentFluid) {
        return getFluidState().getType().isSame(adjacentFluid.getType());
    }

    @Override
    public String toString() {
        return owner + (values.isEmpty() ? "" : values.toString());
    }
}
