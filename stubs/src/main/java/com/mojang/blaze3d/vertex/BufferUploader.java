package com.mojang.blaze3d.vertex;

/** Stand-in for Mojang's BufferUploader: drawing is a no-op that releases the mesh. */
public class BufferUploader {
    public static void drawWithShader(MeshData meshData) {
        meshData.close();
    }
}
