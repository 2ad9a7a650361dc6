/*
 * Extends the player search of a nearest-target goal: after findTarget runs, a goal whose target
 * type is exactly Player and which found nothing scans its search area on the server for echo
 * mobs. It keeps only those its targeting conditions allow and makes the one closest to its own
 * mob the target.
 */
package net.tallanor.dots.core;

import net.tallanor.dots.entities.echo.IEchoEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When a {@link NearestAttackableTargetGoal} that targets {@link Player}s finds no target, it falls back to the
 * nearest echo mob ({@link IEchoEntity#isEcho()}) in its search area that it is allowed to attack.
 */
@Mixin(NearestAttackableTargetGoal.class)
public abstract class NearestAttackableTargetGoalMixin<T extends LivingEntity> extends TargetGoal
{
    @Shadow
    @Final
    protected Class<T> targetType;

    @Shadow
    protected LivingEntity target;

    @Shadow
    protected TargetingConditions targetConditions;

    @Shadow
    protected abstract AABB getTargetSearchArea(double range);

    /**
     * Exists only because the class extends TargetGoal, which has no no-argument constructor.
     */
    public NearestAttackableTargetGoalMixin(Mob mob, boolean shouldCheckSight)
    {
        super(mob, shouldCheckSight);
    }

    @Inject(method = "findTarget", at = @At("TAIL"))
    private void dots$alsoTargetPets(CallbackInfo ci)
    {
        if (this.target != null)
        {   // Vanilla already found a target.
            return;
        }
        // This is an identity check, so a goal whose target type is a subclass of Player does not
        // match.
        if (this.targetType != Player.class)
        {   // Only player-targeting goals fall back to echoes.
            return;
        }
        // The fallback runs only on a server level, so on a client level the target stays as it
        // was.
        if (this.mob.level() instanceof ServerLevel serverLevel)
        {
            // The search box is sized by the mob's follow distance.
            AABB searchArea = this.getTargetSearchArea(this.getFollowDistance());
            Mob closestEcho = null;
            // Starting at Double.MAX_VALUE means the first allowed candidate always becomes the
            // closest so far.
            double closestDistSqr = Double.MAX_VALUE;
            for (Mob candidate : serverLevel.getEntitiesOfClass(Mob.class, searchArea, c -> c instanceof IEchoEntity echoData && echoData.isEcho()))
            {
                // canAttack applies the goal's targeting conditions, so an echo that is closer but
                // not attackable is skipped.
                if (!this.canAttack(candidate, this.targetConditions))
                {
                    continue;
                }
                double distSqr = this.mob.distanceToSqr(candidate);
                // Strict less-than keeps the earlier candidate on a tie; for example, squared
                // distances 9, 4, 4 pick the second candidate.
                if (distSqr < closestDistSqr)
                {
                    closestDistSqr = distSqr;
                    closestEcho = candidate;
                }
            }
            // If no echo qualifies, the target stays null, as findTarget left it.
            if (closestEcho != null)
            {
                this.target = closestEcho;
            }
        }
    }
}
