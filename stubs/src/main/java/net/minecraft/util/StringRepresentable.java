package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.function.Supplier;

/** Stand-in for Minecraft's StringRepresentable: values with a serialized name, and an enum codec by name. */
public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final E[] values;

        EnumCodec(E[] values) {
            this.values = values;
        }

        public E byName(String name) {
            for (E e : values) {
                if (e.getSerializedName().equals(name)) return e;
            }
            return null;
        }

        @Override
        public DataResult<JsonElement> encodeJson(E value) {
            return DataResult.success(new JsonPrimitive(value.getSerializedName()));
        }

        @Override
        public DataResult<E> decodeJson(JsonElement json) {
            if (!json.isJsonPrimitive()) return DataResult.error(() -> "Not a string: " + json);
            E e = byName(json.getAsString());
            return e != null ? DataResult.success(e) : DataResult.error(() -> "Unknown element name: " + json.getAsString());
        }
    }
}
