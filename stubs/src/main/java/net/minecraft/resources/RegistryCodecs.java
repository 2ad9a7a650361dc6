/*
 * Encodes a registry entry set as "#tag" when it is a named tag, else as a JSON array of ids, and
 * decodes either form or a single id into a tag set or an immutable list of holders.
 */
package net.minecraft.resources;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.tags.TagKey;

/** Stand-in for Minecraft's RegistryCodecs: the codec of a set of registry entries, written "#tag", one id or a list of ids. */
public class RegistryCodecs {
    public static <E> Codec<HolderSet<E>> homogeneousList(ResourceKey<? extends Registry<E>> registryKey) {
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeJson(HolderSet<E> set) {
                Optional<TagKey<E>> tag = set.unwrapKey();
                if (tag.isPresent()) {
                    return DataResult.success(new JsonPrimitive("#" + tag.get().location()));
                }
                JsonArray ids = new JsonArray();
                for (Holder<E> holder : set) {
                    if (holder.unwrapKey().isEmpty()) {
                        return DataResult.error(() -> "Unregistered entry in set: " + holder);
                    }
                    ids.add(holder.unwrapKey().get().location().toString());
                }
                return DataResult.success(ids);
            }

            @Override
            public DataResult<HolderSet<E>> decodeJson(JsonElement json) {
                // Registries come from the thread-local that RegistryOps.withContext sets, not
                // from the ops passed in as in Minecraft, so decoding outside that call fails.
                HolderLookup.Provider provider = RegistryOps.currentLookup();
                if (provider == null) {
                    return DataResult.error(() -> "Not a registry ops");
                }
                Optional<? extends HolderLookup.RegistryLookup<E>> lookup = provider.lookup(registryKey);
                if (lookup.isEmpty()) {
                    return DataResult.error(() -> "Unknown registry: " + registryKey);
                }
                if (json.isJsonPrimitive() && json.getAsString().startsWith("#")) {
                    TagKey<E> tag = TagKey.create(registryKey, ResourceLocation.parse(json.getAsString().substring(1)));
                    return lookup.get().get(tag).<DataResult<HolderSet<E>>>map(DataResult::success)
                            .orElseGet(() -> DataResult.error(() -> "Missing tag: " + tag));
                }
                List<Holder<E>> holders = new ArrayList<>();
                for (JsonElement element : json.isJsonArray() ? json.getAsJsonArray().asList() : List.of(json)) {
                    ResourceKey<E> key = ResourceKey.create(registryKey, ResourceLocation.parse(element.getAsString()));
                    Optional<Holder.Reference<E>> holder = lookup.get().get(key);
                    if (holder.isEmpty()) {
                        return DataResult.error(() -> "Missing element: " + key);
                    }
                    holders.add(holder.get());
                }
                return DataResult.success(new Direct<>(holders));
            }
        };
    }

    private static final class Direct<E> extends HolderSet.ListBacked<E> {
        private final List<Holder<E>> contents;

        Direct(List<Holder<E>> contents) {
            this.contents = List.copyOf(contents);
        }

        @Override
        protected List<Holder<E>> contents() {
            return contents;
        }

        @Override
        public boolean contains(Holder<E> holder) {
            for (Holder<E> h : contents) {
                if (h.is(holder)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public Optional<TagKey<E>> unwrapKey() {
            return Optional.empty();
        }
    }
}
