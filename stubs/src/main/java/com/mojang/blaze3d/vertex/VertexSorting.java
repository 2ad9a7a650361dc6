package com.mojang.blaze3d.vertex;

import it.unimi.dsi.fastutil.ints.IntArrays;

import org.joml.Vector3f;

/** Stand-in for Mojang's VertexSorting: orders primitive centroids back to front. */
public interface VertexSorting {
    VertexSorting DISTANCE_TO_ORIGIN = byDistance(new Vector3f());
    VertexSorting ORTHOGRAPHIC_Z = byDistance(vector -> -vector.z());

    static VertexSorting byDistance(Vector3f origin) {
        return byDistance(origin::distanceSquared);
    }

    static VertexSorting byDistance(DistanceFunction function) {
        return centroids -> {
            float[] distances = new float[centroids.length];
            int[] order = new int[centroids.length];
            for (int i = 0; i < centroids.length; i++) {
                distances[i] = function.apply(centroids[i]);
                order[i] = i;
            }
            IntArrays.mergeSort(order, (a, b) -> Float.compare(distances[b], distances[a]));
            return order;
        };
    }

    int[] sort(Vector3f[] centroids);

    interface DistanceFunction {
        float apply(Vector3f vector);
    }
}
