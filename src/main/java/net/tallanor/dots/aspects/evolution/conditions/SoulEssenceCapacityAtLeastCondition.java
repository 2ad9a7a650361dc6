/*
 * Requirement read from the player's soul-core attachment rather than from the aspect. It is met
 * when the max soul essence there is at least minCapacity.
 */
package net.tallanor.dots.aspects.evolution.conditions;

import net.tallanor.dots.aspects.evolution.AspectEvolutionCondition;
import net.tallanor.dots.playerdata.AspectComponent;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.minecraft.server.level.ServerPlayer;

public final class SoulEssenceCapacityAtLeastCondition implements AspectEvolutionCondition {
    private final double minCapacity;

    public SoulEssenceCapacityAtLeastCondition(double minCapacity) {
        this.minCapacity = minCapacity;
    }

    @Override
    public boolean isMet(ServerPlayer player, AspectComponent aspect) {
        SoulCoreComponent soulCore = player.getData(PlayerDataAttachments.SOUL_CORE.get());
        return soulCore.getMaxSoulEssence() >= minCapacity;
    }

    @Override
    public String describe() {
        // The cast truncates the fraction for display only, so 699.5 shows as 699 while isMet
        // still compares the full value.
        return "Reach " + (int) minCapacity + " max Soul Essence";
    }
}
