package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

/** Stand-in for NeoForge's LivingHealEvent: posted when an entity is about to heal; cancelling stops the heal. */
public class LivingHealEvent extends LivingEvent implements ICancellableEvent {
    /**
     * No setAmount, unlike NeoForge.
     */
    private final float amount;

    public LivingHealEvent(LivingEntity entity, float amount) {
        super(entity);
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }
}
