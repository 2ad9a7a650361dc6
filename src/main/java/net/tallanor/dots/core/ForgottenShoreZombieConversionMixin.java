/*
 * Keeps zombies standing in the Forgotten Shore biome from converting to drowned while they are
 * underwater.
 */
package net.tallanor.dots.core;

import net.tallanor.dots.registry.DreamRealmBiomeKeys;
import net.minecraft.world.entity.monster.Zombie;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Zombie.class)
public abstract class ForgottenShoreZombieConversionMixin {

    /**
     * Zombies in the Forgotten Shore biome do not convert to drowned when submerged.
     */
    @Inject(method = "convertsInWater", at = @At("HEAD"), cancellable = true)
    private void dots$noDrownedConversionOnForgottenShore(CallbackInfoReturnable<Boolean> cir) {
        Zombie zombie = (Zombie)(Object)this;
        // The biome is checked at the zombie's current block each call, so a zombie that leaves
        // the biome takes the vanilla path again. Setting the return value at HEAD cancels the
        // vanilla body, so it always reports false there.
        if (zombie.level().getBiome(zombie.blockPosition()).is(DreamRealmBiomeKeys.FORGOTTEN_SHORE)) {
            cir.setReturnValue(false);
        }
    }
}
