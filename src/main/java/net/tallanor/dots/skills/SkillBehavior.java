/*
 * Callbacks that a skill mode forwards its lifecycle to. Every method has a no-op default and
 * canActivate defaults to true, so implementers override only the hooks they need.
 */
package net.tallanor.dots.skills;

import net.minecraft.world.entity.LivingEntity;

public interface SkillBehavior {

    default boolean canActivate(LivingEntity user) {
        return true;
    }

    default void activate(LivingEntity user) {}

    default void tick(LivingEntity user) {}

    default void clientTick(LivingEntity user) {}

    default void onInputRelease(LivingEntity user, int heldTicks) {}

    default void onInputCancel(LivingEntity user) {}

    default void onEnd(LivingEntity user) {}

    default void onAttack(LivingEntity user, LivingEntity target, float damage) {}
}
