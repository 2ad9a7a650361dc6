package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft's SkinManager: no skins are downloaded, so every profile wears its default skin. */
public class SkinManager {
    public PlayerSkin getInsecureSkin(GameProfile profile) {
        return DefaultPlayerSkin.get(profile.getId());
    }
}
