package com.mojang.serialization;

import com.google.gson.JsonElement;
import java.util.function.Supplier;

/** Stand-in for DataFixerUpper's DynamicOps: a data format, converted to and from JSON, which codecs work on. */
public interface DynamicOps<T> {
    T empty();

    T fromJson(JsonElement json);

    JsonElement toJson(T value);

    default <R> R withContext(Supplier<R> action) {
        return action.get();
    }

    default <U> U convertTo(DynamicOps<U> outOps, T input) {
        return outOps.fromJson(toJson(input));
    }
}
