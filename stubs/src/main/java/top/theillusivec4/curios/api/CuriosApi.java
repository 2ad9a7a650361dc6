/*
 * Keeps one curios inventory per player in a synchronized weak map, built on first lookup with a
 * one-slot stack handler for each listed slot type, and keeps curio predicates by id, where
 * registering an id again replaces the old predicate.
 */
package top.theillusivec4.curios.api;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** Stand-in for Curios' CuriosApi: each player's curios inventory and the registered curio predicates. */
public final class CuriosApi {
    // Curios reads its slot types from data packs; these are the ones this mod uses, one stack each.
    private static final String[] SLOT_TYPES = {"garment", "head"};

    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<ResourceLocation, Predicate<SlotResult>> PREDICATES = new ConcurrentHashMap<>();

    private CuriosApi() {
    }

    // Players have a curios inventory; other entities get none.
    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity livingEntity) {
        if (!(livingEntity instanceof Player)) {
            return Optional.empty();
        }
        return Optional.of(INVENTORIES.computeIfAbsent(livingEntity, e -> new Inventory()));
    }

    public static void registerCurioPredicate(ResourceLocation resourceLocation, Predicate<SlotResult> predicate) {
        PREDICATES.put(resourceLocation, predicate);
    }

    public static Optional<Predicate<SlotResult>> getCurioPredicate(ResourceLocation resourceLocation) {
        return Optional.ofNullable(PREDICATES.get(resourceLocation));
    }

    private static final class Inventory implements ICuriosItemHandler {
        private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

        Inventory() {
            for (String id : SLOT_TYPES) {
                Stacks stacks = new Stacks(1);
                curios.put(id, () -> stacks);
            }
        }

        @Override
        public Map<String, ICurioStacksHandler> getCurios() {
            return Collections.unmodifiableMap(curios);
        }
    }

    private static final class Stacks implements IDynamicStackHandler {
        private final ItemStack[] stacks;

        Stacks(int size) {
            stacks = new ItemStack[size];
            Arrays.fill(stacks, ItemStack.EMPTY);
        }

        @Override
        public int getSlots() {
            return stacks.length;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return stacks[slot];
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            stacks[slot] = stack;
        }
    }
}
