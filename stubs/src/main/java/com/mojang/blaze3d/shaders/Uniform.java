package com.mojang.blaze3d.shaders;

/** Stand-in for Mojang's Uniform: a named shader uniform that keeps the floats last set. */
public class Uniform {
    private final String name;
    private float[] values = new float[0];

    public Uniform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void set(float x, float y) {
        values = new float[] {x, y};
    }
}
