package com.mojang.blaze3d.platform;

/** Stand-in for Mojang's GlStateManager: the blend factor enums with their OpenGL values. */
public class GlStateManager {
    public enum SourceFactor {
        ONE(1),
        SRC_ALPHA(770);

        public final int value;

        SourceFactor(int value) {
            this.value = value;
        }
    }

    public enum DestFactor {
        ONE(1),
        ONE_MINUS_SRC_ALPHA(771);

        public final int value;

        DestFactor(int value) {
            this.value = value;
        }
    }
}
