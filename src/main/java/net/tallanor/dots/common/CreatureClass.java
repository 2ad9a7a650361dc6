package net.tallanor.dots.common;

/** The seven creature classes. */
public enum CreatureClass {
    /**
     * Declaration order fixes each ordinal; append new classes rather than inserting them.
     */
    BEAST,
    MONSTER,
    DEMON,
    DEVIL,
    TYRANT,
    TERROR,
    TITAN
}
