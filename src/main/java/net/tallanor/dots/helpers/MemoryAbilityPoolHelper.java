package net.tallanor.dots.helpers;

import java.util.ArrayList;
import java.util.List;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Walks every inventory location the host can pull a memory from
 * — held hands, all armour slots, Curios slots, and any summons currently
 * tracked in {@link SoulCoreComponent} — and collects the combined list of
 * usable ACTIVE memory enchantments.
 *
 * <p>It is intentionally <em>pure</em>: it does no encoding, networking, or
 * rendering — callers compose on top of the pool.
 */
public class MemoryAbilityPoolHelper {

    /** A single ready-to-run ACTIVE ability contributed by one stack. */
    public record PooledAbility(
            AbstractEnchantment enchantment,
            ResourceLocation enchantmentId,
            ItemStack sourceStack,
            String sourceLabel
    ) {}

    /** Returns the full pool of activatable abilities for the given host.
     *  Order: main hand, off-hand, curios, head, chest, legs, feet, summons. */
    public static List<PooledAbility> getActivePool(LivingEntity host) {
        List<PooledAbility> pool = new ArrayList<>();

        // These calls fix the pool order listed in the doc comment; anything that selects
        // abilities by position depends on it.
        addAbilitiesFromStack(pool, host.getItemInHand(InteractionHand.MAIN_HAND), "Held");
        addAbilitiesFromStack(pool, host.getItemInHand(InteractionHand.OFF_HAND), "Off-hand");

        for (CuriosHelper.EquippedAccessory acc : CuriosHelper.getAllEquipped(host)) {
            // Curios slot ids become labels with the first letter upper-cased.
            addAbilitiesFromStack(pool, acc.stack(), capitalize(acc.slotId()));
        }

        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
        }) {
            ItemStack armor = host.getItemBySlot(slot);
            // Armour labels use the slot name unchanged, without capitalising.
            addAbilitiesFromStack(pool, armor, slot.getName());
        }

        SoulCoreComponent core = host.getData(PlayerDataAttachments.SOUL_CORE.get());
        for (ItemStack summon : core.getSummonedMemoriesLive()) {
            addAbilitiesFromStack(pool, summon, "Summoned");
        }

        return pool;
    }

    /** True when at most one ability is in the pool, so callers can fire it
     *  immediately without opening any selection UI. */
    public static boolean isUnambiguous(List<PooledAbility> pool) {
        // An empty pool also counts as unambiguous, so callers still have to handle having no
        // ability.
        return pool.size() <= 1;
    }

    /** Looks up a pool entry by its enchantment id. Returns null if the
     *  ability is not in the current pool. */
    public static PooledAbility findById(List<PooledAbility> pool, ResourceLocation enchantmentId) {
        // The same id can come from several stacks; the first in pool order wins.
        for (PooledAbility entry : pool) {
            if (entry.enchantmentId().equals(enchantmentId)) return entry;
        }
        return null;
    }

    // ── Internal ──────────────────────────────────────────────────

    private static void addAbilitiesFromStack(List<PooledAbility> pool, ItemStack stack, String sourceLabel) {
        if (stack == null || stack.isEmpty()) return;
        // Cheap emptiness check before copying the enchantment list.
        if (!EnchantmentHelper.isEnchanted(stack)) return;

        for (ResourceLocation enchantId : EnchantmentHelper.getMemoryEnchantments(stack)) {
            AbstractEnchantment enchantment = EnchantmentRegistry.get(enchantId);
            // Ids with no registered enchantment are skipped instead of failing.
            if (enchantment == null) continue;
            if (enchantment.getType() != AbstractEnchantment.EnchantmentType.ACTIVE) continue;
            // One entry per ACTIVE enchantment, so a single stack can add several.
            pool.add(new PooledAbility(enchantment, enchantId, stack, sourceLabel));
        }
    }

    private static String capitalize(String s) {
        // Null and empty strings come back unchanged.
        if (s == null || s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
