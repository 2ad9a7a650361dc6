/*
 * Defines a weapon memory item with fixed durability, attack values and one default enchantment,
 * and drives a GeckoLib model through one animation controller. The constructor hands its fixed
 * stats to AbstractWeaponMemory, and getDefaultEnchantments supplies the starting enchantment
 * list. GeckoLib calls registerControllers, which installs a controller whose predicate loops the
 * idle animation, and reads animation state through the cache this item holds.
 */
package net.tallanor.dots.memories.weapons;

import java.util.List;

import net.tallanor.dots.helpers.SupportsExternalAnimations;
import net.tallanor.dots.items.DurabilityTier;
import net.tallanor.dots.memories.types.AbstractWeaponMemory;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animatable.instance.SingletonAnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public class MidnightShardMemory extends AbstractWeaponMemory implements GeoItem, SupportsExternalAnimations {

    /**
     * One cache instance per item object; getAnimatableInstanceCache returns this same object on
     * every call.
     */
    private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);
    private String animation = "";

    public MidnightShardMemory() {
        // Durability 250 is given twice, to the DurabilityTier and to Item.Properties, so both
        // carry the same maximum.
        super(
                new DurabilityTier(Tiers.DIAMOND, 250),
                5,
                -2.4F,
                new Item.Properties().durability(250),
                "Awakened",
                3,
                "midnight_shard"
        );
    }

    @Override
    protected List<ResourceLocation> getDefaultEnchantments() {
        return List.of(EnchantmentRegistry.UNBROKEN);
    }

    @Override
    public void setAnimation(String animationName) {
        this.animation = animationName;
    }

    private PlayState predicate(AnimationState<?> state) {
        // The predicate sets the same looping idle animation each time the controller evaluates
        // it, and returning CONTINUE keeps it playing.
        state.getController().setAnimation(
                RawAnimation.begin().then("animation.model.idle", Animation.LoopType.LOOP)
        );
        return PlayState.CONTINUE;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // A transition time of 0 ticks switches animations without blending.
        registrar.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
