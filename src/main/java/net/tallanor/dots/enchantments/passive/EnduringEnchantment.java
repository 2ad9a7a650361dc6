package net.tallanor.dots.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;
import java.util.WeakHashMap;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.BonusHelper;
import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.helpers.MemoryType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * [Enduring] — Passively grants 10% resistance to blast, fire, ice, sound, and wither damage.
 * <p>
 * Types: ARMOR, GARMENT.
 * <br>
 * Applies bonuses for "blast_resistance", "fire_resistance", "ice_resistance",
 * "sound_resistance", and "wither_resistance" (+10% each). Every 20th activation,
 * repairs one point of damage on each inventory item carrying this enchantment.
 */
public class EnduringEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Enduring]";
    private static final String ID = "enduring";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    /**
     * A single counter per entity, shared by every Enduring stack the entity wears. Weak keys let
     * entries drop once the entity is no longer referenced.
     */
    private static final WeakHashMap<LivingEntity, Integer> activationCounts = new WeakHashMap<>();


    @Override
    public String getID() {
        return ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return "Passively grants 10% resistance to blast, fire, ice, sound, and wither damage; every so often, mends a point of durability back into every item that carries it.";
    }

    @Override
    public EnchantmentType getType() {
        return TYPE;
    }

    @Override
    public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.ARMOR, MemoryType.GARMENT);
    }

    /**
     * Has a side effect: every call advances the wearer's counter, so calling it elsewhere shifts
     * when repair fires. It returns true on the 20th call and resets to 0.
     */
    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        // count how often this has been called for this user
        int count = activationCounts.getOrDefault(user, 0) + 1;
        activationCounts.put(user, count);

        // every 20th call -> true (and reset)
        if (count >= 20) {
            activationCounts.put(user, 0);
            return true;
        }
        return false;
    }


    @Override
    public void activate(LivingEntity user, ItemStack stack) {

        // The resistances are applied on every call, before and regardless of the 20-call gate.
        BonusHelper.addResistance(user, "blast_resistance", 0.1f);
        BonusHelper.addResistance(user, "fire_resistance", 0.1f);
        BonusHelper.addResistance(user, "ice_resistance", 0.1f);
        BonusHelper.addResistance(user, "sound_resistance", 0.1f);
        BonusHelper.addResistance(user, "wither_resistance", 0.1f);

        if (canActivate(user, stack)) {

            // repairing only applies to players, not mobs

            if (!(user instanceof Player player)) {
                // Non-players still received the resistances above and still advanced the counter.
                return;
            }

            // Scans every slot of the inventory container, so carried items are mended too, not
            // just worn ones. Each firing repairs every matching item once, whichever stack
            // triggered it.
            for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                ItemStack item = player.getInventory().getItem(slot);
                if (item.isEmpty()) continue;

                // Built from namespace "dots" and the same path as ID.
                ResourceLocation ourId = ResourceLocation.fromNamespaceAndPath("dots", "enduring");
                if (!EnchantmentHelper.hasEnchantment(item, ourId)) continue;

                if (item.isDamageableItem() && item.getDamageValue() > 0) {

                    // reduce damage by 1 (heal by 1)
                    int newDamage = item.getDamageValue() - 1;
                    // The damage > 0 check already keeps this at 0 or above. Example: damage 5
                    // becomes 4.
                    item.setDamageValue(Math.max(newDamage, 0));

                }
            }


        }



    }
}
