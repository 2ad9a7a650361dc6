package net.tallanor.dots.client;

import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Pulls the fog in to a tight 70-100 blocks while the player is in the Dream
 * Realm below world Y=0.
 */
public final class DreamRealmFogHandler {
    private static final float SUN_FOG_START = 70.0f;
    private static final float SUN_FOG_END   = 100.0f;

    private DreamRealmFogHandler() {}

    /**
     * True only when a local player exists, is in the Dream Realm and is strictly below Y=0. With
     * no player yet, the fog is left alone.
     */
    public static boolean shouldOverrideFog() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return false;
        if (!player.level().dimension().equals(DawnDimensionRegistry.DREAM_REALM_KEY)) return false;
        return player.getY() < 0.0D;
    }

    /**
     * The fog starts 70 blocks from the camera and is fully opaque by 100.
     */
    public static float nearPlaneDistance() { return SUN_FOG_START; }
    public static float farPlaneDistance()  { return SUN_FOG_END; }
}
