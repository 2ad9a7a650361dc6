/*
 * Each canUse scans nearby friendly echoes for one whose attacker is new since that echo was last
 * examined, then stores that attacker for start to target. Hurt timestamps are remembered per
 * teammate UUID in lastSeenHurtTimestamps, so every hurt of every teammate is examined once. The
 * first teammate whose attacker passes the friend and canAttack checks wins.
 */
package net.tallanor.dots.goals;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.tallanor.dots.entities.echo.IEchoEntity;
import net.tallanor.dots.handlers.EchoHandler;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;

/**
 * Target an attacker that recently hurt a nearby friendly echo.
 */
public class EchoTeammateHurtByTargetGoal extends TargetGoal {
    // How far to look for a hurt teammate.
    private static final double ASSIST_RADIUS = 16.0;
    private final IEchoEntity echoData;
    /**
     * Maps each teammate's UUID to the last hurt timestamp this echo examined for it.
     */
    private final Map<UUID, Integer> lastSeenHurtTimestamps = new HashMap<>();
    private LivingEntity attacker;

    public EchoTeammateHurtByTargetGoal(Mob echo) {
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

        if (!(this.mob.level() instanceof ServerLevel serverLevel)) {
            return false;
        }

        // The search area is the echo's bounding box grown 16 blocks on every side, a box rather
        // than a sphere.
        AABB searchArea = this.mob.getBoundingBox().inflate(ASSIST_RADIUS);

        // Only other echoes that EchoHandler#isFriendly considers friendly
        for (Mob candidate : serverLevel.getEntitiesOfClass(Mob.class, searchArea, c
                -> c != this.mob && c instanceof IEchoEntity && EchoHandler.isFriendly(this.mob, c))) {
            LivingEntity candidateAttacker = candidate.getLastHurtByMob();
            if (candidateAttacker == null) {
                continue;
            }
            int timestamp = candidate.getLastHurtByMobTimestamp();
            Integer lastSeen = this.lastSeenHurtTimestamps.get(candidate.getUUID());
            // A teammate whose hurt timestamp has not changed was already handled and is skipped.
            if (lastSeen != null && lastSeen == timestamp) {
                continue;
            }
            // The timestamp is stored before the friend and canAttack checks, so a rejected
            // attacker is not re-examined every tick; only a new hurt of that teammate brings it
            // back.
            this.lastSeenHurtTimestamps.put(candidate.getUUID(), timestamp);

            // Never assist against a friend
            if (EchoHandler.isFriendly(this.mob, candidateAttacker)) {
                continue;
            }
            if (!this.canAttack(candidateAttacker, TargetingConditions.forCombat())) {
                continue;
            }

            this.attacker = candidateAttacker;
            // Stops at the first qualifying teammate, in the order getEntitiesOfClass returns
            // them.
            return true;
        }
        return false;
    }

    @Override
    public void start() {
        this.mob.setTarget(this.attacker);
        // The chosen attacker is set as target before the base start runs.
        super.start();
    }
}
