package top.theillusivec4.curios.api.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;

/** Stand-in for Curios' CuriosRendererRegistry: the curio renderer registered for each item, made on first use. */
public class CuriosRendererRegistry {
    private static final Map<Item, Supplier<ICurioRenderer>> REGISTRY = new HashMap<>();
    private static final Map<Item, ICurioRenderer> RENDERERS = new HashMap<>();

    public static synchronized void register(Item item, Supplier<ICurioRenderer> renderer) {
        REGISTRY.put(item, renderer);
        RENDERERS.remove(item);
    }

    /**
     * This stub builds a renderer on its first request, whereas Curios builds all registered
     * renderers in one load pass.
     */
    public static synchronized Optional<ICurioRenderer> getRenderer(Item item) {
        Supplier<ICurioRenderer> supplier = REGISTRY.get(item);
        return supplier == null ? Optional.empty() : Optional.of(RENDERERS.computeIfAbsent(item, i -> supplier.get()));
    }
}
