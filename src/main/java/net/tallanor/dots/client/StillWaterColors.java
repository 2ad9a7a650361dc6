package net.tallanor.dots.client;

import net.tallanor.dots.client.renderer.soulsea.SoulSeaAtmosphere;
import net.tallanor.dots.client.renderer.soulsea.SoulSeaEnvironment;
import net.tallanor.dots.registry.DawnBlockRegistry;
import net.minecraft.client.renderer.BiomeColors;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

/**
 * Tints the still water block and its item.
 *
 * <p>While a Soul Sea atmosphere is active the block takes
 * {@link SoulSeaAtmosphere#waterTint()}; otherwise it falls through to
 * {@link BiomeColors#getAverageWaterColor}, like other water.
 */
public final class StillWaterColors {

    /** Vanilla's default water tint, {@code 0x3F76E4}. */
    private static final int DEFAULT_WATER = 0x3F76E4;

    private StillWaterColors() {}

    public static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
        event.register(
                (state, level, pos, tintIndex) -> {
                    // While an atmosphere is active, its tint replaces the biome colour at every
                    // position.
                    SoulSeaAtmosphere atmosphere = SoulSeaEnvironment.active();
                    if (atmosphere != null) {
                        return atmosphere.waterTint();
                    }
                    // The handler can be called with no level or position, and then it returns the
                    // default tint.
                    if (level == null || pos == null) {
                        return DEFAULT_WATER;
                    }
                    return BiomeColors.getAverageWaterColor(level, pos);
                },
                DawnBlockRegistry.STILL_WATER_BLOCK.get());
    }

    /**
     * The item always uses the default tint: {@code ItemStack} carries no level,
     * so there is no biome to average over.
     */
    public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        // The item ignores any active atmosphere as well.
        event.register(
                (stack, tintIndex) -> DEFAULT_WATER,
                DawnBlockRegistry.STILL_WATER_BLOCK_ITEM.get());
    }
}
