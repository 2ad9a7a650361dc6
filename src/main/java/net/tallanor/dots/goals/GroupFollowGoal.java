/*
 * canUse succeeds whenever resolveLeader returns another mob, whatever the distance; tick then
 * decides whether to teleport, path or stay put. The leader is cached in leader between canUse and
 * stop.
 */
package net.tallanor.dots.goals;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Follow a group leader. The leader is re-resolved every tick while following, so a change of
 * leader ends the goal. Teleports to the leader when it gets far.
 */
public abstract class GroupFollowGoal extends Goal {
    /**
     * Squared thresholds: beyond 5 blocks the member always paths to the leader, inside 3 blocks
     * it never does, and from 48 blocks it teleports.
     */
    private static final double START_FOLLOW_DISTANCE_SQR = 5 * 5;
    private static final double STOP_FOLLOW_DISTANCE_SQR = 3 * 3;
    private static final double TELEPORT_DISTANCE_SQR = 48 * 48;

    private final Mob member;
    private final double speed;
    private Mob leader;

    protected GroupFollowGoal(Mob member, double speed) {
        this.member = member;
        this.speed = speed;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Nullable
    protected abstract Mob resolveLeader();

    @Override
    public boolean canUse() {
        Mob found = resolveLeader();
        // A member that resolves to itself as leader does not follow.
        if (found == null || found == this.member) return false;
        this.leader = found;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        // Compares by reference, so a newly resolved leader, even an equal one, ends the goal and
        // the next canUse picks it up.
        return this.leader != null && this.leader.isAlive() && resolveLeader() == this.leader;
    }

    @Override
    public void stop() {
        this.leader = null;
        this.member.getNavigation().stop();
    }

    @Override
    public void tick() {
        if (this.leader == null) return;

        double distSqr = this.member.distanceToSqr(this.leader);
        // Teleport comes first; e.g. at 50 blocks (2500 ≥ 2304) the member jumps onto the leader
        // and skips looking and path-finding that tick.
        if (distSqr >= TELEPORT_DISTANCE_SQR) {
            this.member.teleportTo(this.leader.getX(), this.leader.getY(), this.leader.getZ());
            return;
        }

        this.member.getLookControl().setLookAt(this.leader, 10.0f, this.member.getMaxHeadXRot());
        // Between 3 and 5 blocks a path is only renewed while one is still running; e.g. at 4
        // blocks (16) with navigation done, the member just stands and looks at the leader.
        if (distSqr > START_FOLLOW_DISTANCE_SQR
                || (distSqr > STOP_FOLLOW_DISTANCE_SQR && !this.member.getNavigation().isDone())) {
            this.member.getNavigation().moveTo(this.leader, this.speed);
        }
    }
}
