package net.tallanor.dots.trade;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.tallanor.dots.playerdata.SummonableRef;

/**
 * Holds the state of one in-progress trade. Lives only in TradeManager, never saved.
 */
public class TradeSession {

    /** Per side cap. */
    public static final int MAX_OFFER_SIZE = 9;

    private final UUID playerA;
    private final UUID playerB;
    /**
     * Nothing here enforces MAX_OFFER_SIZE. TradeManager.updateOffer checks it before adding.
     */
    private final List<SummonableRef> offerA = new ArrayList<>();
    private final List<SummonableRef> offerB = new ArrayList<>();

    private boolean readyA = false;
    private boolean readyB = false;

    public TradeSession(UUID playerA, UUID playerB) {
        this.playerA = playerA;
        this.playerB = playerB;
    }

    public UUID getPlayerA() { return playerA; }
    public UUID getPlayerB() { return playerB; }

    public boolean involves(UUID playerId) {
        return playerA.equals(playerId) || playerB.equals(playerId);
    }

    /** The other participant. Only valid if {@code involves(playerId)} is true. */
    public UUID otherPlayer(UUID playerId) {
        // Any id other than playerA counts as side B. The same holds for offerFor, isReady and
        // setReady, so callers must pass a participant.
        return playerA.equals(playerId) ? playerB : playerA;
    }

    /** The live offer list for one side. */
    public List<SummonableRef> offerFor(UUID playerId) {
        // Returns the live list, not a copy. TradeManager changes offers through it.
        return playerA.equals(playerId) ? offerA : offerB;
    }

    public boolean isReady(UUID playerId) {
        return playerA.equals(playerId) ? readyA : readyB;
    }

    public void setReady(UUID playerId, boolean ready) {
        if (playerA.equals(playerId)) readyA = ready;
        else readyB = ready;
    }

    public boolean bothReady() {
        return readyA && readyB;
    }

    /** Any change to either offer invalidates earlier confirmations, both ways. */
    public void resetReady() {
        readyA = false;
        readyB = false;
    }
}
