/*
 * Follows a loosely chosen leader: all follow behaviour is inherited, and this subclass only
 * supplies the leader, using the member both as the mob and as its own group rules.
 */
package net.tallanor.dots.goals;

import net.tallanor.dots.group.GroupHelper;
import net.tallanor.dots.group.IGroupMember;
import net.minecraft.world.entity.Mob;

public class LooseGroupFollowGoal<T extends Mob & IGroupMember> extends GroupFollowGoal {
    private final T member;

    public LooseGroupFollowGoal(T member, double speed) {
        super(member, speed);
        this.member = member;
    }

    @Override
    protected Mob resolveLeader() {
        return GroupHelper.findLooseLeader(member, member);
    }
}
