package net.minecraft.world.entity.ai.attributes;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's AttributeInstance: base value plus modifiers of one attribute, with the game's maths. */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<AttributeModifier.Operation, Map<ResourceLocation, AttributeModifier>> modifiersByOperation = new EnumMap<>(AttributeModifier.Operation.class);
    private final Map<ResourceLocation, AttributeModifier> modifierById = new LinkedHashMap<>();
    private final Map<ResourceLocation, AttributeModifier> permanentModifiers = new LinkedHashMap<>();
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;
    private boolean dirty = true;
    private double cachedValue;

    public AttributeInstance(Holder<Attribute> attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.value().getDefaultValue();
    }

    public Holder<Attribute> getAttribute() {
        return attribute;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        if (baseValue != this.baseValue) {
            this.baseValue = baseValue;
            setDirty();
        }
    }

    private Map<ResourceLocation, AttributeModifier> getModifiers(AttributeModifier.Operation operation) {
        return modifiersByOperation.computeIfAbsent(operation, op -> new LinkedHashMap<>());
    }

    public Set<AttributeModifier> getModifiers() {
        return Set.copyOf(modifierById.values());
    }

    @Nullable
    public AttributeModifier getModifier(ResourceLocation id) {
        return modifierById.get(id);
    }

    public boolean hasModifier(ResourceLocation id) {
        return modifierById.containsKey(id);
    }

    private void addModifier(AttributeModifier modifier) {
        AttributeModifier existing = modifierById.putIfAbsent(modifier.id(), modifier);
        if (existing != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        getModifiers(modifier.operation()).put(modifier.id(), modifier);
        setDirty();
    }

    public void addTransientModifier(AttributeModifier modifier) {
        addModifier(modifier);
    }

    public void addPermanentModifier(AttributeModifier modifier) {
        addModifier(modifier);
        permanentModifiers.put(modifier.id(), modifier);
    }

    public void removeModifier(AttributeModifier modifier) {
        removeModifier(modifier.id());
    }

    public boolean removeModifier(ResourceLocation id) {
        AttributeModifier removed = modifierById.remove(id);
        if (removed == null) return false;
        getModifiers(removed.operation()).remove(id);
        permanentModifiers.remove(id);
        setDirty();
        return true;
    }

    protected void setDirty() {
        dirty = true;
        onDirty.accept(this);
    }

    public double getValue() {
        if (dirty) {
            cachedValue = calculateValue();
            dirty = false;
        }
        return cachedValue;
    }

    private double calculateValue() {
        double base = getBaseValue();
        for (AttributeModifier modifier : getModifiers(AttributeModifier.Operation.ADD_VALUE).values()) {
            base += modifier.amount();
        }
        double value = base;
        for (AttributeModifier modifier : getModifiers(AttributeModifier.Operation.ADD_MULTIPLIED_BASE).values()) {
            value += base * modifier.amount();
        }
        for (AttributeModifier modifier : getModifiers(AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL).values()) {
            value *= 1.0 + modifier.amount();
        }
        return attribute.value().sanitizeValue(value);
    }

    public void replaceFrom(AttributeInstance other) {
        baseValue = other.baseValue;
        modifierById.clear();
        modifiersByOperation.clear();
        permanentModifiers.clear();
        for (AttributeModifier modifier : other.modifierById.values()) {
            // Each copied modifier goes through addModifier and so calls onDirty once, then the
            // call below fires it again; Minecraft copies the maps directly and calls setDirty
            // once.
            addModifier(modifier);
        }
        permanentModifiers.putAll(other.permanentModifiers);
        setDirty();
    }
}
