/*
 * Sets up each server player on login. It records a starting overworld position if none is stored
 * and runs the guide-book and soul-sea login hooks. It then sends the stored credit balance to the
 * client, plays a sound, and broadcasts an entry message to every online player.
 */
package net.tallanor.dots.procedures;

import net.tallanor.dots.helpers.GuideBookHelper;
import net.tallanor.dots.helpers.SoulSeaHelper;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CSyncCreditsPacket;
import net.tallanor.dots.playerdata.CreditsComponent;
import net.tallanor.dots.playerdata.DreamRealmComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber
public class OnPlayerJoinProcedure {
    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {

            DreamRealmComponent drData = player.getData(PlayerDataAttachments.DREAM_REALM);
            // BlockPos.ZERO serves as the unset value, so the current login position is stored
            // only when no other position has been saved.
            if (drData.getOverworldPosition().equals(BlockPos.ZERO)) {
                drData.setOverworldPosition(player.blockPosition());
            }

            GuideBookHelper.giveOnFirstJoin(player);
            SoulSeaHelper.onPlayerLoggedIn(player);

            CreditsComponent creditsData = player.getData(PlayerDataAttachments.CREDITS);
            // Sending the balance at login means the client's credit display starts in step with
            // the server-side attachment.
            DawnNetwork.sendToPlayer(new S2CSyncCreditsPacket(creditsData.getBalance()), player);

            String name = player.getName().getString();

            // Play the join sound at the player's position
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ENDER_EYE_DEATH, SoundSource.PLAYERS, 0.5f, 0.8f);

            MutableComponent msg = Component.literal(name).withStyle(ChatFormatting.WHITE)
                    .append(Component.literal(" has entered the Nightmare.").withStyle(ChatFormatting.GRAY));
            // The false flag sends the message to chat rather than to the action-bar overlay.
            player.server.getPlayerList().broadcastSystemMessage(msg, false);
        }
    }
}
