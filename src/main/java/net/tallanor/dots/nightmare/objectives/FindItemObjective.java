package net.tallanor.dots.nightmare.objectives;

import java.util.UUID;

import net.tallanor.dots.nightmare.NightmareInstance;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class FindItemObjective implements NightmareObjective {

    private final UUID itemEntityId;
    private boolean complete = false;

    public FindItemObjective(UUID itemEntityId) {
        this.itemEntityId = itemEntityId;
    }

    @Override
    public NightmareObjectiveType getType() {
        return NightmareObjectiveType.FIND_ITEM;
    }

    @Override
    public void tick(NightmareInstance instance) {
        if (complete) return;
        ServerLevel level = instance.getLevel();
        if (level.getEntity(itemEntityId) == null) {
            complete = true;
        }
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    @Override
    public Component getStatusText() {
        return Component.literal(complete ? "Relic recovered" : "Find the hidden relic")
                .withStyle(ChatFormatting.GOLD);
    }
}
