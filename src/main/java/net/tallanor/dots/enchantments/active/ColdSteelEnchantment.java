/*
 * Spends the heat stored in the COLD_STEEL_CHARGE component of the item in one of two ways. A
 * server player holding something in the other hand gets Fire Aspect on that item for a while. Any
 * other user releases a burst that sets nearby living entities alight and damages them. Charge
 * must be above zero; activate checks this again and clears the charge before the branch runs.
 */
package net.tallanor.dots.enchantments.active;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.helpers.TemporaryEnchantHelper;
import net.tallanor.dots.registry.DawnDataComponents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.AABB;

/**
 * Cold Steel. Spends its stored charge in one of two ways:
 *
 * 1) Redistribution - with another weapon in the other hand,
 * the enchantment will empower that other weapon for a short while
 *
 * 2) Release - Releases a blast, damaging everything around as a single attack
 * and setting on fire. Damage scales with stored damage
 *
 * **/

public class ColdSteelEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Cold Steel]";
    private static final String ID = "cold_steel";
    private static final EnchantmentType TYPE = EnchantmentType.ACTIVE;

    @Override public String getID() { return ID; }

    @Override public String getName() { return NAME; }

    @Override public String getDescription() {
        return "This can store a portion of impact damage it receives to augment another weapon of its wielder or unleash an immolating wave of fire.";
    }

    @Override public EnchantmentType getType() { return TYPE; }

    @Override public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.ARMOR,MemoryType.TOOL);
    }

    /**
     * 60 ticks, three seconds.
     */
    @Override public int getCooldownTicks() { return 60; }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        // An absent component counts as 0, so the item needs stored charge first.
        return stack.getOrDefault(
                DawnDataComponents.COLD_STEEL_CHARGE.get(), 0f) > 0f;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        // Guards direct calls that skip canActivate.
        if (!canActivate(user, stack)) return;
        if (!(user.level() instanceof ServerLevel serverLevel)) return;

        float charge = stack.getOrDefault(
                DawnDataComponents.COLD_STEEL_CHARGE.get(), 0f);

        // Zeroed first, so the charge is consumed even when the burst finds no one.
        stack.set(DawnDataComponents.COLD_STEEL_CHARGE.get(), 0f);

        if (user instanceof ServerPlayer player) {
            // Check whether "stack" is the main-hand item

            boolean isMainHand = (stack == player.getMainHandItem());

            // The reference test makes any stack not held in the main hand, such as an armor
            // piece, treat the main-hand item as the other weapon.
            ItemStack otherWeapon = isMainHand
                    ? player.getOffhandItem() : player.getMainHandItem();

            // With nothing in the other hand, the burst runs instead.
            if (!otherWeapon.isEmpty() && otherWeapon != stack) {
                // Rounded charge / 10, held between 1 and 3: a charge of 25 rounds to 3, and a
                // charge of 12 gives 1.
                int level = Math.max(1, Math.min(3, Math.round(charge / 10f)));
                // Fire Aspect at that level for 600 ticks, with the fade message passed along.
                TemporaryEnchantHelper.startTracking(
                        player, otherWeapon, Enchantments.FIRE_ASPECT, level,
                        600, "The heat in your weapon fades.");
                player.displayClientMessage(Component.literal(
                                "Cold steel surrenders its heat to your weapon.")
                        .withStyle(ChatFormatting.AQUA), true);
                return;
            }
        }

        // Release — an immolating wave of stored heat
        double radius = 3.0 + charge / 20.0;
        // The reach is 3 blocks plus charge / 20 on every side of the user's box; a charge of 60
        // gives 6.
        AABB range = user.getBoundingBox().inflate(radius);
        // Damage is attributed to the user, either as a player attack or as a mob attack.
        DamageSource fireSource = (user instanceof Player p)
                ? serverLevel.damageSources().playerAttack(p)
                : serverLevel.damageSources().mobAttack(user);

        for (LivingEntity nearby : serverLevel.getEntitiesOfClass(LivingEntity.class,
                range, e -> e != user && e.isAlive())) {
            // Each living entity except the user burns for 8 seconds and takes charge / 4, so a
            // charge of 60 deals 15.
            nearby.igniteForSeconds(8f);
            nearby.hurt(fireSource, charge / 4f);
        }
        // 40 lava particles, spread over half the radius.
        serverLevel.sendParticles(ParticleTypes.LAVA,
                user.getX(), user.getY() + 1.0, user.getZ(),
                40, radius / 2.0, 0.5, radius / 2.0, 0.02);

        if (user instanceof ServerPlayer player) {
            player.displayClientMessage(Component.literal(
                            "An immolating wave of fire rolls off the cold steel.")
                    .withStyle(ChatFormatting.AQUA), true);
        }
    }
}
