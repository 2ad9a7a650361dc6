package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's ModelPart: a posed, scalable model part with named children (no cubes are loaded). */
public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    public boolean visible = true;
    private final Map<String, ModelPart> children = new LinkedHashMap<>();

    // layer definitions are not loaded, so every named child exists (and is empty) once asked for
    public ModelPart getChild(String name) {
        return children.computeIfAbsent(name, n -> new ModelPart());
    }

    public boolean hasChild(String name) {
        return children.containsKey(name);
    }
}
