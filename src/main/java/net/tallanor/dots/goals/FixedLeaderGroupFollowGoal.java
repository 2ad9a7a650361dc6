/*
 * A group-follow goal whose leader comes from GroupHelper.findFixedLeader, with the member passed
 * as both arguments; distance handling and teleporting are inherited.
 */
package net.tallanor.dots.goals;

import net.tallanor.dots.group.GroupHelper;
import net.tallanor.dots.group.IFixedLeaderGroupMember;
import net.minecraft.world.entity.Mob;

public class FixedLeaderGroupFollowGoal<T extends Mob & IFixedLeaderGroupMember> extends GroupFollowGoal {
    private final T member;

    public FixedLeaderGroupFollowGoal(T member, double speed) {
        super(member, speed);
        this.member = member;
    }

    @Override
    protected Mob resolveLeader() {
        return GroupHelper.findFixedLeader(this.member, this.member);
    }
}
