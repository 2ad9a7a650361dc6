package net.minecraft.data.advancements;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonObject;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

/** Stand-in for Minecraft's AdvancementProvider: runs its sub-providers and writes each advancement as data/<ns>/advancement/<path>.json. */
public class AdvancementProvider implements DataProvider {
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> registries;
    private final List<AdvancementSubProvider> subProviders;

    public AdvancementProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries, List<AdvancementSubProvider> subProviders) {
        this.output = output;
        this.registries = registries;
        this.subProviders = subProviders;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return registries.thenAccept(lookup -> {
            // No set of seen ids is kept, so two advancements with the same id are both written
            // here, while the game's provider throws on a duplicate advancement.
            for (AdvancementSubProvider subProvider : subProviders) {
                subProvider.generate(lookup, holder -> write(cache, holder));
            }
        });
    }

    // The display's texts and the criteria's names; the game's codec writes the rest too.
    private void write(CachedOutput cache, AdvancementHolder holder) {
        JsonObject json = new JsonObject();
        holder.value().display().ifPresent(display -> {
            JsonObject shown = new JsonObject();
            shown.addProperty("title", display.getTitle().getString());
            shown.addProperty("description", display.getDescription().getString());
            json.add("display", shown);
        });
        JsonObject criteria = new JsonObject();
        holder.value().criteria().keySet().forEach(key -> criteria.add(key, new JsonObject()));
        json.add("criteria", criteria);
        try {
            cache.writeIfNeeded(output.getOutputFolder().resolve("data").resolve(holder.id().getNamespace())
                    .resolve("advancement").resolve(holder.id().getPath() + ".json"), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String getName() {
        return "Advancements";
    }
}
