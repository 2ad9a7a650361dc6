/*
 * Makes an echo target whatever last hurt its owner player. canUse looks the owner up by UUID,
 * copies the owner's last attacker into ownerLastHurtBy, and start hands that entity to setTarget.
 * The timestamp field records the owner's last handled hurt, so each hurt triggers at most once;
 * it is updated only when the attacker passes every check, so a rejected attacker is checked again
 * on later calls until it qualifies or a new hurt replaces it.
 */
package net.tallanor.dots.goals;

import java.util.EnumSet;
import java.util.UUID;

import net.tallanor.dots.entities.echo.IEchoEntity;
import net.tallanor.dots.handlers.EchoHandler;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;

/**
 * Target goal for echoes that retaliates against whatever hurt their <em>owner</em>.
 */
public class EchoOwnerHurtByTargetGoal extends TargetGoal {
    private final IEchoEntity echoData;
    private LivingEntity ownerLastHurtBy;
    private int timestamp;

    public EchoOwnerHurtByTargetGoal(Mob echo) {
        // Passing false means the target does not have to stay visible to the echo.
        super(echo, false);
        this.echoData = (IEchoEntity) echo;
        this.setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        // See EchoHurtByTargetGoal.canUse — only STAY suppresses defense/assist.
        if (echoData.getEchoState() == IEchoEntity.EchoState.STAY) {
            return false;
        }

        Player owner = resolveOwner();
        if (owner == null) {
            return false;
        }

        // This field is overwritten even when canUse then returns false; only start reads it, and
        // start follows only a true result.
        this.ownerLastHurtBy = owner.getLastHurtByMob();
        int newTimestamp = owner.getLastHurtByMobTimestamp();

        // Check if owner's hurt timestamp changed and there's a valid attacker
        if (newTimestamp == this.timestamp) {
            return false;
        }

        if (this.ownerLastHurtBy == null) {
            return false;
        }

        // Never side against a friend
        if (EchoHandler.isFriendly(this.mob, this.ownerLastHurtBy)) {
            return false;
        }

        // Uses TargetingConditions.DEFAULT rather than the forCombat conditions of the echo's own
        // retaliation goal.
        if (!this.canAttack(this.ownerLastHurtBy, TargetingConditions.DEFAULT)) {
            return false;
        }

        this.timestamp = newTimestamp;
        return true;
    }

    @Override
    public void start() {
        // Target the entity that hurt the owner
        this.mob.setTarget(this.ownerLastHurtBy);
        // The target is set first so it is already in place when the base TargetGoal takes over
        // keeping or dropping it.
        super.start();
    }

    /**
     * Returns null when the echo has no owner UUID, when it runs in a non-server level, or when
     * the owner is not in this level.
     */
    private Player resolveOwner() {
        UUID ownerUUID = echoData.getEchoOwner();
        if (ownerUUID == null) {
            return null;
        }

        if (this.mob.level() instanceof ServerLevel serverLevel) {
            return serverLevel.getPlayerByUUID(ownerUUID);
        }

        return null;
    }
}
