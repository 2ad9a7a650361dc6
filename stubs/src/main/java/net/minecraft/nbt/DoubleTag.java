package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for Minecraft's DoubleTag: an NBT double value. */
public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) {
        this.data = data;
    }

    public static DoubleTag valueOf(double data) {
        return new DoubleTag(data);
    }

    @Override
    public byte getId() {
        return TAG_DOUBLE;
    }

    @Override
    public DoubleTag copy() {
        return this;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeDouble(data);
    }

    @Override
    public Number getAsNumber() {
        // Integer reads truncate this, so -1.5 gives -1; Minecraft's floor gives -2.
        return data;
    }

    @Override
    public String getAsString() {
        return String.valueOf(data);
    }

    @Override
    public String toString() {
        return data + "d";
    }
}
