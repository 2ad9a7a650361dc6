package net.minecraft.world.item.component;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;

/** Stand-in for Minecraft's CustomData: a compound tag of free-form data on an item stack. */
public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    public static final Codec<CustomData> CODEC = new Codec<>() {
        @Override
        public DataResult<JsonElement> encodeJson(CustomData value) {
            return DataResult.success(NbtOps.INSTANCE.toJson(value.tag));
        }

        // Only JSON that turns into a compound tag decodes here, whereas Minecraft's codec also
        // accepts the data as an SNBT string.
        @Override
        public DataResult<CustomData> decodeJson(JsonElement json) {
            return NbtOps.INSTANCE.fromJson(json) instanceof CompoundTag tag
                    ? DataResult.success(new CustomData(tag)) : DataResult.error(() -> "Not a compound tag: " + json);
        }
    };
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }

    public boolean isEmpty() {
        return tag.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomData other && other.tag.equals(tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }
}
