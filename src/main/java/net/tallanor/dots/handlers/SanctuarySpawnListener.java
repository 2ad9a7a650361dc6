package net.tallanor.dots.handlers;

import net.tallanor.dots.gateway.components.SanctuaryGatewayComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

// Cancels world-driven mob spawns at positions protected by a Sanctuary gateway.
@EventBusSubscriber
public class SanctuarySpawnListener {

    @SubscribeEvent
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        // Spawn types outside the blockable set go through even inside a protected area.
        if (!isBlockable(event.getSpawnType())) return;
        ServerLevel level = event.getLevel().getLevel();
        // Protection is tested at the exact spawn coordinates rather than at the block position.
        if (SanctuaryGatewayComponent.isProtected(level, new Vec3(event.getX(), event.getY(), event.getZ()))) {
            event.setSpawnCancelled(true);
        }
    }

    // Only the "open world" spawn paths; COMMAND, BREEDING, conversions and the like are not blocked.
    private static boolean isBlockable(MobSpawnType type) {
        return switch (type) {
            case NATURAL,
                 CHUNK_GENERATION,
                 STRUCTURE,
                 PATROL,
                 REINFORCEMENT,
                 EVENT,
                 JOCKEY,
                 SPAWNER,
                 TRIAL_SPAWNER -> true;
            // Any type not listed above, including enum constants added later, is allowed.
            default -> false;
        };
    }
}
