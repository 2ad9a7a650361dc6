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
    public static final RenderType ORB_BLOOM = triangles("dots_soul_sea_orb_bloom", 4096,
            RenderStateShard.LIGHTNING_TRANSPARENCY, RenderStateShard.COLOR_WRITE);

    /** Opaque core sphere, writing depth. */
    public static final RenderType ORB_CORE = triangles("dots_soul_sea_orb_core", 16384,
            RenderStateShard.NO_TRANSPARENCY, RenderStateShard.COLOR_DEPTH_WRITE);

    /** Additive accretion disk and bolts, hidden where the core stands in front of them. */
    public static final RenderType ORB_OCCLUDED_GLOW = triangles("dots_soul_sea_orb_occluded_glow", 16384,
            RenderStateShard.LIGHTNING_TRANSPARENCY, RenderStateShard.COLOR_WRITE);

    /** Additive ring and arcs laid out on the billboard basis. */
    public static final RenderType ORB_OVERLAY = triangles("dots_soul_sea_orb_overlay", 4096,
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
