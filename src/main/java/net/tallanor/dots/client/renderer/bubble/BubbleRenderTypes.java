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
    public static final RenderType HALO = RenderType.create("dots_bubble_halo",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.TRIANGLES, 4096,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTransparencyState(RenderStateShard.LIGHTNING_TRANSPARENCY)
                    .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .createCompositeState(false));

    /** Translucent shell; the renderer draws the far patches first so the near side blends over them. */
    public static final RenderType SHELL = RenderType.create("dots_bubble_shell",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.TRIANGLES, 16384,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
                    .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .createCompositeState(false));

    /** Additive sheen: rim arc, caustic arc and highlight spots. */
    public static final RenderType SHEEN = RenderType.create("dots_bubble_sheen",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.TRIANGLES, 4096,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTransparencyState(RenderStateShard.LIGHTNING_TRANSPARENCY)
                    .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .createCompositeState(false));
}
