package net.tallanor.dots.common;

/**
 * The seven divine ranks, lowest first. Parallels {@link SoulRank}.
 */
public enum DivineRank {
    /**
     * Declaration order is the rank order; keep positions aligned with CorruptionRank.
     */
    DORMANT, AWAKENED, ASCENDED, TRANSCENDENT, SUPREME, SACRED, DIVINE
}
