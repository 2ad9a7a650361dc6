/*
 * Swaps each death screen that is about to open for a NightmareOverScreen, carrying over the death
 * message and the hardcore flag. The two DeathScreen fields are looked up by reflection once, when
 * the class loads. onScreenOpening then reads them from the outgoing screen through the two read
 * helpers, which fall back to null and false when a field was not found or cannot be read.
 */
package net.tallanor.dots.client;

import java.lang.reflect.Field;

import javax.annotation.Nullable;

import net.tallanor.dots.client.screen.NightmareOverScreen;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Replaces any vanilla {@link DeathScreen} that opens with our
 * {@link NightmareOverScreen}.
 *
 * <p>Vanilla's private {@code causeOfDeath} and {@code hardcore} fields are
 * read through reflection and forwarded to the replacement screen.
 */
public final class NightmareOverScreenListener {

    private NightmareOverScreenListener() {}

    /**
     * Null when the lookup failed, in which case the matching reader returns its fallback without
     * touching reflection.
     */
    @Nullable private static final Field CAUSE_OF_DEATH_FIELD = findField("causeOfDeath");
    @Nullable private static final Field HARDCORE_FIELD       = findField("hardcore");

    public static void register() {
        NeoForge.EVENT_BUS.addListener(NightmareOverScreenListener::onScreenOpening);
    }

    private static void onScreenOpening(ScreenEvent.Opening event) {
        // Any other screen passes through untouched; the pattern binding supplies the death screen
        // whose fields are copied.
        if (!(event.getNewScreen() instanceof DeathScreen death)) return;
        event.setNewScreen(new NightmareOverScreen(
                readCauseOfDeath(death),
                readHardcore(death)
        ));
    }

    @Nullable
    private static Field findField(String name) {
        try {
            Field f = DeathScreen.class.getDeclaredField(name);
            // Lets get() read a field that is not visible from this class; otherwise get() throws
            // IllegalAccessException, which the readers turn into their fallback.
            f.setAccessible(true);
            return f;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @Nullable
    private static Component readCauseOfDeath(DeathScreen death) {
        if (CAUSE_OF_DEATH_FIELD == null) return null;
        try {
            return (Component) CAUSE_OF_DEATH_FIELD.get(death);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static boolean readHardcore(DeathScreen death) {
        if (HARDCORE_FIELD == null) return false;
        try {
            // The Boolean returned by get() is unboxed. A missing field or a failed read yields
            // false, so the replacement screen treats the death as non-hardcore.
            return (Boolean) HARDCORE_FIELD.get(death);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
