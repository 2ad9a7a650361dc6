package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for Minecraft's FloatTag: an NBT float value. */
public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        this.data = data;
    }

    public static FloatTag valueOf(float data) {
        return new FloatTag(data);
    }

    @Override
    public byte getId() {
        return TAG_FLOAT;
    }

    @Override
    public FloatTag copy() {
        return this;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeFloat(data);
    }

    @Override
    public Number getAsNumber() {
        // Integer reads truncate this, so -1.5f gives -1; Minecraft's floor gives -2.
        return data;
    }

    @Override
    public String getAsString() {
        return String.valueOf(data);
    }

    @Override
    public String toString() {
        return data + "f";
    }
}
