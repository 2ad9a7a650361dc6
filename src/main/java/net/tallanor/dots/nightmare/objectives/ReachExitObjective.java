/*
 * Completes once any challenger's block position comes within 2.5 blocks of the exit center, and
 * then stays complete.
 */
package net.tallanor.dots.nightmare.objectives;

import net.tallanor.dots.nightmare.NightmareInstance;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ReachExitObjective implements NightmareObjective {

    /**
     * Squared radius, 2.5 × 2.5, compared against the squared distance between block positions: an
     * offset of (2,1,1) gives 6 and counts, while (2,2,0) gives 8 and doesn't.
     */
    private static final double RADIUS_SQ = 6.25;

    private final BlockPos exitCenter;
    private boolean complete = false;

    public ReachExitObjective(BlockPos exitCenter) {
        this.exitCenter = exitCenter;
    }

    @Override
    public NightmareObjectiveType getType() {
        return NightmareObjectiveType.REACH_EXIT;
    }

    @Override
    public void tick(NightmareInstance instance) {
        if (complete) return;
        for (ServerPlayer challenger : instance.getChallengers()) {
            if (challenger.blockPosition().distSqr(exitCenter) <= RADIUS_SQ) {
                // The first qualifying challenger ends the scan, and later ticks return early.
                complete = true;
                return;
            }
        }
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    @Override
    public Component getStatusText() {
        return Component.literal(complete ? "Exit reached" : "Reach the exit")
                .withStyle(ChatFormatting.AQUA);
    }
}
