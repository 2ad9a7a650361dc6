package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Stand-in for Minecraft's SoundManager: plays nothing, but keeps the sounds it was asked to play. */
public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public synchronized void play(SoundInstance sound) {
        played.add(sound);
    }

    public synchronized List<SoundInstance> played() {
        return List.copyOf(played);
    }
}
