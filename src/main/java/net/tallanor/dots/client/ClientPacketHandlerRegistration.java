/*
 * Installs client-side callbacks on the server-to-client packet classes so that each arriving
 * packet is turned into a screen change, overlay update, renderer state change or an update of
 * client player data. The packet classes keep these handlers through their static setters, so none
 * of this client behaviour happens until register has run. Most callbacks only unpack packet
 * fields and forward them to ClientPacketHandlers. A few act inline on the client level, the local
 * player's aspect attachment or the transformation render proxies. The method also hands
 * TransformationAnimations a way to look up those proxies.
 */
package net.tallanor.dots.client;

import net.tallanor.dots.client.overlay.NightmareObjectiveOverlay;
import net.tallanor.dots.client.overlay.NightmareSpellOverlay;
import net.tallanor.dots.client.renderer.CitadelGatewayFlashRenderer;
import net.tallanor.dots.client.renderer.DevBlockMarkerRenderer;
import net.tallanor.dots.client.renderer.TransformationPlayerRenderHandler;
import net.tallanor.dots.network.packets.S2C.S2CCitadelGatewaysPacket;
import net.tallanor.dots.network.packets.S2C.S2CCloseNightmarePartyScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2CCloseTradeScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2CNightmareSpeakPacket;
import net.tallanor.dots.network.packets.S2C.S2COpenAspectScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2COpenEnchantScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2COpenGatewayScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2COpenNightmarePartyScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2COpenStudyScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2COpenTradeScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2CPlayEntityAnimationPacket;
import net.tallanor.dots.network.packets.S2C.S2CPlayItemAnimationPacket;
import net.tallanor.dots.network.packets.S2C.S2CPlayTransformationAnimationPacket;
import net.tallanor.dots.network.packets.S2C.S2CShowLoadingScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncAbilityLoadoutPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncAspectPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncAttributePacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncBiomeTimePacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncBiomeWeatherPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncCreditsPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncDevBlockMarkersPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncEchoRosterPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncGatewayScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncGlowingEntitiesPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncNightmareObjectivePacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncNightmarePartyPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncPlayerTransformationPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSleepPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSorceryPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSoulCoreLookPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSoulCorePacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSoulSeaSunPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSummoningLoadoutPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncTradeSessionPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncTransformationDataPacket;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.transformation.TransformationAnimations;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Wires client-only packet handlers into the common packet classes.
 * Each S2C packet exposes a {@code setClientHandler(...)} setter; most of the actual handling lives in
 * {@link ClientPacketHandlers}.
 */
public final class ClientPacketHandlerRegistration {
    /**
     * Private so the class cannot be instantiated; it only offers the static register entry point.
     */
    private ClientPacketHandlerRegistration() {
    }

    /**
     * Keeps no state of its own: everything it does is stored in the packet classes' handler
     * setters and in TransformationAnimations. Handlers for packets not listed here are left unset
     * by this method.
     */
    public static void register() {
        // Only the reason message is passed on, so the handler never sees the rest of the packet.
        S2CCloseNightmarePartyScreenPacket.setClientHandler(msg -> ClientPacketHandlers.closeNightmarePartyScreen(msg.reasonMessage));
        S2CCloseTradeScreenPacket.setClientHandler(msg -> ClientPacketHandlers.closeTradeScreen(msg.reasonMessage));
        S2CNightmareSpeakPacket.setClientHandler(pkt -> NightmareSpellOverlay.show(pkt.message()));
        S2COpenAspectScreenPacket.setClientHandler(msg -> ClientPacketHandlers.openAspectScreen());
        S2COpenEnchantScreenPacket.setClientHandler(msg -> ClientPacketHandlers.openEnchantScreen());
        // Method references like this one pass the whole packet through, while the lambdas above
        // pick out single fields before forwarding.
        S2COpenGatewayScreenPacket.setClientHandler(ClientPacketHandlers::openGatewayScreen);
        S2COpenNightmarePartyScreenPacket.setClientHandler(msg -> ClientPacketHandlers.openNightmarePartyScreen(msg.tier));
        S2COpenStudyScreenPacket.setClientHandler(msg -> ClientPacketHandlers.openStudyScreen());
        S2COpenTradeScreenPacket.setClientHandler(msg -> ClientPacketHandlers.openTradeScreen(msg.otherPlayerId, msg.otherPlayerName));
        S2CPlayEntityAnimationPacket.setClientHandler(ClientPacketHandlers::playEntityAnimation);
        S2CPlayItemAnimationPacket.setClientHandler(ClientPacketHandlers::playItemAnimation);
        // A transformation animation is played as an entity event on the player's render proxy.
        S2CPlayTransformationAnimationPacket.setClientHandler(pkt -> {
            // The proxy is looked up by the UUID carried in the packet. A null result means no
            // proxy is registered for that player, and the event is dropped rather than kept for
            // later.
            var proxy = TransformationPlayerRenderHandler.getProxy(pkt.playerUUID());
            if (proxy != null) {
                // The event id is passed through unchanged, so its meaning is set by the proxy's
                // entity-event handling.
                proxy.handleEntityEvent(pkt.eventId());
            }
        });
        // Citadel gateway locations for the flashing gateway marker.
        S2CCitadelGatewaysPacket.setClientHandler(pkt ->
                CitadelGatewayFlashRenderer.setGateways(pkt.gateways, pkt.bound));
        // Markers rendered above dev blocks.
        S2CSyncDevBlockMarkersPacket.setClientHandler(pkt ->
                DevBlockMarkerRenderer.setMarkers(pkt.markers));
        S2CShowLoadingScreenPacket.setClientHandler(ClientPacketHandlers::showLoadingScreen);
        S2CSyncAbilityLoadoutPacket.setClientHandler(ClientPacketHandlers::syncAbilityLoadout);
        S2CSyncAspectPacket.setClientHandler(ClientPacketHandlers::syncAspect);
        S2CSyncAttributePacket.setClientHandler(ClientPacketHandlers::syncAttribute);
        S2CSyncBiomeTimePacket.setClientHandler(ClientPacketHandlers::syncBiomeTime);
        S2CSyncBiomeWeatherPacket.setClientHandler(ClientPacketHandlers::syncBiomeWeather);
        S2CSyncCreditsPacket.setClientHandler(ClientPacketHandlers::syncCredits);
        S2CSyncEchoRosterPacket.setClientHandler(ClientPacketHandlers::syncEchoRoster);
        S2CSyncGatewayScreenPacket.setClientHandler(ClientPacketHandlers::syncGatewayScreen);
        S2CSyncGlowingEntitiesPacket.setClientHandler(ClientPacketHandlers::syncGlowingEntities);
        // Both the active flag and the status text are handed to the overlay in one call, so the
        // overlay receives them together.
        S2CSyncNightmareObjectivePacket.setClientHandler(pkt ->
                NightmareObjectiveOverlay.setState(pkt.active(), pkt.statusText()));
        S2CSyncNightmarePartyPacket.setClientHandler(ClientPacketHandlers::syncNightmareParty);
        // Recompute the synced player's hitbox.
        S2CSyncPlayerTransformationPacket.setRefreshDimensionsHandler(pkt -> {
            var level = Minecraft.getInstance().level;
            // With no level loaded there are no tracked players to resize, so the packet is
            // ignored.
            if (level == null) return;
            for (var trackedPlayer : level.players()) {
                // Matching is by UUID. The loop stops at the first match, and if the player is not
                // tracked on this client, nothing is refreshed.
                if (trackedPlayer.getUUID().equals(pkt.playerUUID())) {
                    trackedPlayer.refreshDimensions();
                    return;
                }
            }
        });
        S2CSyncSleepPacket.setClientHandler(ClientPacketHandlers::syncSleep);
        S2CSyncSoulSeaSunPacket.setClientHandler(ClientPacketHandlers::syncSoulSeaSun);
        S2CSyncSoulCoreLookPacket.setClientHandler(ClientPacketHandlers::syncSoulCoreLook);
        S2CSyncSorceryPacket.setClientHandler(ClientPacketHandlers::syncSorcery);
        S2CSyncSoulCorePacket.setClientHandler(ClientPacketHandlers::syncSoulCore);
        S2CSyncSummoningLoadoutPacket.setClientHandler(ClientPacketHandlers::syncSummoningLoadout);
        S2CSyncTradeSessionPacket.setClientHandler(ClientPacketHandlers::syncTradeSession);
        // Applies the data only to the local player's aspect attachment and does not look up other
        // players by UUID.
        S2CSyncTransformationDataPacket.setClientHandler(pkt -> {
            var player = Minecraft.getInstance().player;
            // Before the local player exists there is no attachment to write to, so the update is
            // skipped.
            if (player == null) return;
            var aspect = player.getData(PlayerDataAttachments.ASPECT.get());
            // A null id in the packet clears the current transformation. Otherwise the id is
            // resolved through the entity type registry.
            aspect.setCurrentTransformation(pkt.currentTransformation != null
                    ? BuiltInRegistries.ENTITY_TYPE.get(pkt.currentTransformation) : null);
            aspect.setArmedAbilityIndex(pkt.armedAbilityIndex);
            // The packet's cooldown map is treated as a full snapshot, so existing cooldowns are
            // cleared first. For example, if the client holds cooldowns for abilities 0 and 1 and
            // the packet carries only ability 2, afterwards only ability 2 has a cooldown.
            aspect.clearAbilityCooldowns();
            // Each map entry is passed as a key and value to setAbilityCooldown in the map's
            // iteration order.
            pkt.abilityCooldowns.forEach(aspect::setAbilityCooldown);
        });

        // Hand the client-only proxy registry to the transformation animation resolver.
        TransformationAnimations.setProxyResolver(TransformationPlayerRenderHandler::getProxy);
    }
}
