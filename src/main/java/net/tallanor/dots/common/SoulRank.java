package net.tallanor.dots.common;

/** The eight soul ranks, lowest first. */
public enum SoulRank {
    /**
     * Declaration order is the rank order, and name() returns these mixed-case spellings.
     */
    Aspirant,
    Sleeper,
    Awakened,
    Master,
    Saint,
    Sovereign,
    Spirit,
    God
}
