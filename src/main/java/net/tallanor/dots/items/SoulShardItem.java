/*
 * A ranked shard that a player consumes to raise soul saturation. setRank stores a DivineRank name
 * on the stack and the tooltip colours that name by rank. use() on the server compares the shard's
 * rank with the player's aspect soul rank to scale the gain, syncs the whole soul core state to
 * that client and spends one shard. Shards with no stored rank show no rank line and are not
 * consumed.
 */
package net.tallanor.dots.items;

import java.util.List;

import net.tallanor.dots.common.DivineRank;
import net.tallanor.dots.common.SoulRank;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncSoulCorePacket;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.registry.DawnDataComponents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class SoulShardItem extends Item {
    public SoulShardItem() {
        // A stack holds at most 7 shards.
        super(new Properties().stacksTo(7));
    }

    /**
     * The enum constant's name is stored, so reading it back depends on DivineRank.valueOf finding
     * that exact name.
     */
    public void setRank(ItemStack stack, DivineRank rank) {
        stack.set(DawnDataComponents.SOUL_SHARD_RANK.get(), rank.name());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);

        String rankName = stack.get(DawnDataComponents.SOUL_SHARD_RANK.get());
        if (rankName != null) {
            DivineRank rank = DivineRank.valueOf(rankName);

            // The switch lists seven constants with no default, so it compiles only while it
            // covers every DivineRank value.
            ChatFormatting color = switch (rank) {
                case DORMANT -> ChatFormatting.GRAY;
                case AWAKENED -> ChatFormatting.AQUA;
                case ASCENDED -> ChatFormatting.GREEN;
                case TRANSCENDENT -> ChatFormatting.BLUE;
                case SUPREME -> ChatFormatting.DARK_PURPLE;
                case SACRED -> ChatFormatting.LIGHT_PURPLE;
                case DIVINE -> ChatFormatting.GOLD;
            };

            tooltip.add(Component.literal("Rank: " + rankName).withStyle(color));
        }
    }

    /**
     * Unlike the tooltip, this returns the raw stored name, or the text Unranked when no rank is
     * set.
     */
    public String getRank(ItemStack stack) {
        return stack.getOrDefault(DawnDataComponents.SOUL_SHARD_RANK.get(), "Unranked");
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            String rankName = stack.get(DawnDataComponents.SOUL_SHARD_RANK.get());
            if (rankName != null) {
                DivineRank shardRank = DivineRank.valueOf(rankName);
                
                // Get player rank
                AspectComponent aspect = player.getData(PlayerDataAttachments.ASPECT.get());
                // A player with no aspect rank counts as Aspirant.
                SoulRank playerSoulRank = aspect.getAspectRank() != null ? aspect.getAspectRank().getSoulRank() : SoulRank.Aspirant;
                
                // SoulRank ordinals are offset by one from DivineRank ordinals.
                int rankDifference = shardRank.ordinal() - (playerSoulRank.ordinal() - 1);
                
                // Exponential scaling: 2^difference
                // One rank higher: 2^1 = 2.0
                // Equal rank: 2^0 = 1.0
                double saturationIncrease = Math.pow(2.0, rankDifference);
                
                // For example, a shard of ordinal 1 used by a player whose soul rank ordinal is 3
                // gives 1 - 2 = -1, so saturation rises by 0.5; each rank lower halves the gain.
                SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE.get());
                soul.increaseSoulSaturation(saturationIncrease);
                
                // The packet carries a full soul core snapshot taken after the change, so the
                // client copy matches the server.
                if (player instanceof ServerPlayer serverPlayer) {
                    DawnNetwork.sendToPlayer(
                        new S2CSyncSoulCorePacket(
                            soul.getSoulEssence(), soul.getMaxSoulEssence(), 
                            soul.getSoulSaturation(), soul.getMaxSoulSaturation(),
                            soul.getSoulEssenceRegen(), soul.getMadness(),
                            soul.getMemories(), soul.getSummonedMemories()
                        ), 
                        serverPlayer
                    );
                }
                
                // Play glass break sound
                level.playSound(null, player.blockPosition(), SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 1.0F, 1.0F);
                
                // One shard is spent per use, and only when it had a rank.
                stack.shrink(1);
            }
        }
        // Success is reported on both sides whether or not a rank was present.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
