package net.minecraft.data;

import java.util.concurrent.CompletableFuture;

/** Stand-in for Minecraft's DataProvider: one generator of pack files, run by the data generator. */
public interface DataProvider {
    CompletableFuture<?> run(CachedOutput output);

    String getName();
}
