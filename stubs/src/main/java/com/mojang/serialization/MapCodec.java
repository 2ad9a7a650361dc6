package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

/** Stand-in for DataFixerUpper's MapCodec: encodes a value as fields of a JSON object. */
public abstract class MapCodec<A> {
    public abstract DataResult<A> decodeFrom(JsonObject obj);

    public abstract DataResult<JsonObject> encodeInto(A value, JsonObject out);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public Codec<A> codec() {
        MapCodec<A> map = this;
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeJson(A value) {
                return map.encodeInto(value, new JsonObject()).map(o -> o);
            }

            @Override
            public DataResult<A> decodeJson(JsonElement json) {
                return json != null && json.isJsonObject() ? map.decodeFrom(json.getAsJsonObject())
                        : DataResult.error(() -> "Not a map: " + json);
            }
        };
    }

    public <S> MapCodec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        MapCodec<A> base = this;
        return new MapCodec<>() {
            @Override
            public DataResult<S> decodeFrom(JsonObject obj) {
                return base.decodeFrom(obj).flatMap(a -> to.apply(a).map(s -> (S) s));
            }

            @Override
            public DataResult<JsonObject> encodeInto(S value, JsonObject out) {
                return from.apply(value).flatMap(a -> base.encodeInto(a, out));
            }
        };
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }
}
