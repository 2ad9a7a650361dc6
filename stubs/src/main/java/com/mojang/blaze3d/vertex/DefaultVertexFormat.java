package com.mojang.blaze3d.vertex;

import java.util.List;

/** Stand-in for Mojang's DefaultVertexFormat: the vertex formats the mod names. */
public class DefaultVertexFormat {
    /**
     * Only names here; Minecraft pairs each name with a typed element.
     */
    public static final VertexFormat BLOCK = new VertexFormat(List.of("Position", "Color", "UV0", "UV2", "Normal"));
    public static final VertexFormat NEW_ENTITY = new VertexFormat(List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));
    public static final VertexFormat POSITION_COLOR = new VertexFormat(List.of("Position", "Color"));
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat(List.of("Position", "UV0", "Color"));
}
