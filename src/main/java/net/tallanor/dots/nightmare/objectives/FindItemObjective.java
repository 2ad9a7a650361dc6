/*
 * Completes once a tracked item entity, identified by UUID, has been seen and later stops
 * resolving in the level while its cached stack is empty. Each tick refreshes the cached reference
 * while the entity is present, and once complete the objective stays complete and its status text
 * changes wording.
 */
package net.tallanor.dots.nightmare.objectives;

import java.util.UUID;

import net.tallanor.dots.nightmare.NightmareInstance;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

public class FindItemObjective implements NightmareObjective {

    private final UUID itemEntityId;
    private boolean complete = false;
    /**
     * Last ItemEntity seen under itemEntityId. It stays null until the entity has resolved at
     * least once, so an item that was never seen can't complete the objective.
     */
    private ItemEntity trackedItem;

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
        Entity entity = level.getEntity(itemEntityId);
        if (entity instanceof ItemEntity item) {
            trackedItem = item;
            return;
        }
        // A picked-up item leaves its entity with an emptied stack
        if (trackedItem != null && trackedItem.getItem().isEmpty()) {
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
