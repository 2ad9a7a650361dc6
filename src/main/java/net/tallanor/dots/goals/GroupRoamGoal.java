/*
 * Sends a group leader to a random waypoint 20 to 40 blocks away, at a height between 20 and 130
 * blocks above the ground there. canUse both checks leadership and issues the path via
 * pickWaypoint; the goal then runs until navigation is done or 300 ticks pass, counted in ticks,
 * which pickWaypoint resets.
 */
package net.tallanor.dots.goals;

import java.util.EnumSet;

import net.tallanor.dots.group.IGroupMember;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.levelgen.Heightmap;

public class GroupRoamGoal<T extends Mob & IGroupMember> extends Goal {
    private static final int MIN_DISTANCE = 20;
    private static final int MAX_DISTANCE = 40;
    private static final int MIN_CLEARANCE = 20;
    private static final int MAX_CLEARANCE = 130;
    private static final int MAX_CLIMB_PER_LEG = 24;
    private static final int GIVE_UP_TICKS = 300;

    private final T member;
    private final double speed;
    private int ticks;

    public GroupRoamGoal(T member, double speed) {
        this.member = member;
        this.speed = speed;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // Non-leaders never roam; pickWaypoint runs only for the leader.
        return member.isGroupLeader() && pickWaypoint();
    }

    @Override
    public boolean canContinueToUse() {
        // Gives up after 300 ticks even if the waypoint was not reached.
        return ticks < GIVE_UP_TICKS && !member.getNavigation().isDone();
    }

    @Override
    public void stop() {
        member.getNavigation().stop();
    }

    @Override
    public void tick() {
        ticks++;
    }

    private boolean pickWaypoint() {
        RandomSource random = member.getRandom();
        double angle = random.nextDouble() * (Mth.PI * 2.0F);
        // Distance is a whole number from 20 to 40 inclusive.
        double dist = MIN_DISTANCE + random.nextInt(MAX_DISTANCE - MIN_DISTANCE + 1);
        int x = Mth.floor(member.getX() + Math.cos(angle) * dist);
        int z = Mth.floor(member.getZ() + Math.sin(angle) * dist);
        // A waypoint in an unloaded chunk fails this attempt.
        if (!member.level().hasChunkAt(new BlockPos(x, 0, z))) return false;

        int ground = member.level().getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
        // Picks a target height of ground plus 20 to 130 blocks.
        int goalY = ground + MIN_CLEARANCE + random.nextInt(MAX_CLEARANCE - MIN_CLEARANCE + 1);
        int curY = member.getBlockY();
        // Caps the change in height per leg at 24 blocks; e.g. ground 64, current height 70 and
        // goal 134 become 94.
        int y = Mth.clamp(goalY, curY - MAX_CLIMB_PER_LEG, curY + MAX_CLIMB_PER_LEG);
        // Minimum clearance overrides the climb cap, so a waypoint never sits less than 20 blocks
        // above ground before the build-limit clamp.
        y = Math.max(y, ground + MIN_CLEARANCE);
        // Keeps the height at least 2 blocks inside the level's build limits.
        y = Mth.clamp(y, member.level().getMinBuildHeight() + 2, member.level().getMaxBuildHeight() - 2);
        ticks = 0;
        // moveTo returns false when no path is found, so canUse fails and the goal does not start.
        return member.getNavigation().moveTo(x + 0.5, y, z + 0.5, speed);
    }
}
