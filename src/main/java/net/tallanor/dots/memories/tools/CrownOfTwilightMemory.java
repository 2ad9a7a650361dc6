/*
 * A head-slot curio memory item with a GeckoLib model and three default enchantments. Other code
 * can pick the animation through setAnimation. The controller's predicate reads that string on
 * each evaluation: the exact grow key plays grow once, and any other value loops idle. The string
 * is stored on the item object, which Minecraft shares across every stack of this item.
 */
package net.tallanor.dots.memories.tools;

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

public class CrownOfTwilightMemory extends AbstractCurioMemory implements GeoItem, SupportsExternalAnimations {

    private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);

    public CrownOfTwilightMemory() {
        // Tier name, number, id, memory type and slot string go to the curio base; note that this
        // base takes the number before the id.
        super(new Item.Properties(), "Supreme", 1, "crown_of_twilight", MemoryType.TOOL, "head");
    }

    @Override
    protected List<ResourceLocation> getDefaultEnchantments() {
        // These three enchantments are what the base class applies by default.
        return List.of(EnchantmentRegistry.LEGACY_OF_TWILIGHT, EnchantmentRegistry.KINGS_PROMISE, EnchantmentRegistry.ROYAL_PROMISE);
    }

    /**
     * Starts empty, so the predicate loops idle until setAnimation stores another value.
     */
    private String animation = "";

    @Override
    public void setAnimation(String animation) {
        this.animation = animation;
    }

    private PlayState predicate(AnimationState<?> state) {

        // Only an exact match on the grow key plays it. The field is not reset here, so the
        // predicate keeps asking for grow until setAnimation stores a different value.
        if (animation.equals("animation.model.grow")) {
            state.getController().setAnimation(RawAnimation.begin().then(animation, Animation.LoopType.PLAY_ONCE));
        } else {
            state.getController().setAnimation(RawAnimation.begin().then("animation.model.idle", Animation.LoopType.LOOP));
        }
        // CONTINUE keeps the controller running, so the idle loop keeps playing.
        return PlayState.CONTINUE;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // A transition length of 0 ticks means a change between grow and idle happens with no
        // blending.
        registrar.add(new AnimationController(this, "controller", 0, this::predicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        // The one cache made at construction is returned every time.
        return cache;
    }
}
