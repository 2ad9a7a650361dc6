/*
 * Tags a summonable reference as a memory or Echo by UUID.
 */
package net.tallanor.dots.playerdata;

import java.util.UUID;

public record SummonableRef(Type type, UUID refId) {

    public enum Type {
        MEMORY,
        ECHO
    }

}
