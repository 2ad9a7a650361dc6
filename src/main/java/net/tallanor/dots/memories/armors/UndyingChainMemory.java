/*
 * Defines a four-piece armor memory whose helmet has a hood that the player can raise or lower
 * from an inventory screen. A right-click with an empty cursor on the helmet flips a boolean
 * HOOD_UP data component and swaps its custom model data to match. The GeckoLib predicate later
 * reads that same component from whatever the wearer has in the head slot and picks a held hood_up
 * or hood_down pose. The enchantment and piece lists come from the registries on each call.
 */
package net.tallanor.dots.memories.armors;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.memories.types.AbstractArmorMemory;
import net.tallanor.dots.registry.DawnDataComponents;
import net.tallanor.dots.registry.DawnItemRegistry;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animatable.instance.SingletonAnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.constant.DataTickets;

public class UndyingChainMemory extends AbstractArmorMemory implements GeoItem {
    private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);
    public UndyingChainMemory(Holder<ArmorMaterial> material, ArmorItem.Type slot, Properties settings) {
        super(material, slot, settings, "Transcendent", 3, "undying_chain", new ItemStack[]{}, new AbstractEnchantment[]{}, null);
    }

    @Override
    public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess access) {
        // Only a secondary click with nothing on the cursor, and only on the helmet type, toggles
        // the hood; any other click returns false so normal slot handling runs.
        if(action == ClickAction.SECONDARY && other.isEmpty() && this.getType() == Type.HELMET) {
            // A stack without the component counts as hood down, so the first toggle sets HOOD_UP
            // to true and the model data to 1.
            boolean isHoodUp = stack.getOrDefault(DawnDataComponents.HOOD_UP.get(), false);
            stack.set(DawnDataComponents.HOOD_UP.get(), !isHoodUp);
            stack.set(DataComponents.CUSTOM_MODEL_DATA, !isHoodUp ? new CustomModelData(1) : CustomModelData.DEFAULT);
            // Returning true consumes the click, so the vanilla click handling is skipped.
            return true;
        }

        return false;
    }

    @Override
    public AbstractEnchantment[] getEnchantments() {
        return new AbstractEnchantment[] {
                EnchantmentRegistry.get(EnchantmentRegistry.CHAINS_OF_LONGING),
                EnchantmentRegistry.get(EnchantmentRegistry.BRILLIANT_WILL),
                EnchantmentRegistry.get(EnchantmentRegistry.UNDYING)
        };
    }

    @Override
    public ItemStack[] getArmorPieces() {
        return new ItemStack[] {
                new ItemStack(DawnItemRegistry.UNDYING_CHAIN_HELMET.get()),
                new ItemStack(DawnItemRegistry.UNDYING_CHAIN_CHESTPLATE.get()),
                new ItemStack(DawnItemRegistry.UNDYING_CHAIN_LEGGINGS.get()),
                new ItemStack(DawnItemRegistry.UNDYING_CHAIN_BOOTS.get())
        };
    }

    @Override
    public AbstractArmorMemory getRepresentativeItem() {
        return (AbstractArmorMemory) DawnItemRegistry.UNDYING_CHAIN_MEMORY.get();
    }

    private PlayState predicate(AnimationState<UndyingChainMemory> undyingChainMemoryAnimationState) {
        // When the entity is null or not a LivingEntity, the instanceof check fails and the hood
        // stays down.
        Entity wearer = undyingChainMemoryAnimationState.getData(DataTickets.ENTITY);
        boolean hoodUp = false;
        // Reads the head slot rather than this stack, so every worn piece shows the helmet's hood
        // state.
        if(wearer instanceof LivingEntity livingEntity)
            hoodUp = livingEntity.getItemBySlot(EquipmentSlot.HEAD).getOrDefault(DawnDataComponents.HOOD_UP.get(), false);

        // thenPlayAndHold runs the clip once and freezes on its last frame, and setAndContinue
        // returns CONTINUE so the controller keeps evaluating.
        return undyingChainMemoryAnimationState.setAndContinue(RawAnimation.begin()
                .thenPlayAndHold(hoodUp ? "hood_up" : "hood_down"));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "hood_controller", 0, this::predicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
