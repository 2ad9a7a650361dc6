package net.tallanor.dots.core;

import net.tallanor.dots.helpers.DreamRealmTimeHelper;
import net.tallanor.dots.helpers.DreamRealmWeatherHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.WeatherCheck;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Hooks the two ServerLevel weather calls vanilla's WeatherCheck predicate makes,
 * so weather-conditioned loot in the Dream Realm's special dimensions reads the
 * Dream Realm weather at the roll's position.
 *
 * In other dimensions the original values pass through untouched.
 */
@Mixin(WeatherCheck.class)
public abstract class WeatherCheckMixin {

    /**
     * Replaces only the isThundering() call inside WeatherCheck.test. The handler gets the
     * ServerLevel the call was made on, followed by test's own LootContext argument.
     */
    @Redirect(
            method = "test",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerLevel;isThundering()Z"
            )
    )
    private boolean dots$isThundering(ServerLevel level, LootContext context) {
        // Outside the special dimensions, the level's global thunder state is returned as before.
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) {
            return level.isThundering();
        }
        return DreamRealmWeatherHelper.isThundering(level, dots$position(context));
    }

    /**
     * Same hook as the thunder redirect, applied to the isRaining() call in the same method.
     */
    @Redirect(
            method = "test",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerLevel;isRaining()Z"
            )
    )
    private boolean dots$isRaining(ServerLevel level, LootContext context) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) {
            return level.isRaining();
        }
        return DreamRealmWeatherHelper.isRaining(level, dots$position(context));
    }

    /** Resolve where this loot roll is happening: origin, else the entity, else the world origin. */
    private static BlockPos dots$position(LootContext context) {
        // ORIGIN wins over the entity, so a chest or block roll uses its own spot. If neither is
        // set, the roll falls back to BlockPos.ZERO and reads the weather there.
        Vec3 origin = context.getParamOrNull(LootContextParams.ORIGIN);
        if (origin != null) {
            // containing floors each axis, e.g. (-0.5, 64.2, 3.9) becomes (-1, 64, 3).
            return BlockPos.containing(origin);
        }
        Entity entity = context.getParamOrNull(LootContextParams.THIS_ENTITY);
        return entity != null ? entity.blockPosition() : BlockPos.ZERO;
    }
}
