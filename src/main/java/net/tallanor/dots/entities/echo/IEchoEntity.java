/*
 * Contract for an entity that can act as an echo of an owner, exposing its owner id, its behaviour
 * state and the goal lists it adds; isEcho is true exactly when an owner is set.
 */
package net.tallanor.dots.entities.echo;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.ai.goal.Goal;

public interface IEchoEntity {
    @Nullable
    UUID getEchoOwner();
    void setEchoOwner(@Nullable UUID owner);

    EchoState getEchoState();
    void setEchoState(EchoState state);

    List<Goal> getInjectedGoals();
    List<Goal> getInjectedTargetGoals();

    default boolean isEcho() {
        return getEchoOwner() != null;
    }

    enum EchoState {
        FOLLOW,
        STAY,
        ATTACK
    }
}
