package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryCodecs;

/** Stand-in for Minecraft's Biome: precipitation, temperature (which decide rain or snow) and water colour. */
public class Biome {
    public static final Codec<HolderSet<Biome>> LIST_CODEC = RegistryCodecs.homogeneousList(Registries.BIOME);

    private final boolean hasPrecipitation;
    private final float temperature;
    private final int waterColor;

    Biome(boolean hasPrecipitation, float temperature, int waterColor) {
        this.hasPrecipitation = hasPrecipitation;
        this.temperature = temperature;
        this.waterColor = waterColor;
    }

    public int getWaterColor() {
        return waterColor;
    }

    // The game adds a little noise above y=80; the stand-in keeps the plain height lapse.
    public float getTemperature(BlockPos pos) {
        // Minecraft first applies the biome's temperature modifier, which can lower the base value
        // in frozen biomes; this stub has no modifier and starts from the stored temperature.
        return pos.getY() > 80 ? temperature - (pos.getY() - 80) * 0.05F / 40.0F : temperature;
    }

    public boolean coldEnoughToSnow(BlockPos pos) {
        return getTemperature(pos) < 0.15F;
    }

    public Precipitation getPrecipitationAt(BlockPos pos) {
        if (!hasPrecipitation) {
            return Precipitation.NONE;
        }
        return coldEnoughToSnow(pos) ? Precipitation.SNOW : Precipitation.RAIN;
    }

    public enum Precipitation {
        NONE,
        RAIN,
        SNOW
    }

    public static class BiomeBuilder {
        private Boolean hasPrecipitation;
        private Float temperature;
        private Integer waterColor;

        public BiomeBuilder hasPrecipitation(boolean hasPrecipitation) {
            this.hasPrecipitation = hasPrecipitation;
            return this;
        }

        public BiomeBuilder temperature(float temperature) {
            this.temperature = temperature;
            return this;
        }

        // The game takes the water colour with the biome's special effects; the stand-in takes it here.
        public BiomeBuilder waterColor(int waterColor) {
            this.waterColor = waterColor;
            return this;
        }

        public Biome build() {
            if (hasPrecipitation == null || temperature == null || waterColor == null) {
                throw new IllegalStateException("Missing parameters to build biome");
            }
            return new Biome(hasPrecipitation, temperature, waterColor);
        }
    }
}
