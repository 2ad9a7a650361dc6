package net.tallanor.dots.physics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Registry for additional shapes that participate in entity collision. */
public final class VirtualColliders {

    @FunctionalInterface
    public interface Provider {
        /** Return extra VoxelShapes for {@code entity} near {@code query}; may be null or empty. */
        List<VoxelShape> collect(Level level, Entity entity, AABB query);
    }

    /**
     * Copy-on-write, so register can run while gather iterates, without locking.
     */
    private static final List<Provider> PROVIDERS = new CopyOnWriteArrayList<>();

    private VirtualColliders() {}

    public static void register(Provider provider) {
        PROVIDERS.add(provider);
    }

    /** @return {@code existing} extended with every provider's shapes. */
    public static List<VoxelShape> gather(Level level, Entity entity, AABB query,
                                           List<VoxelShape> existing) {
        // With no providers, the caller's list is returned unchanged.
        if (PROVIDERS.isEmpty()) return existing;
        List<VoxelShape> extra = null;
        for (Provider provider : PROVIDERS) {
            List<VoxelShape> shapes = provider.collect(level, entity, query);
            if (shapes == null || shapes.isEmpty()) continue;
            // Allocated only when a provider returns shapes, and sized for the final merge.
            if (extra == null) extra = new ArrayList<>(shapes.size() + existing.size());
            extra.addAll(shapes);
        }
        // No provider added shapes, so the same list instance is returned.
        if (extra == null) return existing;
        // Provider shapes come first, then the existing ones. The caller's list is never modified.
        extra.addAll(existing);
        return extra;
    }
}
