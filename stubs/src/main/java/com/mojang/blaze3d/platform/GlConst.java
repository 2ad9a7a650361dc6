package com.mojang.blaze3d.platform;

/** Stand-in for Mojang's GlConst: the OpenGL constants the mod names. */
public class GlConst {
    public static final int GL_LINEAR = 9729;
}
