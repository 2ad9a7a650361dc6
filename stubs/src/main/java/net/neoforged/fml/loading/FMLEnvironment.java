package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** Stand-in for FML's FMLEnvironment: the side the game was launched as, set by the host before mods load. */
public class FMLEnvironment {
    /**
     * Mutable with a CLIENT default in this stub; in FML it is final and taken from the launch.
     */
    public static Dist dist = Dist.CLIENT;
}
