/*
 * Runs server-side trades of echoes and memories between two players, keeping all state in two
 * static maps: pending invites keyed by the invited player, and active sessions keyed by both
 * participants so either one finds the shared TradeSession. An invite from sendInvite ends by
 * acceptInvite, declineInvite, a scheduled expiry or a logout. Inside a session, updateOffer and
 * setReady change the state and push both sides to both clients through syncSession. When both
 * flags are set, executeTrade checks both offers against current ownership and summon state before
 * moving anything. Each path that ends a session goes through teardown, which clears both map
 * keys.
 */
package net.tallanor.dots.trade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.tallanor.dots.entities.echo.EchoTemplate;
import net.tallanor.dots.helpers.TaskSchedulerHelper;
import net.tallanor.dots.network.DawnNetwork;
import net.tallanor.dots.network.packets.S2C.S2CCloseTradeScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2COpenTradeScreenPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncEchoRosterPacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncSoulCorePacket;
import net.tallanor.dots.network.packets.S2C.S2CSyncTradeSessionPacket;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.tallanor.dots.playerdata.SummonableRef;
import net.tallanor.dots.registry.DawnDataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class TradeManager {

    /**
     * At the standard 20 ticks per second, 20 * 30 = 600 ticks is a 30 second invite lifetime.
     */
    private static final int INVITE_TIMEOUT_TICKS = 20 * 30;

    /**
     * The 'to' field repeats the map key, and 'from' is what expiry and decline compare against.
     */
    private record TradeInvite(UUID from, UUID to) {}

    // --- result enums ---

    public enum InviteResult { SENT, SELF, ALREADY_TRADING, TARGET_BUSY }
    /**
     * Failed results from sendInvite, acceptInvite and updateOffer come back without any chat
     * message from this class, so the caller reports them.
     */
    public enum AcceptResult { OK, NO_INVITE, INVITER_OFFLINE, ALREADY_TRADING }
    public enum OfferResult { OK, NOT_IN_TRADE, NOT_OWNED, ALREADY_OFFERED, NOT_OFFERED, SUMMONED, OFFER_FULL }

    /**
     * Keyed by the invited player, so a player holds at most one incoming invite, while one
     * inviter may have invites out to several different players.
     */
    private static final Map<UUID, TradeInvite> pendingInvites = new HashMap<>();
    /**
     * The same TradeSession is stored under both participants' UUIDs, so both entries must be
     * added and removed together.
     */
    private static final Map<UUID, TradeSession> activeSessions = new HashMap<>();

    private TradeManager() {}

    // -----------------------------------------------------------
    // Invites
    // -----------------------------------------------------------

    public static InviteResult sendInvite(ServerPlayer from, ServerPlayer to) {
        // Checks run in order, so inviting yourself reports SELF even while you are trading.
        if (from.getUUID().equals(to.getUUID())) return InviteResult.SELF;
        if (activeSessions.containsKey(from.getUUID())) return InviteResult.ALREADY_TRADING;
        if (activeSessions.containsKey(to.getUUID())) return InviteResult.TARGET_BUSY;

        // Later invite overwrites earlier. The earlier inviter gets no message.
        UUID fromId = from.getUUID();
        UUID toId = to.getUUID();
        // Replaces any earlier invite to the same target.
        pendingInvites.put(toId, new TradeInvite(fromId, toId));

        from.sendSystemMessage(Component.literal("Trade request sent to " + to.getName().getString() + "."));
        to.sendSystemMessage(Component.literal(
            from.getName().getString() + " wants to trade with you. Run /trade accept or /trade decline."
        ));

        // Expire after the timeout. Whoever is still online finds out.
        TaskSchedulerHelper.schedule(
            () -> expireInvite(toId, fromId, from.getServer()),
            INVITE_TIMEOUT_TICKS
        );
        return InviteResult.SENT;
    }

    /**
     * Server and ids are passed instead of player objects because either player may have left by
     * the time the task runs.
     */
    private static void expireInvite(UUID toId, UUID fromId, MinecraftServer server) {
        TradeInvite current = pendingInvites.get(toId);
        // Only expire an invite from the same inviter this task was created for.
        if (current == null || !current.from().equals(fromId)) return;
        // Each player is looked up again by UUID, and only those still online get a message.
        pendingInvites.remove(toId);

        ServerPlayer to = onlinePlayer(server, toId);
        if (to != null) to.sendSystemMessage(Component.literal("Trade request expired."));
        ServerPlayer from = onlinePlayer(server, fromId);
        if (from != null) from.sendSystemMessage(Component.literal("Your trade request expired."));
    }

    /**
     * Turns a pending invite into a session. The inviter becomes player A and the accepter player
     * B.
     */
    public static AcceptResult acceptInvite(ServerPlayer accepter) {
        TradeInvite invite = pendingInvites.get(accepter.getUUID());
        if (invite == null) return AcceptResult.NO_INVITE;
        // The invite is used up before the remaining checks, so a failed accept (inviter offline
        // or busy) cannot be retried, and the inviter must send a new one.
        pendingInvites.remove(accepter.getUUID());

        if (activeSessions.containsKey(accepter.getUUID())) return AcceptResult.ALREADY_TRADING;
        ServerPlayer inviter = onlinePlayer(accepter.getServer(), invite.from());
        if (inviter == null) return AcceptResult.INVITER_OFFLINE;
        if (activeSessions.containsKey(inviter.getUUID())) return AcceptResult.ALREADY_TRADING;

        TradeSession session = new TradeSession(inviter.getUUID(), accepter.getUUID());
        // Both keys point to one object, so later changes by either player reach the same offers
        // and flags.
        activeSessions.put(inviter.getUUID(), session);
        activeSessions.put(accepter.getUUID(), session);

        // Each client is told the other side's UUID and name to label its screen.
        DawnNetwork.sendToPlayer(new S2COpenTradeScreenPacket(accepter.getUUID(), accepter.getName().getString()), inviter);
        DawnNetwork.sendToPlayer(new S2COpenTradeScreenPacket(inviter.getUUID(), inviter.getName().getString()), accepter);

        // The first sync sends two empty offers and both flags false.
        syncSession(accepter.getServer(), session);
        return AcceptResult.OK;
    }

    /**
     * Returns false when there is no pending invite, because remove hands back null.
     */
    public static boolean declineInvite(ServerPlayer decliner) {
        TradeInvite invite = pendingInvites.remove(decliner.getUUID());
        if (invite == null) return false;

        decliner.sendSystemMessage(Component.literal("Trade request declined."));
        ServerPlayer inviter = onlinePlayer(decliner.getServer(), invite.from());
        if (inviter != null) {
            inviter.sendSystemMessage(Component.literal(
                decliner.getName().getString() + " declined your trade request."
            ));
        }
        return true;
    }

    // -----------------------------------------------------------
    // Offers and readiness
    // -----------------------------------------------------------

    /** Add or remove one ref from a player's offer. Resets both readiness flags. */
    public static OfferResult updateOffer(ServerPlayer player, SummonableRef ref, boolean add) {
        // Only players with an active session can change an offer.
        TradeSession session = activeSessions.get(player.getUUID());
        if (session == null) return OfferResult.NOT_IN_TRADE;

        List<SummonableRef> myOffer = session.offerFor(player.getUUID());
        if (add) {
            // Add checks run in order: duplicate, then the cap of TradeSession.MAX_OFFER_SIZE (9),
            // then ownership, then summon state. A tenth ref is refused as OFFER_FULL before
            // ownership is checked.
            if (myOffer.contains(ref)) return OfferResult.ALREADY_OFFERED;
            if (myOffer.size() >= TradeSession.MAX_OFFER_SIZE) return OfferResult.OFFER_FULL;
            if (!isOwned(player, ref)) return OfferResult.NOT_OWNED;
            // Summoned ones can't be offered.
            if (isSummoned(player, ref)) return OfferResult.SUMMONED;
            myOffer.add(ref);
        } else {
            // Removal and duplicate checks both rely on SummonableRef equality through the list's
            // contains and remove.
            if (!myOffer.remove(ref)) return OfferResult.NOT_OFFERED;
        }

        // Any successful change clears both flags. For example, if A is ready and B adds an echo,
        // A must confirm again before the trade can run.
        session.resetReady();
        syncSession(player.getServer(), session);
        return OfferResult.OK;
    }

    public static void setReady(ServerPlayer player, boolean ready) {
        TradeSession session = activeSessions.get(player.getUUID());
        if (session == null) return;
        // Setting false also syncs, so a player can withdraw readiness before the other confirms.
        session.setReady(player.getUUID(), ready);
        syncSession(player.getServer(), session);

        // Syncs before executing so clients see the flag, and the trade runs on whichever call
        // sets the second flag.
        if (session.bothReady()) executeTrade(player.getServer(), session);
    }

    public static void cancelTrade(ServerPlayer player, String reason) {
        TradeSession session = activeSessions.get(player.getUUID());
        if (session == null) return;

        // The session is removed from the map first but still read afterwards for its two player
        // ids.
        teardown(session);
        // A null reason falls back to a message naming the player who cancelled.
        String message = reason != null ? reason : player.getName().getString() + " cancelled the trade.";
        notifyClose(player.getServer(), session.getPlayerA(), message);
        notifyClose(player.getServer(), session.getPlayerB(), message);
    }

    // -----------------------------------------------------------
    // Execution
    // -----------------------------------------------------------

    private static void executeTrade(MinecraftServer server, TradeSession session) {
        UUID aId = session.getPlayerA();
        UUID bId = session.getPlayerB();
        ServerPlayer a = onlinePlayer(server, aId);
        ServerPlayer b = onlinePlayer(server, bId);

        // Commit must not half-apply. Cancel outright if either side went away or lost an item.
        if (a == null || b == null) {
            teardown(session);
            notifyClose(server, aId, "The other player disconnected.");
            notifyClose(server, bId, "The other player disconnected.");
            return;
        }

        List<SummonableRef> offerA = session.offerFor(aId);
        List<SummonableRef> offerB = session.offerFor(bId);

        // Both offers are validated before any transfer, so a failure leaves both soul cores
        // untouched. A is checked first, so if both offers changed, the message names A.
        String invalidA = firstInvalid(a, offerA);
        if (invalidA != null) {
            abortTrade(server, session, invalidA);
            return;
        }
        String invalidB = firstInvalid(b, offerB);
        if (invalidB != null) {
            abortTrade(server, session, invalidB);
            return;
        }

        SoulCoreComponent soulA = a.getData(PlayerDataAttachments.SOUL_CORE);
        SoulCoreComponent soulB = b.getData(PlayerDataAttachments.SOUL_CORE);

        // A's items go to B before B's items go to A.
        transfer(soulA, soulB, offerA);
        transfer(soulB, soulA, offerB);

        // Torn down only after the transfers, so the session cannot be used again once items have
        // moved.
        teardown(session);

        // Ownership and contents changed. Push a fresh picture to both sides.
        syncSoulCore(a);
        syncSoulCore(b);
        syncEchoRoster(a);
        syncEchoRoster(b);

        // A null reason closes the screen, and the completion text follows as chat.
        DawnNetwork.sendToPlayer(new S2CCloseTradeScreenPacket(null), a);
        DawnNetwork.sendToPlayer(new S2CCloseTradeScreenPacket(null), b);
        a.sendSystemMessage(Component.literal("Trade with " + b.getName().getString() + " complete."));
        b.sendSystemMessage(Component.literal("Trade with " + a.getName().getString() + " complete."));
    }

    /** Ends the session and tells both players why. */
    private static void abortTrade(MinecraftServer server, TradeSession session, String message) {
        teardown(session);
        notifyClose(server, session.getPlayerA(), message);
        notifyClose(server, session.getPlayerB(), message);
    }

    /** Returns a message naming the player whose offer changed, or null if the whole offer still validates. */
    private static String firstInvalid(ServerPlayer player, List<SummonableRef> refs) {
        // Stops at the first ref that is no longer owned or is now summoned. These are the same
        // conditions updateOffer checked when the ref was added, tested again because the soul
        // core may have changed since.
        for (SummonableRef ref : refs) {
            if (!isOwned(player, ref) || isSummoned(player, ref)) {
                return player.getName().getString() + "'s offer changed - trade cancelled.";
            }
        }
        return null;
    }

    /** Removes each offered item from the giver and adds a copy to the receiver. */
    private static void transfer(SoulCoreComponent from, SoulCoreComponent to, List<SummonableRef> refs) {
        // A ref missing from the giver is skipped silently; executeTrade validates just before
        // calling this.
        for (SummonableRef ref : refs) {
            if (ref.type() == SummonableRef.Type.MEMORY) {
                // Looked up by its memory UUID.
                findMemory(from, ref.refId()).ifPresent(stack -> {
                    // The copy is taken before removal, so the receiver gets a stack separate from
                    // the one removed.
                    ItemStack copy = stack.copy();
                    from.removeMemory(stack);
                    to.addMemory(copy);
                });
            } else {
                from.getTemplate(ref.refId()).ifPresent(template -> {
                    from.removeTemplate(template.id());
                    // Same id and health as before the trade.
                    to.addTemplate(new EchoTemplate(
                        template.id(), template.entityType(),
                        template.getCurrentHealth(), template.getMaxHealth()
                    ));
                });
            }
        }
    }

    // -----------------------------------------------------------
    // Ownership checks and snapshots
    // -----------------------------------------------------------

    private static boolean isOwned(ServerPlayer player, SummonableRef ref) {
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE);
        // Any type other than ECHO is looked up as a memory.
        if (ref.type() == SummonableRef.Type.ECHO) {
            return soul.getTemplate(ref.refId()).isPresent();
        }
        return findMemory(soul, ref.refId()).isPresent();
    }

    private static boolean isSummoned(ServerPlayer player, SummonableRef ref) {
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE);
        if (ref.type() == SummonableRef.Type.ECHO) {
            return soul.isSummoned(ref.refId());
        }
        // Summoned memories are matched by their MEMORY_UUID component. A stack without one never
        // matches, since refId.equals(null) is false.
        UUID refId = ref.refId();
        return soul.getSummonedMemories().stream()
            .anyMatch(s -> refId.equals(s.get(DawnDataComponents.MEMORY_UUID.get())));
    }

    private static Optional<ItemStack> findMemory(SoulCoreComponent soul, UUID memoryUuid) {
        // Returns the first memory whose MEMORY_UUID equals the id; stacks lacking the component
        // are never returned.
        return soul.getMemories().stream()
            .filter(s -> memoryUuid.equals(s.get(DawnDataComponents.MEMORY_UUID.get())))
            .findFirst();
    }

    /** Sends each player both offer lists and both readiness flags. */
    private static void syncSession(MinecraftServer server, TradeSession session) {
        // Each player gets their own view: their offer and flag as "mine" and the other's as
        // "theirs".
        sendSyncTo(server, session, session.getPlayerA());
        sendSyncTo(server, session, session.getPlayerB());
    }

    private static void sendSyncTo(MinecraftServer server, TradeSession session, UUID recipient) {
        ServerPlayer player = onlinePlayer(server, recipient);
        // An offline recipient gets nothing. If only the other side is offline, their offer is
        // sent as an empty list.
        if (player == null) return;

        UUID other = session.otherPlayer(recipient);
        ServerPlayer otherPlayer = onlinePlayer(server, other);

        // Entries are built from each owner's current soul core, so a ref whose item no longer
        // exists is left out of the display.
        List<TradeOfferEntry> myOffer = buildOfferEntries(player, session.offerFor(recipient));
        List<TradeOfferEntry> theirOffer = otherPlayer == null
            ? List.of()
            : buildOfferEntries(otherPlayer, session.offerFor(other));

        DawnNetwork.sendToPlayer(
            new S2CSyncTradeSessionPacket(myOffer, theirOffer, session.isReady(recipient), session.isReady(other)),
            player
        );
    }

    private static List<TradeOfferEntry> buildOfferEntries(ServerPlayer owner, List<SummonableRef> refs) {
        List<TradeOfferEntry> entries = new ArrayList<>();
        SoulCoreComponent soul = owner.getData(PlayerDataAttachments.SOUL_CORE);
        for (SummonableRef ref : refs) {
            if (ref.type() == SummonableRef.Type.MEMORY) {
                // Memory rows show a copy of the stack and its hover name. Echo rows show a spawn
                // egg and the entity's description.
                findMemory(soul, ref.refId()).ifPresent(stack ->
                    entries.add(new TradeOfferEntry(ref, stack.copy(), stack.getHoverName().getString()))
                );
            } else {
                soul.getTemplate(ref.refId()).ifPresent(template ->
                    entries.add(new TradeOfferEntry(
                        ref,
                        resolveEchoIcon(template.entityType()),
                        template.entityType().getDescription().getString()
                    ))
                );
            }
        }
        return entries;
    }

    /** The mob's spawn egg. Empty if it has none. */
    private static ItemStack resolveEchoIcon(EntityType<?> type) {
        // For example, an entity key minecraft:zombie gives the item id
        // minecraft:zombie_spawn_egg.
        ResourceLocation typeId = EntityType.getKey(type);
        ResourceLocation eggId = ResourceLocation.fromNamespaceAndPath(
            typeId.getNamespace(), typeId.getPath() + "_spawn_egg"
        );
        Item egg = BuiltInRegistries.ITEM.get(eggId);
        return egg == null ? ItemStack.EMPTY : new ItemStack(egg);
    }

    private static void syncSoulCore(ServerPlayer player) {
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE);
        // Sends essence, saturation, regen, madness, owned memories and summoned memories.
        DawnNetwork.sendToPlayer(
            new S2CSyncSoulCorePacket(
                soul.getSoulEssence(), soul.getMaxSoulEssence(),
                soul.getSoulSaturation(), soul.getMaxSoulSaturation(),
                soul.getSoulEssenceRegen(), soul.getMadness(),
                soul.getMemories(), soul.getSummonedMemories()
            ),
            player
        );
    }

    private static void syncEchoRoster(ServerPlayer player) {
        SoulCoreComponent soul = player.getData(PlayerDataAttachments.SOUL_CORE);
        // Sends owned echo templates and summoned instances.
        DawnNetwork.sendToPlayer(
            new S2CSyncEchoRosterPacket(soul.getOwnedEchoTemplates(), soul.getSummonedInstances()),
            player
        );
    }

    private static void teardown(TradeSession session) {
        // Pending invites are left alone here.
        activeSessions.remove(session.getPlayerA());
        activeSessions.remove(session.getPlayerB());
    }

    /**
     * Sends both a chat message and a close packet carrying the same reason. An offline player
     * gets neither.
     */
    private static void notifyClose(MinecraftServer server, UUID playerId, String reason) {
        ServerPlayer player = onlinePlayer(server, playerId);
        if (player == null) return;
        player.sendSystemMessage(Component.literal(reason));
        DawnNetwork.sendToPlayer(new S2CCloseTradeScreenPacket(reason), player);
    }

    private static ServerPlayer onlinePlayer(MinecraftServer server, UUID playerId) {
        // Returns null when there is no server or the player is not online, and every caller
        // checks for that.
        return server == null ? null : server.getPlayerList().getPlayer(playerId);
    }

    // -----------------------------------------------------------
    // Disconnect cleanup
    // -----------------------------------------------------------

    public static void onPlayerLoggedOut(ServerPlayer player) {
        UUID uuid = player.getUUID();

        // Drops the invite sent to this player.
        pendingInvites.remove(uuid);
        // Their side of any outstanding invite dies with them too.
        pendingInvites.entrySet().removeIf(e -> e.getValue().from().equals(uuid));

        // Only the remaining player is told, and their chat message names who left while the close
        // packet gives a generic reason.
        TradeSession session = activeSessions.get(uuid);
        if (session == null) return;

        teardown(session);
        UUID other = session.otherPlayer(uuid);
        ServerPlayer otherPlayer = onlinePlayer(player.getServer(), other);
        if (otherPlayer != null) {
            otherPlayer.sendSystemMessage(Component.literal(
                player.getName().getString() + " disconnected - trade cancelled."
            ));
            DawnNetwork.sendToPlayer(new S2CCloseTradeScreenPacket("The other player disconnected."), otherPlayer);
        }
    }
}
