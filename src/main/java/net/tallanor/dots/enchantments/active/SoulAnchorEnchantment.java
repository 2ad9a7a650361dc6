/*
 * Binds a position to a charm or tool and later returns the user to it. Crouching during
 * activation records the user's block position as a packed long and the dimension id as a string
 * on the item, replacing any earlier anchor. Activating while standing reads both back. A missing
 * component stops with a message, a matching dimension moves the user directly, and a different
 * dimension moves only a server player into the resolved server level.
 */
package net.tallanor.dots.enchantments.active;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.registry.DawnDataComponents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class SoulAnchorEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Soul Anchor]";
    private static final String ID = "soul_anchor";
    private static final EnchantmentType TYPE = EnchantmentType.ACTIVE;

    /**
     * Returned by getSoulEssenceCost; the same value is reported whether the activation sets the
     * anchor or recalls to it.
     */
    private static final float ESSENCE_COST = 15.0F;

    @Override
    public String getID() {
        return ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return "Crouch and activate to bind an anchor to a location - activate again to be drawn back to it.";
    }

    @Override
    public EnchantmentType getType() {
        return TYPE;
    }

    @Override
    public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.CHARM, MemoryType.TOOL);
    }

    @Override
    public float getSoulEssenceCost() {
        return ESSENCE_COST;
    }

    @Override
    public int getCooldownTicks() {
        // 100 ticks, five seconds at 20 ticks per second.
        return 100;
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack memoryItem) {
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack memoryItem) {
        // Crouch state picks the branch, so one activation key both sets the anchor and recalls to
        // it.
        if (user.isCrouching()) {
            setAnchor(memoryItem, user);
        } else {
            teleportToAnchor(memoryItem, user);
        }
    }

    private void setAnchor(ItemStack memoryItem, LivingEntity user) {
        // The block position is stored packed into one long and restored with BlockPos.of.
        memoryItem.set(DawnDataComponents.SOUL_ANCHOR_POS.get(), user.blockPosition().asLong());
        memoryItem.set(DawnDataComponents.SOUL_ANCHOR_DIM.get(), user.level().dimension().location().toString());
        if (user instanceof ServerPlayer player) {
            player.displayClientMessage(Component.literal("The anchor settles into place.").withStyle(ChatFormatting.LIGHT_PURPLE), true);
        }
    }

    private void teleportToAnchor(ItemStack memoryItem, LivingEntity user) {
        // Both components must exist; an item holding only one of them is treated as having no
        // anchor.
        if (!memoryItem.has(DawnDataComponents.SOUL_ANCHOR_POS.get()) || !memoryItem.has(DawnDataComponents.SOUL_ANCHOR_DIM.get())) {
            if (user instanceof ServerPlayer player) {
                player.displayClientMessage(Component.literal("No anchor has been set.").withStyle(ChatFormatting.GRAY), true);
            }
            return;
        }

        ResourceLocation dimId = ResourceLocation.tryParse(memoryItem.get(DawnDataComponents.SOUL_ANCHOR_DIM.get()));
        BlockPos pos = BlockPos.of(memoryItem.get(DawnDataComponents.SOUL_ANCHOR_POS.get()));

        // Compares the full dimension id; any mismatch takes the cross-dimension path and returns
        // without reaching the same-level teleport below.
        if (!dimId.equals(user.level().dimension().location())) {
            if (user instanceof ServerPlayer player) {
                // Resolves the saved dimension on the server; null means no level is loaded under
                // that id.
                ServerLevel targetLevel = player.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, dimId));
                if (targetLevel == null) {
                    player.displayClientMessage(Component.literal("The anchor's thread has been severed - that place no longer exists.").withStyle(ChatFormatting.GRAY), true);
                    return;
                }
                // Adds 0.5 to x and z to land in the block's centre, keeps y at the block's base,
                // and keeps the player's current facing.
                player.teleportTo(targetLevel, pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, player.getYRot(), player.getXRot());
                player.displayClientMessage(Component.literal("You are drawn back to the anchor.").withStyle(ChatFormatting.LIGHT_PURPLE), true);
            }
            // A non-player entity anchored in another dimension reaches here unmoved and without a
            // message.
            return;
        }

        user.teleportTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
        if (user instanceof ServerPlayer player) {
            player.displayClientMessage(Component.literal("You are drawn back to the anchor.").withStyle(ChatFormatting.LIGHT_PURPLE), true);
        }
    }
}
