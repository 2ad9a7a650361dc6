/*
 * Picks one scavenge drop per kill from weighted pools: a general pool shared by every entity
 * type, and per-type pools filled by register. roll draws once to choose between the general pool
 * and the type's own pool, then pick does a cumulative-weight selection in that pool and calls the
 * chosen entry's supplier at that moment. Pools are empty until initialize runs, and calling it
 * again appends the same entries a second time.
 */
package net.tallanor.dots.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class ScavengeLootRegistry {

    private record WeightedDrop(Supplier<ItemStack> stack, int weight) {}

    private static final List<WeightedDrop> GENERAL = new ArrayList<>();
    private static final Map<EntityType<?>, List<WeightedDrop>> POOLS = new HashMap<>();

    // Chance that a roll picks from the general pool instead of the mob-specific pool
    private static final float GENERAL_DROP_CHANCE = 0.80f;

    public static void registerGeneral(Supplier<ItemStack> stack, int weight) {
        GENERAL.add(new WeightedDrop(stack, weight));
    }

    public static void register(EntityType<?> type, Supplier<ItemStack> stack, int weight) {
        POOLS.computeIfAbsent(type, k -> new ArrayList<>())
                .add(new WeightedDrop(stack, weight));
    }

    /**
     * Rolls once. 80% chance to pick from the general pool,
     * otherwise picks from the mob-specific pool.
     * Returns ItemStack.EMPTY if the chosen pool is empty.
     */
    public static ItemStack roll(EntityType<?> type, RandomSource random) {
        // An empty general pool skips the draw entirely, so every roll goes to the type's pool;
        // otherwise a nextFloat value in [0, 1) below 0.80 picks the general pool and the type's
        // pool is not consulted.
        if (!GENERAL.isEmpty() && random.nextFloat() < GENERAL_DROP_CHANCE) {
            return pick(GENERAL, random);
        }
        // Entity types with no registered drops get an empty list here, and pick turns that into
        // ItemStack.EMPTY.
        return pick(POOLS.getOrDefault(type, List.of()), random);
    }

    private static ItemStack pick(List<WeightedDrop> pool, RandomSource random) {
        if (pool.isEmpty()) return ItemStack.EMPTY;
        int total = pool.stream().mapToInt(WeightedDrop::weight).sum();
        // nextInt needs a positive bound, so a pool whose weights sum to zero or less yields an
        // empty stack instead.
        if (total <= 0) return ItemStack.EMPTY;
        // Example: the Cursed Herald pool has weights 10 and 6, so the total is 16. A roll of 0 to
        // 9 returns feathers, and a roll of 10 to 15 returns the talon.
        int roll = random.nextInt(total);
        int cumulative = 0;
        for (WeightedDrop drop : pool) {
            cumulative += drop.weight();
            if (roll < cumulative) return drop.stack().get();
        }
        return ItemStack.EMPTY;
    }

    public static void initialize() {
        // General — 80% chance to roll on any scavenge mob kill
        registerGeneral(() -> new ItemStack(DawnItemRegistry.CORRUPTED_MEAT.get()), 1);

        // Carapace Scavenger
        register(DawnEntityRegistry.CARAPACE_SCAVENGER.get(),
                () -> new ItemStack(DawnItemRegistry.SCAVENGER_CARAPACE.get()), 10);

        // Cursed Herald
        register(DawnEntityRegistry.CURSED_HERALD.get(),
                () -> new ItemStack(DawnItemRegistry.CURSED_FEATHERS.get()), 10);
        // A second register call for the same type appends to that type's existing list instead of
        // replacing it.
        register(DawnEntityRegistry.CURSED_HERALD.get(),
                () -> new ItemStack(DawnItemRegistry.CURSED_TALON.get()), 6);

        // Dread Wolf
        register(DawnEntityRegistry.DREAD_WOLF.get(),
                () -> new ItemStack(DawnItemRegistry.DREAD_FANG.get()), 10);
    }
}
