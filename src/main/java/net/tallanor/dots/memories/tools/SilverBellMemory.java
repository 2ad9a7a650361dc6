/*
 * A bell that rings through SonorousEnchantment.ring. If the stack has Sonorous, use only starts a
 * bow-style charge, and the ring happens in releaseUsing with a charge fraction worked out from
 * the ticks left. Without Sonorous, use rings at once with a charge of 0. Silver Song raises the
 * floor radius from 8 to 128 in both paths.
 */
package net.tallanor.dots.memories.tools;

import java.util.List;

import net.tallanor.dots.enchantments.passive.SonorousEnchantment;
import net.tallanor.dots.helpers.EnchantmentHelper;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.memories.types.AbstractItemMemory;
import net.tallanor.dots.registry.EnchantmentRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class SilverBellMemory extends AbstractItemMemory {

    /**
     * Floor radius used when the stack lacks Silver Song.
     */
    private static final double BASE_RADIUS = 8.0;
    private static final double SILVER_SONG_RADIUS = 128.0;
    /**
     * Passed as the top radius only on the charged path. It equals the Silver Song floor, so with
     * both enchantments the floor and top radius are both 128.
     */
    private static final double MAX_CHARGE_RADIUS = 128.0;

    public SilverBellMemory() {
        super(new Item.Properties().stacksTo(1), "Dormant", "silver_bell", 1, MemoryType.TOOL);
    }

    @Override
    protected List<ResourceLocation> getDefaultEnchantments() {
        return List.of(EnchantmentRegistry.SILVER_SONG, EnchantmentRegistry.SONOROUS);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // With Sonorous the bell is charged and rings on release; otherwise it rings at once
        if (EnchantmentHelper.hasEnchantment(stack, EnchantmentRegistry.SONOROUS)) {
            // This starts the use timer; the ring is put off until releaseUsing.
            player.startUsingItem(hand);
            return InteractionResultHolder.consume(stack);
        }

        // For an instant ring, the floor radius is passed as both floor and top, with a charge
        // fraction of 0. Example: without Silver Song this is ring(..., 8, 8, 0f, ...).
        double radius = floorRadius(stack);
        SonorousEnchantment.ring(level, player, radius, radius, 0f, SoundEvents.BELL_BLOCK);

        player.swing(hand);
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity livingEntity, int timeLeft) {
        // Only players ring the bell; a non-player entity that releases it does nothing.
        if (livingEntity instanceof Player player) {
            // The fraction comes from the same helper that sets the use duration below, so the two
            // stay in step.
            float chargeFraction = SonorousEnchantment.chargeFraction(stack, timeLeft);
            SonorousEnchantment.ring(level, player, floorRadius(stack), MAX_CHARGE_RADIUS, chargeFraction, SoundEvents.BELL_BLOCK);
            player.swing(player.getUsedItemHand());
        }
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // This duration is the tick count that timeLeft counts down from in releaseUsing.
        return SonorousEnchantment.getUseDuration(stack);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        // The BOW pose shows the player drawing back while the bell charges.
        return UseAnim.BOW;
    }

    /**
     * Silver Song picks 128 and any other stack picks 8; both use paths call this.
     */
    private double floorRadius(ItemStack stack) {
        return EnchantmentHelper.hasEnchantment(stack, EnchantmentRegistry.SILVER_SONG)
                ? SILVER_SONG_RADIUS
                : BASE_RADIUS;
    }
}
