package net.minecraft.stats;

/** Stand-in for Minecraft's Stat: one counted statistic, a value of a stat type. */
public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    protected Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    public StatType<T> getType() {
        return type;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Stat{name=" + type.getName() + ":" + value + "}";
    }
}
