/*
 * Turns ids into resource locations in the dots namespace: a bare string or a parsed
 * minecraft-namespace id is moved onto dots, and any other namespace passes through unchanged.
 */
package net.tallanor.dots.helpers;

import net.minecraft.resources.ResourceLocation;

/** Shared helpers for addon mods. */
public final class AddonHelper {

    private AddonHelper() {}

    public static ResourceLocation resolveId(String id) {
        int colon = id.indexOf(':');
        if (colon < 0) return ResourceLocation.fromNamespaceAndPath("dots", id);
        return ResourceLocation.fromNamespaceAndPath(id.substring(0, colon), id.substring(colon + 1));
    }

    public static ResourceLocation resolveId(ResourceLocation parsed) {
        // For example, minecraft:stone becomes dots:stone.
        return parsed.getNamespace().equals("minecraft")
            ? ResourceLocation.fromNamespaceAndPath("dots", parsed.getPath()) : parsed;
    }
}
