package net.tallanor.dots.client.renderer.soulsea;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

/**
 * The channels {@link SoulSeaSunRenderer} routes the orb into: unlit position-colour triangles,
 * both faces drawn, depth-tested against the scene.
 *
 * <ul>
 *   <li>{@link #ORB_BLOOM} - additive glow behind the orb, drawn first.</li>
 *   <li>{@link #ORB_CORE} - the opaque sphere; the only channel that writes depth, so the
 *       parts of the disk and bolts behind it are hidden.</li>
 *   <li>{@link #ORB_OCCLUDED_GLOW} - additive disk and bolts, occluded by the core.</li>
 *   <li>{@link #ORB_OVERLAY} - additive screen-facing ring and arcs, drawn last.</li>
 * </ul>
 */
public final class SoulSeaSunRenderTypes {

    private SoulSeaSunRenderTypes() {}

    /** Additive bloom bands. */
    public static final RenderType ORB_BLOOM = RenderType.create("dots_soul_sea_orb_bloom",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.TRIANGLES, 4096,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTransparencyState(RenderStateShard.LIGHTNING_TRANSPARENCY)
                    .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .createCompositeState(false));

    /** Opaque core sphere, writing depth. */
    public static final RenderType ORB_CORE = RenderType.create("dots_soul_sea_orb_core",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.TRIANGLES, 16384,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTransparencyState(RenderStateShard.NO_TRANSPARENCY)
                    .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setWriteMaskState(RenderStateShard.COLOR_DEPTH_WRITE)
                    .createCompositeState(false));

    /** Additive accretion disk and bolts, hidden where the core stands in front of them. */
    public static final RenderType ORB_OCCLUDED_GLOW = RenderType.create("dots_soul_sea_orb_occluded_glow",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.TRIANGLES, 16384,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTransparencyState(RenderStateShard.LIGHTNING_TRANSPARENCY)
                    .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .createCompositeState(false));

    /** Additive ring and arcs laid out on the billboard basis. */
    public static final RenderType ORB_OVERLAY = RenderType.create("dots_soul_sea_orb_overlay",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.TRIANGLES, 4096,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTransparencyState(RenderStateShard.LIGHTNING_TRANSPARENCY)
                    .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .createCompositeState(false));
}
