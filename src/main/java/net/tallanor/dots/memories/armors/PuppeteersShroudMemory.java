/*
 * Defines an armor memory item whose pieces are a chestplate, leggings and boots from the item
 * registry, with a fixed pair of enchantments. The piece and enchantment lists are built from the
 * registries on each call, not held in fields; the constructor gives the superclass empty arrays
 * and null. GeckoLib drives the model through one controller that loops an idle animation, and all
 * stacks share one instance cache.
 */
package net.tallanor.dots.memories.armors;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.SupportsExternalAnimations;
import net.tallanor.dots.memories.types.AbstractArmorMemory;
import net.tallanor.dots.registry.DawnItemRegistry;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.core.Holder;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animatable.instance.SingletonAnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public class PuppeteersShroudMemory extends AbstractArmorMemory implements GeoItem, SupportsExternalAnimations {
    /**
     * A singleton cache, the GeckoLib form for items, so animation state is kept once for the item
     * rather than once per stack.
     */
    private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);
    private String animation = "";
    public PuppeteersShroudMemory(Holder<ArmorMaterial> material, ArmorItem.Type slot, Properties settings) {
        super(material, slot, settings, "Awakened", 5, "puppeteers_shroud", new ItemStack[]{}, new AbstractEnchantment[]{}, null);
    }

    @Override
    public AbstractEnchantment[] getEnchantments() {
        // Builds a new array on every call and resolves both entries through the enchantment
        // registry at call time.
        return new AbstractEnchantment[] {
                EnchantmentRegistry.get(EnchantmentRegistry.DOUBTLESS),
                EnchantmentRegistry.get(EnchantmentRegistry.ENHANCED_DURABILITY)
        };
    }

    @Override
    public ItemStack[] getArmorPieces() {
        return new ItemStack[] {
                new ItemStack(DawnItemRegistry.PUPPETEERS_SHROUD_CHESTPLATE.get()),
                new ItemStack(DawnItemRegistry.PUPPETEERS_SHROUD_LEGGINGS.get()),
                new ItemStack(DawnItemRegistry.PUPPETEERS_SHROUD_BOOTS.get())
        };
    }

    @Override
    public AbstractArmorMemory getRepresentativeItem() {
        // The cast throws ClassCastException if the registered entry is not an
        // AbstractArmorMemory.
        return (AbstractArmorMemory) DawnItemRegistry.PUPPETEERS_SHROUD_MEMORY.get();
    }

    @Override
    public void setAnimation(String newAnimation) {
        this.animation = newAnimation;
    }

    private PlayState predicate(AnimationState<?> state) {
        // Every evaluation asks for the same looping idle clip, so this item never shows any other
        // animation.
        state.getController().setAnimation(RawAnimation.begin().then("animation.model.idle", Animation.LoopType.LOOP));
        return PlayState.CONTINUE;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 ticks switches clips with no blending.
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
