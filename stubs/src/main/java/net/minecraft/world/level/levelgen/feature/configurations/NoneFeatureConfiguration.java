package net.minecraft.world.level.levelgen.feature.configurations;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/** Stand-in for Minecraft's NoneFeatureConfiguration: the empty configuration of features that take none. */
public class NoneFeatureConfiguration {
    public static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();
    public static final Codec<NoneFeatureConfiguration> CODEC = new Codec<>() {
        @Override
        public DataResult<JsonElement> encodeJson(NoneFeatureConfiguration value) {
            return DataResult.success(new JsonObject());
        }

        @Override
        public DataResult<NoneFeatureConfiguration> decodeJson(JsonElement json) {
            return DataResult.success(INSTANCE);
        }
    };
}
