package net.tallanor.dots.transformation;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CPlayTransformationAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Plays animations on the render proxy that stands in for a transformed player.
 */
public final class TransformationAnimations {

    /** Vanilla entity event that starts a mob's attack swing. */
    private static final byte SWING_EVENT = 4;

    private static final Map<EntityType<?>, BiConsumer<LivingEntity, Integer>> CUSTOM_HANDLERS = new HashMap<>();
    private static Function<UUID, LivingEntity> proxyResolver = uuid -> null;

    private TransformationAnimations() {}

    /** Swings the player's form for the player and everyone tracking them. */
    public static void playSwing(ServerPlayer player) {
        S2CPlayTransformationAnimationPacket packet = new S2CPlayTransformationAnimationPacket(player.getUUID(), SWING_EVENT);
        DawnNetwork.sendToPlayer(packet, player);
        DawnNetwork.sendToTracking(packet, player);
    }

    public static void registerCustomAnimationHandler(EntityType<?> type, BiConsumer<LivingEntity, Integer> handler) {
        CUSTOM_HANDLERS.put(type, handler);
    }

    /** Client side: how a player's UUID maps to the proxy entity drawn in its place. */
    public static void setProxyResolver(Function<UUID, LivingEntity> resolver) {
        proxyResolver = resolver;
    }

    /** Client side: runs the custom animation handler registered for the proxy's type. */
    public static void dispatchCustom(UUID playerUUID, int customId) {
        LivingEntity proxy = proxyResolver.apply(playerUUID);
        if (proxy == null) return;
        BiConsumer<LivingEntity, Integer> handler = CUSTOM_HANDLERS.get(proxy.getType());
        if (handler != null) {
            handler.accept(proxy, customId);
        }
    }
}
