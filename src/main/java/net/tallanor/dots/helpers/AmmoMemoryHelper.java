package net.tallanor.dots.helpers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.tallanor.dots.memories.types.AmmoMemory;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Server-side helpers for arrow-casting Memories.
 *
 * <h3>onArrowFired</h3>
 * Looks up the projectile for the fired bow; if it is a bound {@link AmmoMemory},
 * increments {@code AMMO_SHOTS_FIRED} and exhausts the memory once the effective
 * clip size is reached.
 *
 * <h3>Parting Blow</h3>
 * When the ammo stack has the Parting Blow enchantment, the enchantment is removed
 * at fire time and a bonus damage value is stored in {@link #PENDING_DAMAGE_BONUS}
 * keyed by player UUID, to be read back via {@link #consumePendingDamageBonus(UUID)}.
 */
public final class AmmoMemoryHelper {

    private AmmoMemoryHelper() {}

    /**
     * Pending bonus damage, keyed by player UUID.
     * Populated when the player fires a parting-blow-enchanted ammo stack or via
     * {@link #bankDamageBonus(UUID, double)}; removed by {@link #consumePendingDamageBonus(UUID)}.
     */
    private static final Map<UUID, Double> PENDING_DAMAGE_BONUS = new HashMap<>();

    /**
     * Call this after the player fires an arrow using {@code bowStack}.
     * Resolves the ammo used and handles shot tracking, exhaustion and Parting Blow.
     *
     * @param shooter  the server player who fired
     * @param bowStack the bow stack that was fired; the ammo is resolved from it
     */
    public static void onArrowFired(ServerPlayer shooter, ItemStack bowStack) {
        ItemStack ammoStack = shooter.getProjectile(bowStack);
        if (!(ammoStack.getItem() instanceof AmmoMemory ammo)) return;

        UUID memUUID = ammoStack.get(DawnDataComponents.MEMORY_UUID.get());
        if (memUUID == null) return;

        // ── Parting Blow: bank the bonus and consume the enchantment ─────────────
        if (EnchantmentHelper.hasEnchantment(ammoStack, EnchantmentRegistry.PARTING_BLOW)) {
            // put replaces any bonus already pending for this player, including one added by
            // bankDamageBonus, with a flat 4.0.
            PENDING_DAMAGE_BONUS.put(shooter.getUUID(), 4.0);
            EnchantmentHelper.removeMemoryEnchantment(ammoStack, EnchantmentRegistry.PARTING_BLOW);
        }

        // ── Shot tracking against the effective max ──────────────────────────────
        int max   = ammo.getEffectiveMaxShots(ammoStack);
        // Shots counts the shot just fired. With a max of 3, the third shot gives 3 and exhausts,
        // so the stored counter never reaches max.
        int shots = ammoStack.getOrDefault(DawnDataComponents.AMMO_SHOTS_FIRED.get(), 0) + 1;

        // A max of zero or less exhausts the memory on every shot.
        if (shots >= max) {
            exhaustMemory(shooter, ammoStack, ammo);
        } else {
            ammoStack.set(DawnDataComponents.AMMO_SHOTS_FIRED.get(), shots);
        }
    }

    /**
     * Reads and clears any pending bonus damage for {@code shooterUUID}.
     * Returns the bonus or 0.0 if none pending.
     */
    public static double consumePendingDamageBonus(UUID shooterUUID) {
        // remove reads and clears in one step, so a pending bonus is applied at most once.
        Double bonus = PENDING_DAMAGE_BONUS.remove(shooterUUID);
        return bonus != null ? bonus : 0.0;
    }

    /**
     * Adds {@code bonus} to the pending bonus damage for {@code shooterUUID}.
     */
    public static void bankDamageBonus(UUID shooterUUID, double bonus) {
        // Adds to an existing pending bonus; for a player with none pending, it stores the bonus
        // as given.
        PENDING_DAMAGE_BONUS.merge(shooterUUID, bonus, Double::sum);
    }

    // ── Private helpers ──────────────────────────────────────────────────────────

    private static void exhaustMemory(ServerPlayer shooter, ItemStack master, AmmoMemory ammo) {
        // The stored memory takes a copy with a reset counter and cooldown, while the fired stack
        // itself is destroyed below.
        ItemStack copy = master.copy();
        copy.set(DawnDataComponents.AMMO_SHOTS_FIRED.get(), 0);
        // The ready tick is absolute game time: fired at tick 1000 with a 200-tick cooldown, it is
        // ready at 1200.
        copy.set(DawnDataComponents.AMMO_RESUMMON_READY_TICK.get(),
                 shooter.level().getGameTime() + ammo.getResummonCooldownTicks(master));

        SoulCoreComponent core = shooter.getData(PlayerDataAttachments.SOUL_CORE.get());
        core.updateMemory(copy);
        core.removeSummonedMemory(copy);

        // Shrinking by the full count empties the fired stack in place, removing it from whichever
        // slot holds it.
        master.shrink(master.getCount());
        shooter.getInventory().setChanged();
    }
}
