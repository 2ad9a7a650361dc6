/*
 * getSkyColor does not blend biome colours over nearby positions and adds no lightning flash, both
 * of which the game does.
 */
package net.minecraft.client.multiplayer;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's ClientLevel: the client's copy of a level, with the sky brightness and colour it derives from time, weather and biome. */
public class ClientLevel extends Level {
    private final ClientChunkCache chunkSource = new ClientChunkCache(this);

    public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType, RegistryAccess registryAccess, Holder<Biome> biome) {
        super(dimension, dimensionType, registryAccess, biome, true);
    }

    public Iterable<Entity> entitiesForRendering() {
        return List.copyOf(entities.values());
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity entity : entities.values()) {
            if (entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    /**
     * This does nothing here, while the game's disconnect closes the connection.
     */
    public void disconnect() {
    }

    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }

    public float getSkyDarken(float partialTick) {
        float f = this.getTimeOfDay(partialTick);
        float g = 1.0F - (Mth.cos(f * (float) (Math.PI * 2)) * 2.0F + 0.2F);
        g = Mth.clamp(g, 0.0F, 1.0F);
        g = 1.0F - g;
        g *= 1.0F - this.getRainLevel(partialTick) * 5.0F / 16.0F;
        g *= 1.0F - this.getThunderLevel(partialTick) * 5.0F / 16.0F;
        return g * 0.8F + 0.2F;
    }

    public float getStarBrightness(float partialTick) {
        float f = this.getTimeOfDay(partialTick);
        float g = 1.0F - (Mth.cos(f * (float) (Math.PI * 2)) * 2.0F + 0.25F);
        g = Mth.clamp(g, 0.0F, 1.0F);
        return g * g * 0.5F;
    }

    public Vec3 getSkyColor(Vec3 pos, float partialTick) {
        float[] sky = skyColorOf(getBiome(BlockPos.containing(pos.x, pos.y, pos.z)).value(), BlockPos.containing(pos.x, pos.y, pos.z));
        float day = Mth.clamp(Mth.cos(getTimeOfDay(partialTick) * (float) (Math.PI * 2)) * 2.0F + 0.5F, 0.0F, 1.0F);
        float r = sky[0] * day;
        float g = sky[1] * day;
        float b = sky[2] * day;
        float rain = getRainLevel(partialTick);
        if (rain > 0.0F) {
            float grey = (r * 0.3F + g * 0.59F + b * 0.11F) * 0.6F;
            float keep = 1.0F - rain * 0.75F;
            r = r * keep + grey * (1.0F - keep);
            g = g * keep + grey * (1.0F - keep);
            b = b * keep + grey * (1.0F - keep);
        }
        float thunder = getThunderLevel(partialTick);
        if (thunder > 0.0F) {
            float grey = (r * 0.3F + g * 0.59F + b * 0.11F) * 0.2F;
            float keep = 1.0F - thunder * 0.75F;
            r = r * keep + grey * (1.0F - keep);
            g = g * keep + grey * (1.0F - keep);
            b = b * keep + grey * (1.0F - keep);
        }
        return new Vec3(r, g, b);
    }

    // the overworld biomes' sky colour, which vanilla derives from the biome temperature
    private static float[] skyColorOf(Biome biome, BlockPos pos) {
        float t = Mth.clamp(biome.getTemperature(pos) / 3.0F, -1.0F, 1.0F);
        float hue = 0.62222224F - t * 0.05F;
        float saturation = 0.5F + t * 0.1F;
        float h = (hue - (float) Math.floor(hue)) * 6.0F;
        int sector = (int) h % 6;
        float f = h - (int) h;
        float p = 1.0F - saturation;
        float q = 1.0F - f * saturation;
        float u = 1.0F - (1.0F - f) * saturation;
        return switch (sector) {
            case 0 -> new float[] {1.0F, u, p};
            case 1 -> new float[] {q, 1.0F, p};
            case 2 -> new float[] {p, 1.0F, u};
            case 3 -> new float[] {p, q, 1.0F};
            case 4 -> new float[] {u, p, 1.0F};
            default -> new float[] {1.0F, p, q};
        };
    }
}
