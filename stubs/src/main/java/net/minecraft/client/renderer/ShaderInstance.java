/*
 * A named shader program whose files are never read, so getUniform always gives null where
 * Minecraft returns the uniform the shader declares.
 */
package net.minecraft.client.renderer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

/** Stand-in for Minecraft's ShaderInstance: a named shader program; its files are not loaded, so it has no uniforms. */
public class ShaderInstance implements AutoCloseable {
    private final ResourceLocation name;
    private final VertexFormat vertexFormat;
    private final Map<String, Object> samplers = new HashMap<>();

    public ShaderInstance(ResourceProvider resourceProvider, ResourceLocation name, VertexFormat vertexFormat) throws IOException {
        this.name = name;
        this.vertexFormat = vertexFormat;
    }

    public String getName() {
        return name.toString();
    }

    public VertexFormat getVertexFormat() {
        return vertexFormat;
    }

    public void setSampler(String name, Object textureId) {
        samplers.put(name, textureId);
    }

    @Nullable
    public Uniform getUniform(String name) {
        return null;
    }

    @Override
    public void close() {
    }
}
