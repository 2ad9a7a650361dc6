package com.mojang.blaze3d.vertex;

import javax.annotation.Nullable;

/** Stand-in for Mojang's BufferBuilder: counts the vertices it is given and builds a MeshData of them. */
public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private int vertices;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices++;
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        // Colour is dropped here; Minecraft's BufferBuilder writes it into the vertex.
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Nullable
    public MeshData build() {
        return vertices == 0 ? null : new MeshData(format, mode, vertices);
    }
}
