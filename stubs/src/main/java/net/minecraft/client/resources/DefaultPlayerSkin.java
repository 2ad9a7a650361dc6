package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's DefaultPlayerSkin: the built-in skins, picked from a player's UUID. */
public class DefaultPlayerSkin {
    private static final PlayerSkin[] DEFAULT_SKINS = {
            skin("slim/alex", PlayerSkin.Model.SLIM), skin("slim/ari", PlayerSkin.Model.SLIM),
            skin("slim/efe", PlayerSkin.Model.SLIM), skin("slim/kai", PlayerSkin.Model.SLIM),
            skin("slim/makena", PlayerSkin.Model.SLIM), skin("slim/noor", PlayerSkin.Model.SLIM),
            skin("slim/steve", PlayerSkin.Model.SLIM), skin("slim/sunny", PlayerSkin.Model.SLIM),
            skin("slim/zuri", PlayerSkin.Model.SLIM), skin("wide/alex", PlayerSkin.Model.WIDE),
            skin("wide/ari", PlayerSkin.Model.WIDE), skin("wide/efe", PlayerSkin.Model.WIDE),
            skin("wide/kai", PlayerSkin.Model.WIDE), skin("wide/makena", PlayerSkin.Model.WIDE),
            skin("wide/noor", PlayerSkin.Model.WIDE), skin("wide/steve", PlayerSkin.Model.WIDE),
            skin("wide/sunny", PlayerSkin.Model.WIDE), skin("wide/zuri", PlayerSkin.Model.WIDE)};

    public static ResourceLocation getDefaultTexture() {
        return DEFAULT_SKINS[15].texture();
    }

    public static PlayerSkin get(UUID uuid) {
        return DEFAULT_SKINS[Math.floorMod(uuid.hashCode(), DEFAULT_SKINS.length)];
    }

    private static PlayerSkin skin(String name, PlayerSkin.Model model) {
        return new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/" + name + ".png"), null, null, null, model, true);
    }
}
