package net.tallanor.dots.memories.consumables;

import java.util.List;

import net.tallanor.dots.memories.types.AbstractConsumableMemory;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animatable.instance.SingletonAnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;

public class EssencePearlMemory extends AbstractConsumableMemory implements GeoItem {
    /**
     * 20 ticks per second times 60 seconds times 5 gives 6000 ticks, which is five minutes.
     */
    private static final int EFFECT_DURATION_TICKS = 20 * 60 * 5;
    /**
     * Twice the effect length gives 12000 ticks, so the cooldown outlasts the effects by five
     * minutes.
     */
    private static final int RESUMMON_COOLDOWN_TICKS = EFFECT_DURATION_TICKS * 2;

    private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);

    public EssencePearlMemory() {
        super(new Item.Properties(), "Awakened", "essence_pearl", 2);
    }

    @Override
    protected List<ResourceLocation> getDefaultEnchantments() {
        return List.of();
    }

    @Override
    protected void applyConsumeEffects(ServerPlayer player, ItemStack stack) {
        // Amplifier 0 is the effect's first level.
        player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, EFFECT_DURATION_TICKS, 0));
        player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, EFFECT_DURATION_TICKS, 0));
    }

    @Override
    protected int getResummonCooldownTicks(ItemStack stack) {
        return RESUMMON_COOLDOWN_TICKS;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
