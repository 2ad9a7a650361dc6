package net.tallanor.dots.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/**
 * The spark a memory gives off when it is summoned (see {@code MemoryHelper}): a small,
 * full-bright mote of pale violet light that drifts upward, slows, shrinks and fades out while
 * its sprite animates through the sprite set.
 */
public class MemorySparkParticle extends TextureSheetParticle {
    /** Packed light for full brightness, so sparks glow in the dark. */
    private static final int LIGHT_FULLBRIGHT = 0xF000F0;

    private final SpriteSet sprites;
    private final float startSize;

    protected MemorySparkParticle(ClientLevel level, double x, double y, double z,
                                  double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprites = sprites;
        // Keep the burst's own velocity instead of the random spread the base class adds.
        this.xd = xSpeed;
        this.yd = ySpeed + 0.01;
        this.zd = zSpeed;
        this.friction = 0.9F;
        this.gravity = -0.02F; // sparks rise a little
        this.hasPhysics = false;
        this.lifetime = 12 + this.random.nextInt(12);
        this.quadSize *= 0.6F + this.random.nextFloat() * 0.4F;
        this.startSize = this.quadSize;
        // Pale violet, some sparks whiter than others.
        float white = this.random.nextFloat() * 0.3F;
        this.rCol = 0.78F + white * 0.7F;
        this.gCol = 0.66F + white;
        this.bCol = 1.0F;
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.removed) {
            this.setSpriteFromAge(this.sprites);
            float life = (float) this.age / (float) this.lifetime;
            this.alpha = 1.0F - life * life;
            this.quadSize = this.startSize * Mth.lerp(life, 1.0F, 0.3F);
        }
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    protected int getLightColor(float partialTick) {
        return LIGHT_FULLBRIGHT;
    }

    /** Builds sparks from the sprite set registered for {@code dots:memory_spark}. */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            return new MemorySparkParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, this.sprites);
        }
    }
}
