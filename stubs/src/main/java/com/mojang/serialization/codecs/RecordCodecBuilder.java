package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.function.BiFunction;
import java.util.function.Function;

/** Stand-in for DataFixerUpper's RecordCodecBuilder: builds an object codec from field codecs and getters. */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<JsonObject, DataResult<F>> decoder;
    private final BiFunction<O, JsonObject, DataResult<JsonObject>> encoder;

    private RecordCodecBuilder(Function<JsonObject, DataResult<F>> decoder, BiFunction<O, JsonObject, DataResult<JsonObject>> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(codec::decodeFrom, (o, out) -> codec.encodeInto(getter.apply(o), out));
    }

    public static <O, F> RecordCodecBuilder<O, F> point(F value) {
        return new RecordCodecBuilder<>(obj -> DataResult.success(value), (o, out) -> DataResult.success(out));
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> built = unbox(builder.apply(new Instance<>()));
        return new MapCodec<>() {
            @Override
            public DataResult<O> decodeFrom(JsonObject obj) {
                return built.decoder.apply(obj);
            }

            @Override
            public DataResult<JsonObject> encodeInto(O value, JsonObject out) {
                return built.encoder.apply(value, out);
            }
        };
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static final class Mu<O> implements K1 {
    }

    public static final class Instance<O> implements Applicative<RecordCodecBuilder.Mu<O>, Instance.Mu<O>> {
        @Override
        public <A> App<RecordCodecBuilder.Mu<O>, A> point(A a) {
            return RecordCodecBuilder.point(a);
        }

        @Override
        public <T, R> App<RecordCodecBuilder.Mu<O>, R> map(Function<? super T, ? extends R> func, App<RecordCodecBuilder.Mu<O>, T> ts) {
            RecordCodecBuilder<O, T> b = unbox(ts);
            return new RecordCodecBuilder<>(obj -> b.decoder.apply(obj).map(func), b.encoder);
        }

        @Override
        public <A, R> App<RecordCodecBuilder.Mu<O>, R> ap(App<RecordCodecBuilder.Mu<O>, Function<A, R>> func, App<RecordCodecBuilder.Mu<O>, A> arg) {
            RecordCodecBuilder<O, Function<A, R>> f = unbox(func);
            RecordCodecBuilder<O, A> a = unbox(arg);
            // Decoding stops at the first failed field, and encoding stops at the first failed
            // getter, so an error holds only that one message; DataFixerUpper's RecordCodecBuilder
            // reads every field and joins all their error messages.
            return new RecordCodecBuilder<>(obj -> f.decoder.apply(obj).flatMap(fn -> a.decoder.apply(obj).map(fn)),
                    (o, out) -> f.encoder.apply(o, out).flatMap(x -> a.encoder.apply(o, out)));
        }

        public <A> App<RecordCodecBuilder.Mu<O>, A> stable(A a) {
            return RecordCodecBuilder.point(a);
        }

        public static final class Mu<O> implements Applicative.Mu {
        }
    }
}
