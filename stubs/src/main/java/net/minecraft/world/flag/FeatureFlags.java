package net.minecraft.world.flag;

import java.util.Set;

/** Stand-in for Minecraft's FeatureFlags: the vanilla feature flag set. */
public class FeatureFlags {
    public static final FeatureFlagSet VANILLA_SET = new FeatureFlagSet(Set.of("vanilla"));
}
