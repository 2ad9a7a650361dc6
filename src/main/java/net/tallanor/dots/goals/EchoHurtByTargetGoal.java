package net.tallanor.dots.goals;

import java.util.EnumSet;

import net.tallanor.dots.entities.echo.IEchoEntity;
import net.tallanor.dots.handlers.EchoHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/**
 * Target goal for echoes that retaliates against whatever last hurt them, unless the echo is
 * staying or the attacker is friendly.
 */
public class EchoHurtByTargetGoal extends TargetGoal {
    private final IEchoEntity echoData;
    /**
     * Starts at 0 and is compared with the mob's last-hurt timestamp, so each hit can trigger
     * retaliation only once.
     */
    private int timestamp;

    public EchoHurtByTargetGoal(Mob echo) {
        // The true argument makes TargetGoal require line of sight to the attacker.
        super(echo, true);
        this.echoData = (IEchoEntity) echo;
        this.setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        // A staying echo does not retaliate
        if (echoData.getEchoState() == IEchoEntity.EchoState.STAY) {
            return false;
        }

        // Triggered when the echo was hurt by an entity since last check
        int newTimestamp = this.mob.getLastHurtByMobTimestamp();
        LivingEntity attacker = this.mob.getLastHurtByMob();

        // Check if timestamp changed (indicating a new hurt) and there is a valid attacker
        if (newTimestamp == this.timestamp) {
            return false;
        }

        if (attacker == null) {
            return false;
        }

        // Never retaliate against a friend
        if (EchoHandler.isFriendly(this.mob, attacker)) {
            return false;
        }

        if (!this.canAttack(attacker, TargetingConditions.forCombat())) {
            return false;
        }

        // The timestamp is stored only on success, so a rejected attacker is checked again on
        // every canUse until the echo is hit again.
        this.timestamp = newTimestamp;
        return true;
    }

    @Override
    public void start() {
        // Target the entity that hurt the echo
        this.mob.setTarget(this.mob.getLastHurtByMob());
        super.start();
    }
}
