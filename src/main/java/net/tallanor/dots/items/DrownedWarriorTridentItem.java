/*
 * A throwable item that inherits all of its use and throw behaviour from the vanilla trident, with
 * a GeckoLib controller attached for its model. It has 250 durability and takes the vanilla
 * trident's attribute modifiers. Its only animation is a single idle clip that loops.
 */
package net.tallanor.dots.items;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.TridentItem;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animatable.instance.SingletonAnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

/**
 * The trident carried by Drowned Warriors, dropped when one falls. Thrown like a vanilla
 * trident; drawn through its GeckoLib model.
 */
public class DrownedWarriorTridentItem extends TridentItem implements GeoItem {

    /**
     * GeckoLib keeps this item's animation state in this cache, which is returned from
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);

    public DrownedWarriorTridentItem() {
        super(new Item.Properties()
                .durability(250)
                .attributes(TridentItem.createAttributes()));
    }

    /**
     * Runs every animation tick; it sets the same looping idle clip each time and returns CONTINUE
     * so the clip keeps playing.
     */
    private PlayState predicate(AnimationState<?> state) {
        state.getController().setAnimation(
                RawAnimation.begin().then("animation.model.idle", Animation.LoopType.LOOP)
        );
        return PlayState.CONTINUE;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // A transition length of 0 means the idle clip starts without any blending.
        registrar.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
