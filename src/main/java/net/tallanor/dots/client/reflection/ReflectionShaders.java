/*
 * Keeps the water reflection shader once the shader registration event loads it, and binds
 * PlanarReflection's color texture and a per-axis flip for a given plane. bind checks
 * PlanarReflection.isValid(), so it succeeds only after renderPass has drawn a reflection.
 */
package net.tallanor.dots.client.reflection;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

/** Loads the {@code dots:water_reflection} shader with its reflection sampler. */
public final class ReflectionShaders {
    /**
     * Stays null until the registration callback runs, or for good if loading threw.
     */
    private static ShaderInstance waterReflection;

    private ReflectionShaders() {
    }

    public static ShaderInstance waterReflection() {
        return waterReflection;
    }

    /** Binds the reflection sampler and flip uniform; false when the reflection can't be sampled. */
    public static boolean bind(PlanarReflection.Plane plane) {
        ShaderInstance shader = waterReflection;
        // An unloaded shader, null plane or unsampleable reflection returns false without touching
        // the shader.
        if (shader == null || plane == null || !PlanarReflection.isValid()) {
            return false;
        }
        shader.setSampler("ReflectionSampler", PlanarReflection.textureId());
        // Per-axis flip of the sampled reflection, depending on the plane orientation.
        Uniform flip = shader.getUniform("ReflectFlip");
        if (flip != null) {
            if (plane.flipVertical()) {
                // Horizontal planes (|normal.y| > 0.5) flip vertically; for example normal (0,1,0)
                // gives (1,-1), matching the flip PlanarReflection applies.
                flip.set(1.0F, -1.0F);
            } else {
                flip.set(-1.0F, 1.0F);
            }
        }
        return true;
    }

    public static void onRegisterShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                            ResourceLocation.fromNamespaceAndPath("dots", "water_reflection"), DefaultVertexFormat.POSITION_COLOR),
                    shader -> waterReflection = shader);
        } catch (IOException error) {
            // Failure is only logged; waterReflection stays null, so bind returns false.
            System.err.println("[dots] failed to load water reflection shader: " + error);
        }
    }
}
