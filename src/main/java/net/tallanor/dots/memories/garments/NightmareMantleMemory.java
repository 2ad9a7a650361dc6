/*
 * Defines a garment curio memory animated by GeckoLib, whose one controller picks its clip from a
 * name that outside code passes in through setAnimation. The predicate plays the move clip once
 * when that name is stored and loops the idle clip otherwise. ENDURING is its one default
 * enchantment.
 */
package net.tallanor.dots.memories.garments;

import java.util.List;

import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.helpers.SupportsExternalAnimations;
import net.tallanor.dots.memories.types.AbstractCurioMemory;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animatable.instance.SingletonAnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public class NightmareMantleMemory extends AbstractCurioMemory implements GeoItem, SupportsExternalAnimations {
    private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);
    /**
     * Starts empty so the predicate falls back to idle until a name arrives; it must stay non-null
     * because the predicate calls equals on it.
     */
    private String animation = "";

    public NightmareMantleMemory() {
        super(new Item.Properties(), "Transcendent", 1, "nightmare_mantle", MemoryType.GARMENT, "garment");
    }

    @Override
    protected List<ResourceLocation> getDefaultEnchantments() {
        return List.of(EnchantmentRegistry.ENDURING);
    }

    @Override
    public void setAnimation(String newAnimation) {
        this.animation = newAnimation;
    }

    private PlayState predicate(AnimationState<?> state) {
        // Only the exact string animation.model.move is honoured; any other name, including the
        // empty default, selects idle.
        if(this.animation.equals("animation.model.move")) {
            // PLAY_ONCE runs the move clip a single time; the field is not reset here, so the
            // choice holds until setAnimation stores another name.
            state.getController().setAnimation(RawAnimation.begin().then(this.animation, Animation.LoopType.PLAY_ONCE));
        } else {
            state.getController().setAnimation(RawAnimation.begin().then("animation.model.idle", Animation.LoopType.LOOP));
        }

        return PlayState.CONTINUE;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
