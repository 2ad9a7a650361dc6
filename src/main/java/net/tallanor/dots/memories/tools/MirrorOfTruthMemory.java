/*
 * A held memory item that stacks to one and gives one default enchantment. It has a GeckoLib model
 * whose single controller always loops the idle animation. Unlike the curio memories, it takes no
 * outside animation choice.
 */
package net.tallanor.dots.memories.tools;

import java.util.List;

import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.memories.types.AbstractItemMemory;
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

public class MirrorOfTruthMemory extends AbstractItemMemory implements GeoItem {

    private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);

    public MirrorOfTruthMemory() {
        // The Item.Properties limit stacks to one; the rest of the arguments are tier name, id,
        // number and memory type for the item-memory base.
        super(new Item.Properties().stacksTo(1), "Ascended", "mirror_of_truth", 7, MemoryType.TOOL);
    }

    @Override
    protected List<ResourceLocation> getDefaultEnchantments() {
        // The only enchantment the base applies by default.
        return List.of(EnchantmentRegistry.SEARCHING_REFLECTION);
    }

    private PlayState predicate(AnimationState<?> state) {

        // No branch here, so the idle animation loops for as long as the controller runs.
        state.getController().setAnimation(RawAnimation.begin().then("animation.model.idle", Animation.LoopType.LOOP));
        return PlayState.CONTINUE;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // A transition length of 0 ticks means the animation starts with no blending.
        registrar.add(new AnimationController(this, "controller", 0, this::predicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        // Returns the single cache that was built from this item.
        return cache;
    }
}
