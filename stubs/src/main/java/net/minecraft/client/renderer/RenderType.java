/*
 * Named combinations of vertex format, draw mode, buffer size and state shards, with shared block
 * types and entity types cached per name and texture in a concurrent map.
 */
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's RenderType: a named combination of vertex format, mode and state shards. */
public abstract class RenderType extends RenderStateShard {
    /**
     * These block types carry no shader, lightmap or texture shard, which Minecraft's have; only
     * translucent differs here, by its transparency shard.
     */
    private static final RenderType SOLID = create("solid", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 4194304,
            CompositeState.builder().createCompositeState(true));
    private static final RenderType CUTOUT = create("cutout", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 786432,
            CompositeState.builder().createCompositeState(true));
    private static final RenderType TRANSLUCENT = create("translucent", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 786432,
            CompositeState.builder().setTransparencyState(TRANSLUCENT_TRANSPARENCY).createCompositeState(true));
    private static final Map<String, RenderType> ENTITY_TYPES = new ConcurrentHashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, state);
    }

    public static RenderType solid() {
        return SOLID;
    }

    public static RenderType cutout() {
        return CUTOUT;
    }

    public static RenderType translucent() {
        return TRANSLUCENT;
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return entityType("entity_cutout_no_cull", texture, CompositeState.builder().setCullState(NO_CULL));
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return entityType("entity_translucent", texture,
                CompositeState.builder().setTransparencyState(TRANSLUCENT_TRANSPARENCY).setCullState(NO_CULL));
    }

    public static RenderType entityTranslucentCull(ResourceLocation texture) {
        return entityType("entity_translucent_cull", texture, CompositeState.builder().setTransparencyState(TRANSLUCENT_TRANSPARENCY));
    }

    // one render type per name and texture, as the game memoizes them
    private static RenderType entityType(String name, ResourceLocation texture, CompositeState.CompositeStateBuilder state) {
        // The texture only forms the cache key: the built state holds no texture shard, unlike
        // Minecraft, which binds the texture when the type is set up.
        return ENTITY_TYPES.computeIfAbsent(name + "[" + texture + "]",
                key -> create(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, state.createCompositeState(true)));
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public int bufferSize() {
        return bufferSize;
    }

    private static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, CompositeState state) {
            // Setup and clear do nothing here, and affectsCrumbling and sortOnUpload are always
            // false; Minecraft's composite type runs every shard's setup and clear around drawing.
            super(name, format, mode, bufferSize, false, false, () -> { }, () -> { });
            this.state = state;
        }
    }

    public static final class CompositeState {
        final ShaderStateShard shaderState;
        final TransparencyStateShard transparencyState;
        final DepthTestStateShard depthTestState;
        final CullStateShard cullState;
        final WriteMaskStateShard writeMaskState;
        final boolean outline;

        CompositeState(CompositeStateBuilder builder, boolean outline) {
            this.shaderState = builder.shaderState;
            this.transparencyState = builder.transparencyState;
            this.depthTestState = builder.depthTestState;
            this.cullState = builder.cullState;
            this.writeMaskState = builder.writeMaskState;
            this.outline = outline;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static class CompositeStateBuilder {
            private ShaderStateShard shaderState = new ShaderStateShard();
            private TransparencyStateShard transparencyState;
            private DepthTestStateShard depthTestState;
            private CullStateShard cullState;
            private WriteMaskStateShard writeMaskState;

            CompositeStateBuilder() {
            }

            public CompositeStateBuilder setShaderState(ShaderStateShard state) {
                this.shaderState = state;
                return this;
            }

            public CompositeStateBuilder setTransparencyState(TransparencyStateShard state) {
                this.transparencyState = state;
                return this;
            }

            public CompositeStateBuilder setDepthTestState(DepthTestStateShard state) {
                this.depthTestState = state;
                return this;
            }

            public CompositeStateBuilder setCullState(CullStateShard state) {
                this.cullState = state;
                return this;
            }

            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard state) {
                this.writeMaskState = state;
                return this;
            }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(this, outline);
            }
        }
    }
}
