/*
 * Makes a group member target what a groupmate is fighting. canUse walks getGroupmates, takes each
 * mate's current target or, failing that, its last attacker, and keeps the first one that is not a
 * groupmate and passes canAttack; start sets it as this mob's target.
 */
package net.tallanor.dots.goals;

import java.util.EnumSet;

import net.tallanor.dots.group.IGroupMember;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class GroupAssistGoal<T extends Mob & IGroupMember> extends TargetGoal {
    private final T member;
    private LivingEntity pendingTarget;

    public GroupAssistGoal(T member) {
        super(member, false);
        this.member = member;
        this.setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        for (Mob mate : member.getGroupmates()) {
            LivingEntity candidate = mate.getTarget();
            // A mate with no target of its own still calls for help through the mob that last hurt
            // it.
            if (candidate == null) candidate = mate.getLastHurtByMob();
            if (candidate == null) continue;
            // Skips candidates that are groupmates, so infighting within the group is never
            // copied.
            if (candidate instanceof Mob m && member.isGroupmate(m)) continue;
            if (this.canAttack(candidate, TargetingConditions.forCombat())) {
                this.pendingTarget = candidate;
                return true;
            }
        }

        return false;
    }

    @Override
    public void start() {
        this.mob.setTarget(this.pendingTarget);
        super.start();
    }
}
