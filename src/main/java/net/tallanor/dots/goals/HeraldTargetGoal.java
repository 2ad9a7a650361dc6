/*
 * Makes the mob target the nearest living entity that passes the filter and can be attacked inside
 * a box around it. canUse scans only on a random one-in-ten chance and keeps the closest valid
 * candidate in found. start then passes that entity to setTarget before the base target goal
 * starts, so start relies on the canUse call just before it.
 */
package net.tallanor.dots.goals;

import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class HeraldTargetGoal extends TargetGoal {
    private final double horizontalRange;
    private final double verticalRange;
    private final Predicate<LivingEntity> filter;
    private final TargetingConditions conditions;
    private LivingEntity found;

    public HeraldTargetGoal(Mob mob, double horizontalRange, double verticalRange, Predicate<LivingEntity> filter) {
        // The true flag asks the base target goal to require that the target stays visible.
        super(mob, true);
        this.horizontalRange = horizontalRange;
        this.verticalRange = verticalRange;
        this.filter = filter;
        // The range is the diagonal of the two extents, so a box corner still counts as in range;
        // for example, 16 and 4 give about 16.49.
        this.conditions = TargetingConditions.forCombat()
                .range(Math.hypot(horizontalRange, verticalRange));
        this.setFlags(EnumSet.of(Goal.Flag.TARGET));
    }
    @Override
    public boolean canUse() {
        if (mob.getRandom().nextInt(10) != 0) return false; // only scan on about one call in ten
        double best = Double.MAX_VALUE;
        found = null;
        for (LivingEntity candidate : mob.level().getEntitiesOfClass(LivingEntity.class, mob.getBoundingBox().inflate(horizontalRange, verticalRange, horizontalRange), filter)) {
            double dist = mob.distanceToSqr(candidate);
            // Candidates no closer than the current best are skipped before the costlier canAttack
            // check, and ties keep the earlier candidate.
            if (dist >= best) continue;
            if (canAttack(candidate, conditions)) {
                best = dist;
                found = candidate;
            }
        }
        return found != null;
    }

    @Override
    public void start() {
        this.mob.setTarget(this.found);
        super.start();
    }
}
