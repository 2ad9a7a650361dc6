package software.bernie.geckolib.animatable;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/** Stand-in for GeckoLib's GeoEntity: an animatable entity whose triggered animations go straight to its controllers. */
public interface GeoEntity extends GeoAnimatable {
    default void triggerAnim(@Nullable String controllerName, String animName) {
        // Always triggers locally, whereas GeckoLib sends server-side triggers to tracking
        // clients.
        getAnimatableInstanceCache().getManagerForId(((Entity) this).getId()).tryTriggerAnimation(controllerName, animName);
    }
}
