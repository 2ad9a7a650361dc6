/*
 * Plays a music cue to one player and stops it on that player's client after a given number of
 * seconds.
 */
package net.tallanor.dots.helpers;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public final class MusicCueHelper {
    private MusicCueHelper() {}

    public static void playCue(ServerPlayer player, SoundEvent cue, int durationSeconds) {
        player.playNotifySound(cue, SoundSource.MUSIC, 1.0F, 1.0F);

        // The wait runs off the server thread, and the stop is handed back to it. It is skipped if
        // the player has disconnected. A null source stops the cue in every sound category.
        CompletableFuture.delayedExecutor(durationSeconds, TimeUnit.SECONDS).execute(() -> player.server.execute(() -> {
            if (player.hasDisconnected()) return;
            player.connection.send(
                    new ClientboundStopSoundPacket(
                            cue.getLocation(),
                            null
                    )
            );
        }));
    }
}
