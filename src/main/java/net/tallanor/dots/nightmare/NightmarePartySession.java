package net.tallanor.dots.nightmare;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;

/**
 * A prepared group entry: its source position, tier and the ordered set of member ids.
 */
public class NightmarePartySession {
    private final BlockPos sourcePos;
    private final int tier;
    /**
     * Keeps insertion order and ignores duplicates; it is returned live, so members are added
     * through getMembers.
     */
    private final Set<UUID> members = new LinkedHashSet<>();

    public NightmarePartySession(BlockPos sourcePos, int tier) {
        this.sourcePos = sourcePos;
        this.tier = tier;
    }

    public BlockPos getSourcePos() {
        return sourcePos;
    }

    public int getTier() {
        return tier;
    }

    public Set<UUID> getMembers() {
        return members;
    }
}
