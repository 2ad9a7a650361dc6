package net.minecraft.core.particles;

/** Stand-in for Minecraft's ParticleOptions: the type and parameters of a particle to spawn. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
