package net.tallanor.dots.client.renderer.bubble;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

/**
 * The channels {@link BubbleRenderer} draws into: unlit position-colour triangles, both faces
 * drawn, depth-tested against the scene but never written to depth, so the far side of the
 * shell and everything behind the bubble stay visible through it.
 *
 * <ul>
 *   <li>{@link #HALO} - additive glow disc behind the bubble.</li>
 *   <li>{@link #SHELL} - the translucent soap-film sphere.</li>
 *   <li>{@link #SHEEN} - additive rim, caustic and highlight spots over the shell.</li>
 * </ul>
 */
public final class BubbleRenderTypes {

    private BubbleRenderTypes() {}

    /** Additive halo disc. */
    public static final RenderType HALO = triangles("dots_bubble_halo", 4096,
            RenderStateShard.LIGHTNING_TRANSPARENCY, RenderStateShard.COLOR_WRITE);

    /** Translucent shell; the renderer draws the far patches first so the near side blends over them. */
    public static final RenderType SHELL = triangles("dots_bubble_shell", 16384,
            RenderStateShard.TRANSLUCENT_TRANSPARENCY, RenderStateShard.COLOR_WRITE);

    /** Additive sheen: rim arc, caustic arc and highlight spots. */
    public static final RenderType SHEEN = triangles("dots_bubble_sheen", 4096,
            RenderStateShard.LIGHTNING_TRANSPARENCY, RenderStateShard.COLOR_WRITE);

    /** Position-colour triangles, depth-tested and drawn from both sides. */
    private static RenderType triangles(String name, int bufferSize, RenderStateShard.TransparencyStateShard transparency,
                                       RenderStateShard.WriteMaskStateShard writeMask) {
        return RenderType.create(name, DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.TRIANGLES, bufferSize,
                RenderType.CompositeState.builder()
                        .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                        .setTransparencyState(transparency)
                        .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                        .setCullState(RenderStateShard.NO_CULL)
                        .setWriteMaskState(writeMask)
                        .createCompositeState(false));
    }
}
