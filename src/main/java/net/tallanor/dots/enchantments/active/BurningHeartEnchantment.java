/*
 * Spends a charge stored on the item in the BURNING_HEART_CHARGE data component. The charge either
 * lends Fire Aspect to the item in the player's other hand or releases a fire blast around the
 * user. activate repeats the positive-charge check from canActivate and zeroes the component
 * before it picks a branch, so each charge is spent once. Only a server player with a non-empty
 * other hand takes the lending branch; every other user gets the blast.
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
 * Burning Heart. Spends its stored charge in one of two ways:
 * 1) Redistribution - with another weapon in the other hand,
 * the enchantment will empower that other weapon for a short while
 * 2) Release - Releases a blast, damaging everything around as a single attack
 * and burning. Damage scales with stored damage
 *
 * **/

public class BurningHeartEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Burning Heart]";
    private static final String ID = "burning_heart";
    private static final EnchantmentType TYPE = EnchantmentType.ACTIVE;

    @Override public String getID() { return ID; }

    @Override public String getName() { return NAME; }

    @Override public String getDescription() {
        return "This can store a portion of fire damage it receives to augment another weapon of its wielder or unleash a devastating shockwave.";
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
        // A missing component reads as 0, so an item that never stored charge cannot activate.
        return stack.getOrDefault(
                DawnDataComponents.BURNING_HEART_CHARGE.get(), 0f) > 0f;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        // Re-checked so that a direct call with no charge does nothing.
        if (!canActivate(user, stack)) return;
        if (!(user.level() instanceof ServerLevel serverLevel)) return;

        float charge = stack.getOrDefault(
                DawnDataComponents.BURNING_HEART_CHARGE.get(), 0f);

        // Cleared before either branch, and not restored if the blast then hits nothing.
        stack.set(DawnDataComponents.BURNING_HEART_CHARGE.get(), 0f);

        if (user instanceof ServerPlayer player) {
            // Redistribution — channel charge into the other hand's weapon.
            // Check whether "stack" is the main-hand item
            boolean isMainHand = (stack == player.getMainHandItem());

            // isMainHand compares references, so a stack held in neither hand, such as worn armor,
            // counts as off-hand, and the main-hand item is taken.
            ItemStack otherWeapon = isMainHand
                    ? player.getOffhandItem() : player.getMainHandItem();

            // An empty other hand falls through to the blast.
            if (!otherWeapon.isEmpty() && otherWeapon != stack) {
                // charge / 10, rounded and clamped to 1..3: a charge of 4 gives 0 and becomes 1,
                // 17 gives 2, and 48 gives 5 and becomes 3.
                int level = Math.max(1, Math.min(3, Math.round(charge / 10f)));
                // Fire Aspect at that level is handed over for 600 ticks (30 seconds), along with
                // the message for when it ends.
                TemporaryEnchantHelper.startTracking(
                        player, otherWeapon, Enchantments.FIRE_ASPECT, level,
                        600, "The fire in your weapon fades.");
                player.displayClientMessage(Component.literal(
                                "Your burning heart empowers your weapon.")
                        .withStyle(ChatFormatting.GOLD), true);
                return;
            }
        }

        // Release — a devastating shockwave of stored fire
        double radius = 3.0 + charge / 20.0;
        // The box grows by 3 blocks plus one block per 20 charge on each side; a charge of 40
        // gives 5.
        AABB range = user.getBoundingBox().inflate(radius);
        // The user is credited as the attacker, as a player attack for players and a mob attack
        // otherwise.
        DamageSource fireSource = (user instanceof Player p)
                ? serverLevel.damageSources().playerAttack(p)
                : serverLevel.damageSources().mobAttack(user);

        // Every living entity in the box except the user is hit, with no check of side.
        for (LivingEntity nearby : serverLevel.getEntitiesOfClass(LivingEntity.class,
                range, e -> e != user && e.isAlive())) {
            nearby.igniteForSeconds(6f);
            // Each entity burns for 6 seconds and takes charge / 4 damage, so a charge of 40 deals
            // 10.
            nearby.hurt(fireSource, charge / 4f);
        }
        // 60 flame particles, spread horizontally over half the radius.
        serverLevel.sendParticles(ParticleTypes.FLAME,
                user.getX(), user.getY() + 1.0, user.getZ(),
                60, radius / 2.0, 0.5, radius / 2.0, 0.05);

        if (user instanceof ServerPlayer player) {
            player.displayClientMessage(Component.literal(
                            "A devastating shockwave of fire erupts from you.")
                    .withStyle(ChatFormatting.GOLD), true);
        }
    }
}
