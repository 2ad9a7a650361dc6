/*
 * Sends a Nightmare speech line to one player and plays a layered spell sound to that player.
 * speak pushes the text packet first, then starts the sounds and schedules the music stop.
 */
package net.tallanor.dots.handlers;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CNightmareSpeakPacket;
import net.tallanor.dots.registry.DawnSoundRegistry;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public class NightmareSpellHandler {

    private NightmareSpellHandler() {}

    // Plays the spell sounds to the player, then stops the music track again after five seconds.
    private static void playSpellSounds(ServerPlayer player) {
        // playNotifySound plays only for this player, not for players nearby.
        player.playNotifySound(SoundEvents.ENDER_EYE_DEATH, SoundSource.PLAYERS, 0.4f, 0.5f);
        player.playNotifySound(SoundEvents.WARDEN_LISTENING, SoundSource.PLAYERS, 0.5f, 0);
        player.playNotifySound(SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.3f, 0.1f);
        player.playNotifySound(DawnSoundRegistry.NIGHTMARE_SPELL_BY_GRIFFIN_TYLER.get(), SoundSource.MUSIC, 1.0f, 1.0f);

        // The delay runs on a background thread; server.execute hands the stop back to the server
        // thread before the connection is used.
        CompletableFuture.delayedExecutor(5, TimeUnit.SECONDS).execute(() -> player.server.execute(() -> {
            // The player may have left during the five seconds, and then nothing is sent.
            if (player.hasDisconnected()) return;

            // A null source stops this sound in every sound category.
            player.connection.send(new ClientboundStopSoundPacket(
                DawnSoundRegistry.NIGHTMARE_SPELL_BY_GRIFFIN_TYLER.get().getLocation(), null
            ));
        }));
    }

    public static void speak(ServerPlayer player, String message) {
        DawnNetwork.sendToPlayer(new S2CNightmareSpeakPacket(message), player);

        playSpellSounds(player);
    }

}
