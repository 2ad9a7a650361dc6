package net.minecraft.client.renderer.chunk;

/** Stand-in for Minecraft's SectionRenderDispatcher: compiles render sections (not modelled beyond its section type). */
public class SectionRenderDispatcher {
    public class RenderSection {
    }
}
