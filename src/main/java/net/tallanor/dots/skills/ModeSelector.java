/*
 * Functional test that decides whether a skill mode applies to a user, with ready-made selectors
 * for always, crouching, not crouching and a non-empty main hand.
 */
package net.tallanor.dots.skills;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

@FunctionalInterface
public interface ModeSelector {

    boolean isSelected(LivingEntity user);

    static ModeSelector always() {
        return user -> true;
    }

    static ModeSelector crouching() {
        return Entity::isCrouching;
    }

    static ModeSelector notCrouching() {
        return user -> !user.isCrouching();
    }

    static ModeSelector heldItemNonEmpty() {
        return user -> !user.getMainHandItem().isEmpty();
    }
}
