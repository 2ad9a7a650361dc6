/*
 * Refuses spawn placement for in-water mobs at Dark Sea positions the tide leaves dry. Other
 * placement types, readers that are not a Level, and wet Dark Sea all keep vanilla's answer.
 */
package net.tallanor.dots.core;

import net.tallanor.dots.helpers.DarkSeaTideHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SpawnPlacements.class)
public abstract class DarkSeaSpawnMixin {

    // Water mobs cannot spawn in a drained Dark Sea column.
    @Inject(method = "isSpawnPositionOk", at = @At("HEAD"), cancellable = true)
    private static void dots$drainedDarkSeaIsNotWater(EntityType<?> entityType, LevelReader reader,
                                                      BlockPos pos,
                                                      CallbackInfoReturnable<Boolean> cir) {
        // Other placement types return here untouched, so whether they can spawn in a drained
        // column is still decided by vanilla.
        if (SpawnPlacements.getPlacementType(entityType) != SpawnPlacementTypes.IN_WATER) return;
        // The tide check needs a Level, so any reader that is not one keeps vanilla's result.
        if (!(reader instanceof Level level)) return;

        FluidState fluidState = reader.getFluidState(pos);
        if (!DarkSeaTideHelper.isDarkSea(fluidState)) return;
        if (DarkSeaTideHelper.isWet(level, pos)) return;

        cir.setReturnValue(false);
    }
}
