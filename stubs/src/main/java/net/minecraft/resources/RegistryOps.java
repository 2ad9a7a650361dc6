/*
 * Wraps another format and forwards its conversions, adding only a registry lookup that codecs can
 * see during withContext.
 */
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import com.google.gson.JsonObject;

/** Stand-in for Minecraft's RegistryOps: a data format that also gives codecs access to the registries. */
public class RegistryOps<T> implements DynamicOps<T> {
    private static final ThreadLocal<HolderLookup.Provider> CURRENT = new ThreadLocal<>();

    private final DynamicOps<T> delegate;
    private final HolderLookup.Provider lookupProvider;

    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        this.delegate = delegate;
        this.lookupProvider = lookupProvider;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        return new RegistryOps<>(delegate, lookupProvider);
    }

    public static <E, O> RecordCodecBuilder<O, Holder.Reference<E>> retrieveElement(ResourceKey<E> key) {
        ResourceKey<Registry<E>> registry = ResourceKey.createRegistryKey(key.registry());
        return RecordCodecBuilder.of(o -> null, new MapCodec<>() {
            @Override
            public DataResult<Holder.Reference<E>> decodeFrom(JsonObject obj) {
                HolderLookup.Provider provider = CURRENT.get();
                if (provider == null) return DataResult.error(() -> "Not a registry ops");
                return provider.lookup(registry).flatMap(lookup -> lookup.get(key))
                        .map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Can't find value: " + key));
            }

            @Override
            public DataResult<JsonObject> encodeInto(Holder.Reference<E> value, JsonObject out) {
                return DataResult.success(out);
            }
        });
    }

    @javax.annotation.Nullable
    static HolderLookup.Provider currentLookup() {
        return CURRENT.get();
    }

    @Override
    public <R> R withContext(Supplier<R> action) {
        // Installs this lookup in a thread-local for the action and restores the previous one
        // afterwards, so nested calls unwind; Minecraft's codecs read the lookup from the ops
        // object instead.
        HolderLookup.Provider previous = CURRENT.get();
        CURRENT.set(lookupProvider);
        try {
            return delegate.withContext(action);
        } finally {
            CURRENT.set(previous);
        }
    }

    @Override
    public T empty() {
        return delegate.empty();
    }

    @Override
    public T fromJson(JsonElement json) {
        return delegate.fromJson(json);
    }

    @Override
    public JsonElement toJson(T value) {
        return delegate.toJson(value);
    }
}
