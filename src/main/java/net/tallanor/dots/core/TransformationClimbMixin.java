package net.tallanor.dots.core;

import net.tallanor.dots.handlers.TransformationHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets a player with a wall-climb transformation climb: {@link LivingEntity#onClimbable()} answers true only while
 * such a player is pressed against a wall ({@code horizontalCollision}).
 */
@Mixin(LivingEntity.class)
public abstract class TransformationClimbMixin
{
    @Inject(method = "onClimbable", at = @At("HEAD"), cancellable = true)
    private void dots$onClimbable(CallbackInfoReturnable<Boolean> cir)
    {
        LivingEntity self = (LivingEntity) (Object) this;
        // Non-players always keep vanilla's climbable check.
        if (self instanceof Player player)
        {
            if (!player.horizontalCollision)
            {   // Not against a wall, so fall normally
                return;
            }
            // Without the transformation nothing is returned, so vanilla's ladder and vine check
            // still decides.
            if (TransformationHandler.hasWallClimbTransformation(player))
            {
                cir.setReturnValue(true);
            }
        }
    }
}
