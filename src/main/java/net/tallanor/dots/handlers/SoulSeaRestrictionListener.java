/*
 * Cancels block breaking and block placement by entities anywhere in the Soul Sea dimension.
 */
package net.tallanor.dots.handlers;

import net.tallanor.dots.registry.DawnDimensionRegistry;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber
public class SoulSeaRestrictionListener {

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (isSoulSea(event)) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (isSoulSea(event)) event.setCanceled(true);
    }

    private static boolean isSoulSea(BlockEvent event) {
        // Only a full Level is checked; other level accessors are never restricted.
        return event.getLevel() instanceof Level level
                && level.dimension().equals(DawnDimensionRegistry.SOUL_SEA_KEY);
    }
}
