/*
 * Every codec here encodes to and decodes from gson JSON. The primitives, lists, maps and fields
 * are built on that, and the mapping combinators chain their DataResult steps around a base codec.
 */
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/** Stand-in for DataFixerUpper's Codec: encodes values to JSON and decodes them back. */
public interface Codec<A> {
    Codec<Boolean> BOOL = primitive("boolean", JsonPrimitive::new, j -> j.isBoolean() ? (Boolean) j.getAsBoolean() : j.isNumber() ? (Boolean) (j.getAsNumber().byteValue() != 0) : null);
    Codec<Integer> INT = primitive("int", JsonPrimitive::new, j -> number(j) != null ? number(j).intValue() : null);
    Codec<Long> LONG = primitive("long", JsonPrimitive::new, j -> number(j) != null ? number(j).longValue() : null);
    Codec<Float> FLOAT = primitive("float", JsonPrimitive::new, j -> number(j) != null ? number(j).floatValue() : null);
    Codec<Double> DOUBLE = primitive("double", JsonPrimitive::new, j -> number(j) != null ? number(j).doubleValue() : null);
    Codec<String> STRING = primitive("string", JsonPrimitive::new, j -> j.isString() ? j.getAsString() : null);

    DataResult<JsonElement> encodeJson(A value);

    DataResult<A> decodeJson(JsonElement json);

    /**
     * encodeStart and parse always go through JSON and convert with the ops, whereas
     * DataFixerUpper's codecs work in the ops' own format directly.
     */
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return ops.withContext(() -> encodeJson(input).map(ops::fromJson));
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return ops.withContext(() -> decodeJson(ops.toJson(input)));
    }

    private static <P> Codec<P> primitive(String name, Function<P, JsonPrimitive> write, Function<JsonPrimitive, P> read) {
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeJson(P value) {
                return DataResult.success(write.apply(value));
            }

            @Override
            public DataResult<P> decodeJson(JsonElement json) {
                P value = json != null && json.isJsonPrimitive() ? read.apply(json.getAsJsonPrimitive()) : null;
                return value != null ? DataResult.success(value) : DataResult.error(() -> "Not a " + name + ": " + json);
            }
        };
    }

    private static Number number(JsonPrimitive json) {
        return json.isNumber() ? json.getAsNumber() : json.isBoolean() ? (Number) (json.getAsBoolean() ? 1 : 0) : null;
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.flatXmap(v -> check(v, min, max), v -> check(v, min, max));
    }

    private static DataResult<Integer> check(int value, int min, int max) {
        return value >= min && value <= max ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]", value);
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeJson(Map<K, V> map) {
                JsonObject obj = new JsonObject();
                for (Map.Entry<K, V> e : map.entrySet()) {
                    DataResult<JsonElement> k = keyCodec.encodeJson(e.getKey());
                    DataResult<JsonElement> v = valueCodec.encodeJson(e.getValue());
                    if (k.isError()) return DataResult.error(k.error().get().messageSupplier());
                    if (v.isError()) return DataResult.error(v.error().get().messageSupplier());
                    obj.add(k.getOrThrow().getAsString(), v.getOrThrow());
                }
                return DataResult.success(obj);
            }

            @Override
            public DataResult<Map<K, V>> decodeJson(JsonElement json) {
                if (json == null || !json.isJsonObject()) return DataResult.error(() -> "Not a map: " + json);
                Map<K, V> map = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    DataResult<K> k = keyCodec.decodeJson(new JsonPrimitive(e.getKey()));
                    DataResult<V> v = valueCodec.decodeJson(e.getValue());
                    // The map stops at its first failing entry, where DataFixerUpper's keeps the
                    // entries that decoded.
                    if (k.isError()) return DataResult.error(k.error().get().messageSupplier());
                    if (v.isError()) return DataResult.error(v.error().get().messageSupplier());
                    map.put(k.getOrThrow(), v.getOrThrow());
                }
                return DataResult.success(map);
            }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeJson(List<A> list) {
                JsonArray array = new JsonArray();
                for (A a : list) {
                    DataResult<JsonElement> r = element.encodeJson(a);
                    if (r.isError()) return r;
                    array.add(r.getOrThrow());
                }
                return DataResult.success(array);
            }

            @Override
            public DataResult<List<A>> decodeJson(JsonElement json) {
                if (json == null || !json.isJsonArray()) return DataResult.error(() -> "Not a list: " + json);
                List<A> list = new ArrayList<>();
                for (JsonElement e : json.getAsJsonArray()) {
                    DataResult<A> r = element.decodeJson(e);
                    // Decoding stops at the first element that fails and keeps no partial list,
                    // whereas DataFixerUpper's list codec goes on and returns the elements that
                    // decoded alongside the error.
                    if (r.isError()) return DataResult.error(r.error().get().messageSupplier());
                    list.add(r.getOrThrow());
                }
                return DataResult.success(List.copyOf(list));
            }
        };
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> base = this;
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeJson(S value) {
                return from.apply(value).flatMap(base::encodeJson);
            }

            @Override
            public DataResult<S> decodeJson(JsonElement json) {
                return base.decodeJson(json).flatMap(a -> to.apply(a).map(s -> (S) s));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public DataResult<A> decodeFrom(JsonObject obj) {
                JsonElement e = obj.get(name);
                return e == null ? DataResult.error(() -> "No key " + name + " in " + obj) : codec.decodeJson(e);
            }

            @Override
            public DataResult<JsonObject> encodeInto(A value, JsonObject out) {
                return codec.encodeJson(value).map(e -> {
                    out.add(name, e);
                    return out;
                });
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public DataResult<Optional<A>> decodeFrom(JsonObject obj) {
                JsonElement e = obj.get(name);
                return e == null || e.isJsonNull() ? DataResult.success(Optional.empty()) : codec.decodeJson(e).map(Optional::of);
            }

            @Override
            public DataResult<JsonObject> encodeInto(Optional<A> value, JsonObject out) {
                if (value.isEmpty()) return DataResult.success(out);
                return codec.encodeJson(value.get()).map(e -> {
                    out.add(name, e);
                    return out;
                });
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> java.util.Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }
}
