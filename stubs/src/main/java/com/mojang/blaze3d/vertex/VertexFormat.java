package com.mojang.blaze3d.vertex;

import java.util.List;

/** Stand-in for Mojang's VertexFormat: the named attributes of a vertex, and the primitive modes. */
public class VertexFormat {
    private final List<String> elementNames;

    public VertexFormat(List<String> elementNames) {
        this.elementNames = List.copyOf(elementNames);
    }

    public List<String> getElementAttributeNames() {
        return elementNames;
    }

    @Override
    public String toString() {
        return "VertexFormat" + elementNames;
    }

    public enum Mode {
        TRIANGLES,
        QUADS
    }
}
