package net.tallanor.dots.common;

/**
 * The seven corruption ranks, lowest first. Parallels {@link DivineRank}.
 */
public enum CorruptionRank {
    /**
     * Declaration order is the rank order, lowest to highest; reordering shifts every ordinal.
     */
    DORMANT, AWAKENED, FALLEN, CORRUPTED, GREAT, CURSED, UNHOLY
}
