/*
 * When a player kills a living entity on the server with a main-hand item carrying death_wish,
 * adds one to the kill count stored on that item. It then applies a 200-tick effect to every other
 * living entity near the killer: Strength to players and Glowing to monsters.
 */
package net.tallanor.dots.handlers;

import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.registry.DawnDataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public class DeathWishHandler {

    private static final ResourceLocation DEATH_WISH =
            ResourceLocation.fromNamespaceAndPath("dots", "death_wish");

    private static final double AURA_RADIUS = 8.0;

    public static void onEntityDeath(LivingEntity victim, Player killer) {
        if (victim.level().isClientSide) return;

        ItemStack weapon = killer.getMainHandItem();
        if (!EnchantmentHelper.hasEnchantment(weapon, DEATH_WISH)) return;

        // Defaults to 0, so the first kill stores 1.
        int kills = weapon.getOrDefault(DawnDataComponents.DEATH_WISH_KILLS.get(), 0);
        weapon.set(DawnDataComponents.DEATH_WISH_KILLS.get(), kills + 1);

        // inflate grows the killer's hitbox by 8 blocks on every side, giving a box rather than a
        // sphere.
        AABB range = killer.getBoundingBox().inflate(AURA_RADIUS);

        // Excludes the killer and anything already dead, including the victim once it is no longer
        // alive.
        killer.level().getEntitiesOfClass(LivingEntity.class, range,
                e -> e != killer && e.isAlive()
        ).forEach(e -> {
            if (e instanceof Player) {
                // Amplifier 0 is Strength I; 200 ticks is 10 seconds, with particles shown and not
                // ambient.
                e.addEffect(new MobEffectInstance(
                        MobEffects.DAMAGE_BOOST, 200, 0, false, true));
            } else if (e instanceof Monster) {
                e.addEffect(new MobEffectInstance(
                        MobEffects.GLOWING, 200, 0, false, true));
            }
        });
    }
}
